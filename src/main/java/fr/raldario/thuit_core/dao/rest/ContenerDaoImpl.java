/*
 * Fetches all contener records from the "contener" REST resource and mirrors them into local
 * storage through the sql ContenerDaoImpl. The request runs inside the inherited tryThis wrapper,
 * and getClazz names ListResponse<ContenerBeans> as the expected response type. The single-record
 * and write operations throw UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.ContenerBeans;
import fr.raldario.thuit_core.dao.ContenerDao;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation de la gestion des contener via le Rest.
 */
public class ContenerDaoImpl extends AbstractDao implements ContenerDao {


	/**
	 * Constructeur par défaut de {@link ContenerDaoImpl}
	 *
	 * @param pContext
	 */
	public ContenerDaoImpl(final Context pContext) {
		super(pContext);
	}

	/**
	 * GETs "contener" without path variables and passes the received beans to saveByServerPK of a
	 * sql DAO built on mContext. The list returned comes from that local save, not straight from
	 * the response.
	 */
	@Override
	public List<ContenerBeans> find(final Environment pEnvironment) throws DaoException {
		return super.tryThis(new RestMethod<List<ContenerBeans>>() {
			@Override
			public List<ContenerBeans> execute() throws DaoException {
				final ListResponse<ContenerBeans> rep = exchange(pEnvironment, HttpMethod.GET, "contener");

				// Insertion Local ici.
				return new fr.raldario.thuit_core.dao.sql.ContenerDaoImpl(mContext).saveByServerPK(pEnvironment, rep.getBeans());
			}
		});
	}

	@Override
	public ContenerBeans find(final Environment pEnvironment, String pPk) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ContenerBeans create(final Environment pEnvironment, ContenerBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ContenerBeans update(final Environment pEnvironment, ContenerBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(final Environment pEnvironment, ContenerBeans pObject) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The anonymous subclass keeps the ListResponse<ContenerBeans> generic argument available at
	 * runtime.
	 */
	@Override
	protected ParameterizedTypeReference getClazz() {
		return new ParameterizedTypeReference<ListResponse<ContenerBeans>>() {
		};
	}
}
