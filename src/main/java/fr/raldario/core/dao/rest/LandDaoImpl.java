/*
 * Pulls the full land list from the server and stores it through the SQL LandDaoImpl. Only the
 * one-argument find does work: inside a RestMethod run by tryThis, it sends a GET on the land
 * path. It returns what saveByServerPK gives back for the reply's beans. The keyed find, create,
 * update and delete all throw UnsupportedOperationException, so callers must use the list form.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.LandBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.LandDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation du DAO
 */
public class LandDaoImpl extends AbstractDao implements LandDao {

    public LandDaoImpl(Context pContext){
        super(pContext);
    }

    @Override
    public LandBeans find(Environment pEnvironment, String pPK) {
        // Single-land lookup by key is not offered here; any call fails at once.
        throw new UnsupportedOperationException();
    }

    public List<LandBeans> find(final Environment pEnvironment) {
        // Runs inside tryThis. The URI map built below stays empty because the path land has no
        // placeholders to fill.
        return tryThis(new RestMethod<List<LandBeans>>() {
            @Override
            public List<LandBeans> execute() throws DaoException {
                // Préparation des arguments
                HashMap<String, Object> uri = new HashMap<>();
                // Exécution du web service
                ListResponse response = exchange(pEnvironment, HttpMethod.GET, "land", uri);
                // Traitement du résultats
                fr.raldario.core.dao.sql.LandDaoImpl dao = new fr.raldario.core.dao.sql.LandDaoImpl(mContext);
                return dao.saveByServerPK(pEnvironment, response.getBeans());
            }
        });
    }

    @Override
    public LandBeans create(Environment pEnvironment, LandBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public LandBeans update(Environment pEnvironment, LandBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, LandBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // Declares ListResponse of LandBeans as the reply type for this DAO.
        return new ParameterizedTypeReference<ListResponse<LandBeans>>(){};
    }
}
