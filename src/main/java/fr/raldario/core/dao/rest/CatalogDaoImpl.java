/*
 * REST access to catalog beans, and read only: create, update and delete throw
 * UnsupportedOperationException. Each lookup runs through tryThis and the inherited read exchange,
 * so the If-Modified-Since synchronization applies to it. The fetched beans are saved into the
 * local SQL catalog DAO by server key, and what that save returns is what the caller gets.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;
import android.text.TextUtils;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class CatalogDaoImpl extends AbstractDao implements CatalogDao {

    public CatalogDaoImpl(Context pContext) {
		super(pContext);
	}

    @Override
	protected ParameterizedTypeReference getClazz() {
	  // Tells the inherited exchanges to read bodies as a ListResponse of CatalogBeans.
	  return new ParameterizedTypeReference<ListResponse<CatalogBeans>>(){};
	}

	@Override
	public CatalogBeans create(Environment pEnvironment, CatalogBeans pResource) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CatalogBeans update(Environment pEnvironment, CatalogBeans pResource) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Environment pEnvironment, CatalogBeans pResource) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CatalogBeans find(Environment pEnvironment, final String pServerPK) {
		return tryThis(new RestMethod<CatalogBeans>() {

			@Override
			public CatalogBeans execute() throws DaoException {
				Map<String,Object> lMap = new HashMap<String,Object>();
	            lMap.put("stringPK", pServerPK);
				// The map value fills the {stringPK} placeholder in the path.
				ListResponse<CatalogBeans> response = exchange(pEnvironment, HttpMethod.GET, "catalog/{stringPK}", lMap);
				// An empty response gives null; otherwise only the first bean is saved locally and
				// returned.
				if(response.isEmpty())
					return null;
				else{
					return new fr.raldario.core.dao.sql.CatalogDaoImpl(mContext).saveByServerPK(pEnvironment, response.getBeans().get(0));
				}
			}
		    
		});
	}

	@Override
	public List<CatalogBeans> findByType(Environment pEnvironment, final long pType) {
		return tryThis(new RestMethod<List<CatalogBeans>>() {

		    @Override
		    public List<CatalogBeans> execute() throws DaoException {
		    	  Map<String,Object> lMap = new HashMap<String,Object>();
		          lMap.put("type", pType);
		        ListResponse<CatalogBeans> response = exchange(pEnvironment, HttpMethod.GET, "catalog/type/{type}", lMap);
		        // Every returned bean is saved locally in one call, and the saved list is the
		        // result.
		        return new fr.raldario.core.dao.sql.CatalogDaoImpl(mContext).saveByServerPK(pEnvironment,response.getBeans());
		    }
		    
		  });
	}
	@Override
	public List<CatalogBeans> findByTypes(Environment pEnvironment, final Long[] pTypes) throws DaoException {
		return tryThis(new RestMethod<List<CatalogBeans>>() {

		    @Override
		    public List<CatalogBeans> execute() throws DaoException {
		    	  Map<String,Object> lMap = new HashMap<String,Object>();
		          // Types are joined with "#", so {1, 2, 3} becomes "1#2#3" in the {type} path
		          // segment, and an empty array gives an empty segment.
		          lMap.put("type", TextUtils.join("#", pTypes));
		        ListResponse<CatalogBeans> response = exchange(pEnvironment, HttpMethod.GET, "catalog/types/{type}", lMap);
		        return new fr.raldario.core.dao.sql.CatalogDaoImpl(mContext).saveByServerPK(pEnvironment,response.getBeans());
		    }
		    
		  });
		
	}

}
