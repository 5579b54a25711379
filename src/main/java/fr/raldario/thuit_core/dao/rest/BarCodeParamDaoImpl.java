/*
 * Fetches every bar code parameter from the "barCodeParam" REST resource and mirrors the list into
 * local storage through the sql BarCodeParamDaoImpl. The request runs inside the inherited tryThis
 * wrapper, and getClazz names the expected ListResponse type. The single-record and write
 * operations of the interface throw UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.dao.BarCodeParamDao;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation via rest pour l'accès aux params
 */
public class BarCodeParamDaoImpl extends AbstractDao implements BarCodeParamDao {

	/**
	 * Constructeur par défaut de {@link BarCodeParamDaoImpl}
	 *
	 * @param pContext
	 */
	public BarCodeParamDaoImpl(final Context pContext) {
		super(pContext);
	}

	@Override
	public BarCodeParamBeans find(final Environment pEnvironment, String pPk) {
		throw new UnsupportedOperationException();
	}

	@Override
	public BarCodeParamBeans create(final Environment pEnvironment, BarCodeParamBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public BarCodeParamBeans update(final Environment pEnvironment, BarCodeParamBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(final Environment pEnvironment, BarCodeParamBeans pObject) {
		throw new UnsupportedOperationException();
	}

	/**
	 * GETs "barCodeParam" with no path variables and passes the beans to saveByServerPK of a sql
	 * DAO built on mContext. The caller receives the list that local save returns rather than the
	 * response beans themselves.
	 */
	public List<BarCodeParamBeans> find(final Environment pEnvironment) throws DaoException {
		return super.tryThis(new RestMethod<List<fr.raldario.thuit_core.beans.BarCodeParamBeans>>() {
			@Override
			public List<BarCodeParamBeans> execute() throws DaoException {
				final ListResponse<BarCodeParamBeans> rep = exchange(pEnvironment, HttpMethod.GET, "barCodeParam");

				// Insertion Local ici.
				return new fr.raldario.thuit_core.dao.sql.BarCodeParamDaoImpl(mContext).saveByServerPK(pEnvironment, rep.getBeans());
			}
		});
	}

	/**
	 * The empty braces make an anonymous subclass so ListResponse<BarCodeParamBeans> survives
	 * erasure.
	 */
	@Override
	protected ParameterizedTypeReference getClazz() {
		return new ParameterizedTypeReference<ListResponse<BarCodeParamBeans>>() {
		};
	}
}
