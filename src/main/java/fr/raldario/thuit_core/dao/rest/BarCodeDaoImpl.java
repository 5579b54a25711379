/*
 * Looks up one bar code by its type and number through query parameters on the "barCode" REST
 * resource, and returns the first match or null. The call runs inside the inherited tryThis
 * wrapper and writes nothing to local storage. The other operations throw
 * UnsupportedOperationException, except delete, which returns 0 without any request.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.rest.utils.QueryParam;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.BarCodeBeans;
import fr.raldario.thuit_core.dao.BarCodeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation de la gestion des codes barres par la couche Rest
 *
 */
public class BarCodeDaoImpl extends AbstractDao implements BarCodeDao {

	/**
	 * Constructeur par défaut de {@link BarCodeDaoImpl}
	 *
	 * @param pContext
	 */
	public BarCodeDaoImpl(final Context pContext) {
		super(pContext);

	}

	@Override
	public BarCodeBeans find(final Environment pEnvironment, String pPk) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Sends type and number as query parameters rather than path variables. The URI-variable map
	 * is therefore empty, because "barCode" has no placeholder to fill.
	 */
	public BarCodeBeans find(final Environment pEnvironment, final Long pType, final String pNumber) {
		return super.tryThis(new RestMethod<BarCodeBeans>() {
			@Override
			public BarCodeBeans execute() throws DaoException {
				final List<QueryParam> listQueryParam = new ArrayList<QueryParam>();
				listQueryParam.add(new QueryParam("type", pType));
				listQueryParam.add(new QueryParam("number", pNumber));

				final ListResponse<BarCodeBeans> barCodeResponse = exchange(pEnvironment,
						HttpMethod.GET, "barCode", new HashMap<String, Object>(), listQueryParam);

				// Stays null when the server answers with an empty list, so an unknown code gives
				// the caller null rather than an exception from get(0).
				BarCodeBeans barCode = null;

				if (!barCodeResponse.getBeans().isEmpty()) {
					barCode = barCodeResponse.getBeans().get(0);
				}

				return barCode;
			}
		});
	}

	@Override
	public BarCodeBeans create(Environment pEnvironment, BarCodeBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public BarCodeBeans update(Environment pEnvironment, BarCodeBeans pObject) {
		throw new UnsupportedOperationException();
	}

	public BarCodeBeans save(Environment pEnvironment, BarCodeBeans pObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Environment pEnvironment, BarCodeBeans pObject) {
		return 0;
	}

	/**
	 * The anonymous subclass keeps the ListResponse<BarCodeBeans> generic argument available at
	 * runtime.
	 */
	@Override
	protected ParameterizedTypeReference getClazz() {
		return new ParameterizedTypeReference<ListResponse<BarCodeBeans>>() {
		};
	}
}
