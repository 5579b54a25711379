/*
 * Fetches the catalog translations of several forms from the server in one GET and stores them
 * through the SQL-side DAO of the same name. findByForm does its work in a RestMethod handed to
 * tryThis. It joins the form ids into the {ids} segment, calls exchange, then hands the reply's
 * beans to saveByServerPK and returns that method's list. The create, find, update and delete
 * overrides send no request and return null or 0. getClazz supplies the generic reply type,
 * ListResponse of FormCatalogTranslateBeans.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;
import android.text.TextUtils;

import fr.raldario.core.beans.FormCatalogTranslateBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.FormCatalogTranslateDao;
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
public class FormCatalogTranslateDaoImpl extends AbstractDao implements FormCatalogTranslateDao {
    public FormCatalogTranslateDaoImpl(Context pContext){
        super(pContext);
    }

    @Override
    public FormCatalogTranslateBeans create(Environment pEnvironment, FormCatalogTranslateBeans pBean) {
        return null;
    }

    @Override
    public FormCatalogTranslateBeans find(Environment pEnvironment, String pPK) {
        return null;
    }

    @Override
    public FormCatalogTranslateBeans update(Environment pEnvironment, FormCatalogTranslateBeans pBean) {
        return null;
    }

    @Override
    public int delete(Environment pEnvironment, FormCatalogTranslateBeans pBean) {
        return 0;
    }

    public List<FormCatalogTranslateBeans> findByForm(final Environment pEnvironment, final String[] pForm) throws DaoException {
        return tryThis(new RestMethod<List<FormCatalogTranslateBeans>>() {
            @Override
            public List<FormCatalogTranslateBeans> execute() throws DaoException {
                // Préparation des arguments
                Map<String, Object> uriParams = new HashMap<String, Object>();
                // Ids are joined with '#' into one path variable, so the array {"12", "34"}
                // becomes the {ids} value 12#34.
                uriParams.put("ids", TextUtils.join("#", pForm));
                // Exécution du web service
                ListResponse response = exchange(pEnvironment, HttpMethod.GET, "formCatalogTranslate/forms/{ids}", uriParams);
                // Traitement du résultats
                fr.raldario.core.dao.sql.FormCatalogTranslateDaoImpl dao = new fr.raldario.core.dao.sql.FormCatalogTranslateDaoImpl(mContext);
                // The list returned is the one saveByServerPK gives back, not the raw reply beans,
                // so callers see what the local store produced.
                return dao.saveByServerPK(pEnvironment, response.getBeans());
            }
        });
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // The empty anonymous subclass keeps the full generic type
        // ListResponse<FormCatalogTranslateBeans> at runtime, which a plain class literal could
        // not carry.
        return new ParameterizedTypeReference<ListResponse<FormCatalogTranslateBeans>>(){};
    }
}
