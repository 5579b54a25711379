/*
 * Looks up one form on the server by its key and mirrors the result into the local SQL store. find
 * wraps the work in a RestMethod passed to tryThis. The key fills the {stringPK} segment of a GET
 * on form/{stringPK`}`, an empty reply yields null, and otherwise the reply's beans go to the SQL
 * FormDaoImpl's saveByServerPK. create and update return null and delete returns 0 without a
 * request.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.FormBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.FormDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

/**
 * Implémentation du DAO
 */
public class FormDaoImpl extends AbstractDao implements FormDao {
    public FormDaoImpl(Context pContext){
        super(pContext);
    }

    @Override
    public FormBeans create(Environment pEnvironment, FormBeans pBean) {
        return null;
    }

    @Override
    public FormBeans find(final Environment pEnvironment, final String pPK) {
        return tryThis(new RestMethod<FormBeans>() {
            @Override
            public FormBeans execute() throws DaoException {
                // Préparation des arguments
                Map<String, Object> uriParams = new HashMap<String, Object>();
                uriParams.put("stringPK", pPK);
                //Exécution du WebService
                ListResponse response = exchange(pEnvironment, HttpMethod.GET, "form/{stringPK}", uriParams);
                // An empty reply returns null before the SQL DAO is created, so nothing is written
                // locally for an unknown key.
                if (response.isEmpty()) {
                    return null;
                }

                // Traitement du résultats
                fr.raldario.core.dao.sql.FormDaoImpl dao = new fr.raldario.core.dao.sql.FormDaoImpl(mContext);
                List<FormBeans> beans =  dao.saveByServerPK(pEnvironment, response.getBeans());

                // Every reply bean is passed to saveByServerPK, but only the first entry of the
                // saved list is returned.
                return beans.get(0);
            }
        });
    }

    @Override
    public FormBeans update(Environment pEnvironment, FormBeans pBean) {
        return null;
    }

    @Override
    public int delete(Environment pEnvironment, FormBeans pBean) {
        return 0;
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // Declares ListResponse of FormBeans as the reply type, kept generic by the anonymous
        // subclass.
        return new ParameterizedTypeReference<ListResponse<FormBeans>>(){};
    }
}
