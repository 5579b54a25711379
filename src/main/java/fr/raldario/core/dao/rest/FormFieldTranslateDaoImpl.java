/*
 * Downloads field translations for a set of forms and persists them locally through the SQL
 * FormFieldTranslateDaoImpl. In findByForm, a RestMethod handed to tryThis joins the form ids and
 * issues a GET on formFieldTranslate/forms/{ids} through exchange. It returns the list
 * saveByServerPK produces from the reply's beans. The four CRUD overrides perform no request:
 * three return null and delete returns 0. getClazz names ListResponse of FormFieldTranslateBeans
 * as the reply type.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;
import android.text.TextUtils;

import fr.raldario.core.beans.FormFieldTranslateBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.FormFieldTranslateDao;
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
public class FormFieldTranslateDaoImpl extends AbstractDao implements FormFieldTranslateDao {
    public FormFieldTranslateDaoImpl(Context pContext){
        super(pContext);
    }

    @Override
    public FormFieldTranslateBeans create(Environment pEnvironment, FormFieldTranslateBeans pBean) {
        return null;
    }

    @Override
    public FormFieldTranslateBeans find(Environment pEnvironment, String pPK) {
        return null;
    }

    @Override
    public FormFieldTranslateBeans update(Environment pEnvironment, FormFieldTranslateBeans pBean) {
        return null;
    }

    @Override
    public int delete(Environment pEnvironment, FormFieldTranslateBeans pBean) {
        return 0;
    }

    public List<FormFieldTranslateBeans> findByForm(final Environment pEnvironment, final String[] pForm) throws DaoException {
        return tryThis(new RestMethod<List<FormFieldTranslateBeans>>() {
            @Override
            public List<FormFieldTranslateBeans> execute() throws DaoException {
                // Préparation des arguments
                Map<String, Object> uriParams = new HashMap<String, Object>();
                // '#' separates the ids inside the single {ids} variable, so a two-element array
                // {"7", "9"} is sent as 7#9.
                uriParams.put("ids", TextUtils.join("#", pForm));
                // Exécution du web service
                ListResponse response = exchange(pEnvironment, HttpMethod.GET, "formFieldTranslate/forms/{ids}", uriParams);
                // Traitement du résultats
                fr.raldario.core.dao.sql.FormFieldTranslateDaoImpl dao = new fr.raldario.core.dao.sql.FormFieldTranslateDaoImpl(mContext);
                // The SQL DAO is built from mContext on each call, and the list its saveByServerPK
                // returns is this method's result.
                return dao.saveByServerPK(pEnvironment, response.getBeans());
            }
        });
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // An anonymous subclass is used so the generic argument survives erasure and the reply can
        // be read as a typed list.
        return new ParameterizedTypeReference<ListResponse<FormFieldTranslateBeans>>(){};
    }
}
