/*
 * Fetches the discounts linked to an external key from the "discount/{externalPk}" REST resource
 * and mirrors them into local storage through the sql DiscountDaoImpl. The request runs in the
 * inherited tryThis wrapper, and getClazz names ListResponse<DiscountBeans> as the expected
 * response type. Lookup by primary key and the write operations throw
 * UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.DiscountBeans;
import fr.raldario.thuit_core.dao.DiscountDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation de rest pour la gestion des {@link DiscountDao} en base locale
 *
 */
public class DiscountDaoImpl extends AbstractDao implements DiscountDao {

	/**
	 * Constructeur par défaut de {@link DiscountDaoImpl}
	 *
	 * @param pContext
	 */
	public DiscountDaoImpl(final Context pContext) {
		super(pContext);
	}

	@Override
	public DiscountBeans find(final Environment pEnvironment, String pPk) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Binds pVpPk to the externalPk placeholder, so "V7" gives "discount/V7". The received beans
	 * go to saveByServerPK of a sql DAO built on mContext, and the caller gets the list that local
	 * save returns. An empty response is passed on to that save as an empty list.
	 */
	@Override
	public List<DiscountBeans> findByVpPk(final Environment pEnvironment, final String pVpPk) throws DaoException {
		return super.tryThis(new RestMethod<List<DiscountBeans>>() {
			@Override
			public List<DiscountBeans> execute() throws DaoException {
				final Map<String, Object> uriVariables = new HashMap<String, Object>();
				uriVariables.put("externalPk", pVpPk);

				final ListResponse<DiscountBeans> discountResponse = exchange(pEnvironment, HttpMethod.GET, "discount/{externalPk}", uriVariables);

				// Insertion Local ici.
				return new fr.raldario.thuit_core.dao.sql.DiscountDaoImpl(mContext).saveByServerPK(pEnvironment, discountResponse.getBeans());
			}
		});
	}

	@Override
	public DiscountBeans create(final Environment pEnvironment, DiscountBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public DiscountBeans update(final Environment pEnvironment, DiscountBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(final Environment pEnvironment, DiscountBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected ParameterizedTypeReference getClazz() {
		// The braces create an anonymous subclass, which lets ParameterizedTypeReference hold
		// ListResponse<DiscountBeans> past erasure.
		return new ParameterizedTypeReference<ListResponse<DiscountBeans>>() {		};
	}
}
