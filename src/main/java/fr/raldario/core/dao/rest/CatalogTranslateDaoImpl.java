/*
 * REST access to catalog translations. Only findByTypes makes a request: the create, update and
 * find methods return null and delete returns 0 without contacting the server. The fetched
 * translations are saved into the local SQL translation DAO by server key, and that saved list is
 * returned.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;
import android.text.TextUtils;

import fr.raldario.core.beans.CatalogTranslateBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.CatalogTranslateDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class CatalogTranslateDaoImpl extends AbstractDao implements CatalogTranslateDao {

	public CatalogTranslateDaoImpl(Context pContext) {
		super(pContext);
	}

	@Override
	protected ParameterizedTypeReference getClazz() {
		// Tells the inherited exchanges to read bodies as a ListResponse of CatalogTranslateBeans.
		return new ParameterizedTypeReference<ListResponse<CatalogTranslateBeans>>() {};
	}

	@Override
	public CatalogTranslateBeans create(Environment pEnvironment,
			CatalogTranslateBeans pResource) {
		return null;
	}

	@Override
	public int delete(Environment pEnvironment, CatalogTranslateBeans pResource) {
		return 0;
	}

	@Override
	public CatalogTranslateBeans find(Environment pEnvironment, String pServerPK) {
		return null;
	}

	@Override
	public CatalogTranslateBeans update(Environment pEnvironment,
			CatalogTranslateBeans pResource) {
		return null;
	}

	public List<CatalogTranslateBeans> findByTypes(Environment pEnvironment, final Long[] pTypes)
			throws DaoException {
		return tryThis(new RestMethod<List<CatalogTranslateBeans>>() {

		    @Override
		    public List<CatalogTranslateBeans> execute() throws DaoException {
		    	  Map<String,Object> lMap = new HashMap<String,Object>();
		          // Types are joined with "#" into one path value, so {4, 7} becomes
		          // "catalogTranslate/types/4#7".
		          lMap.put("type", TextUtils.join("#", pTypes));
		        // This goes through the inherited read, so outside synchronous mode it sends the
		        // stored If-Modified-Since date for this exact URL.
		        ListResponse<CatalogTranslateBeans> response = exchange(pEnvironment, HttpMethod.GET, "catalogTranslate/types/{type}", lMap);
		        return new fr.raldario.core.dao.sql.CatalogTranslateDaoImpl(mContext).saveByServerPK(pEnvironment,response.getBeans());
		    	}	    
		  });
	}
}
