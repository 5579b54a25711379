/*
 * Posts a result to the "dmdivResult" REST resource and looks one up by a pair of keys sent as
 * query parameters. create hands the server's answer to update of the sql DmdivResultDaoImpl.
 * findByPreRequest returns the server bean without storing it. Both run inside the inherited
 * tryThis wrapper, while find and update return null and delete returns 0, all without any
 * request.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.rest.utils.QueryParam;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.dao.DmdivResultDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation via rest de la gestion des {@link DmdivResultBeans}
 * par la couche REST
 *
 */
public class DmdivResultDaoImpl extends AbstractDao implements DmdivResultDao {

	/**
	 * Constructeur par défaut de {@link DmdivResultDaoImpl}
	 *
	 * @param pContext
	 */
	public DmdivResultDaoImpl(final Context pContext) {
		super(pContext);
	}

	@Override
	public DmdivResultBeans find(final Environment pEnvironment, String pPk) {
		return null;
	}

	/**
	 * POSTs pObject with an empty variable map, since "dmdivResult" has no placeholder. When the
	 * server returns at least one bean, the first is passed to the sql DAO's update rather than to
	 * saveByServerPK, and that call's return value becomes the result. An empty response gives
	 * null and leaves local storage untouched.
	 */
	@Override
	public DmdivResultBeans create(final Environment pEnvironment, DmdivResultBeans pObject) {
		return super.tryThis(new RestMethod<DmdivResultBeans>() {
			@Override
			public DmdivResultBeans execute() throws DaoException {
				final Map<String, Object> uriVariables = new HashMap<String, Object>();

				DmdivResultBeans result = null;

				final ListResponse<DmdivResultBeans> resultResponse = exchange(pEnvironment, HttpMethod.POST, "dmdivResult", uriVariables, pObject);
				if (!resultResponse.getBeans().isEmpty()) {
					result = resultResponse.getBeans().get(0);

					// Mise à jour locale avec le résultat du serveur.
					return new fr.raldario.thuit_core.dao.sql.DmdivResultDaoImpl(mContext).update(pEnvironment, result);
				}

				return null;
			}
		});
	}

	@Override
	public DmdivResultBeans update(final Environment pEnvironment, DmdivResultBeans pObject) {
		return null;
	}

	@Override
	public int delete(Environment pEnvironment, DmdivResultBeans pObject) {
		return 0;
	}

	/**
	 * Sends dmdivId and externalPk as query parameters on "dmdivResult", for example id 5 with key
	 * "E1". The first match is returned, or null when the list is empty, and nothing is written
	 * locally.
	 */
	public DmdivResultBeans findByPreRequest(final Environment pEnvironment, final Long pDmdivId, final String pExternalPk) {
		return super.tryThis(new RestMethod<DmdivResultBeans>() {
			@Override
			public DmdivResultBeans execute() throws DaoException {
				final List<QueryParam> listQueryParam = new ArrayList<QueryParam>();
				listQueryParam.add(new QueryParam("dmdivId", pDmdivId));
				listQueryParam.add(new QueryParam("externalPk", pExternalPk));

				DmdivResultBeans result = null;
				final ListResponse<DmdivResultBeans> resultResponse = exchange(pEnvironment,
						HttpMethod.GET, "dmdivResult", new HashMap<String, Object>(), listQueryParam);

				if (!resultResponse.getBeans().isEmpty()) {
					result = resultResponse.getBeans().get(0);
				}

				return result;
			}
		});
	}

	/**
	 * The anonymous subclass keeps the ListResponse<DmdivResultBeans> generic argument available
	 * at runtime for the base class.
	 */
	@Override
	protected ParameterizedTypeReference getClazz() {
		return new ParameterizedTypeReference<ListResponse<DmdivResultBeans>>() {
		};
	}
}
