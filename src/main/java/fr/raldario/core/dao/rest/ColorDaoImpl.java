/*
 * REST access to colors, reduced to one full-list read: the "color" resource is fetched and its
 * beans are saved into the local SQL color DAO by server key. Lookup by key, create, update and
 * delete throw UnsupportedOperationException.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ColorBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.ColorDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class ColorDaoImpl extends AbstractDao implements ColorDao {

	public ColorDaoImpl(Context pContext) {
		super(pContext);
	}

	@Override
	protected ParameterizedTypeReference getClazz() {
		// Tells the inherited exchanges to read bodies as a ListResponse of ColorBeans.
		return new ParameterizedTypeReference<ListResponse<ColorBeans>>() {};
	}

	@Override
    public List<ColorBeans> find(Environment pEnvironment) {
      return tryThis(new RestMethod<List<ColorBeans>>() {

          @Override
          public List<ColorBeans> execute() throws DaoException {
              // This uses the three-argument read with an empty parameter map, so outside
              // synchronous mode its sync record is keyed by the plain "color" URL.
              ListResponse<ColorBeans> response = exchange(pEnvironment, HttpMethod.GET, "color");

              // The saved list is returned, not the raw beans from the response.
              return new fr.raldario.core.dao.sql.ColorDaoImpl(mContext).saveByServerPK(pEnvironment,response.getBeans());
          }
          
        });

    }
	
	@Override
	public ColorBeans find(Environment pEnvironment, String pServerPK) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ColorBeans create(Environment pEnvironment, ColorBeans pResource) {
		throw new UnsupportedOperationException();
	}

	@Override
	public ColorBeans update(Environment pEnvironment, ColorBeans pResource) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Environment pEnvironment, ColorBeans pResource) {
		throw new UnsupportedOperationException();
	}

}
