/*
 * Looks up the automatic-login record tied to a sampler key through the "autoLogin/{samplerPk}"
 * REST resource. The request runs inside the inherited tryThis wrapper, and getClazz names
 * ListResponse<AutoLoginBeans> as the response type. The generic find, create and update return
 * null and delete returns 0, all without any request.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.AutoLoginBeans;
import fr.raldario.thuit_core.dao.AutoLoginDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation de la gestion des logins automatique via rest.
 */
public class AutoLoginDaoImpl extends AbstractDao implements AutoLoginDao {

	/**
	 * Constructeur par défaut de {@link AutoLoginDaoImpl}
	 *
	 * @param pContext
	 */
	public AutoLoginDaoImpl(final Context pContext) {
		super(pContext);
	}

	@Override
	public AutoLoginBeans find(Environment pEnvironment, String pPk) {
		return null;
	}

	/**
	 * Binds pPK to the samplerPk placeholder, so "S1" gives the path "autoLogin/S1", then returns
	 * the first bean of the response. Nothing is written to local storage here.
	 */
	public AutoLoginBeans findBySamplerPk(final Environment pEnvironment, final String pPK) {
		return super.tryThis(new RestMethod<AutoLoginBeans>() {
			@Override
			public AutoLoginBeans execute() throws DaoException {
				final Map<String, Object> uriVariables = new HashMap<String, Object>();
				uriVariables.put("samplerPk", pPK);

				final ListResponse<AutoLoginBeans> autoLoginResponse = exchange(pEnvironment, HttpMethod.GET, "autoLogin/{samplerPk}", uriVariables);
				return autoLoginResponse.getBeans().get(0);
			}
		});
	}

	@Override
	public AutoLoginBeans create(Environment pEnvironment, AutoLoginBeans pObject) {
		return null;
	}

	@Override
	public AutoLoginBeans update(Environment pEnvironment, AutoLoginBeans pObject) {
		return null;
	}

	@Override
	public int delete(Environment pEnvironment, AutoLoginBeans pObject) {
		return 0;
	}

	/**
	 * The anonymous subclass keeps the ListResponse<AutoLoginBeans> generic argument available at
	 * runtime.
	 */
	@Override
	protected ParameterizedTypeReference getClazz() {
		return new ParameterizedTypeReference<ListResponse<AutoLoginBeans>>() {
		};
	}
}
