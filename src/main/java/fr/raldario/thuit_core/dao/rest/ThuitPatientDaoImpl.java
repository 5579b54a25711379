/*
 * Extends the patient REST DAO with a lookup by version and data string. The first result is saved
 * through the local ThuitPatientDaoImpl, and that save's result is returned.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.rest.PatientDaoImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;

public class ThuitPatientDaoImpl extends PatientDaoImpl {

    public ThuitPatientDaoImpl(Context context) {
        super(context);
    }

    public PatientBeans findByTrsChf(final Environment pEnvironment, final String pVersion, final String pData) throws DaoException {
        return tryThis(new RestMethod<PatientBeans>() {
            @Override
            public PatientBeans execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                richParams.put("version", pVersion);
                try {
                    // The data is URL-encoded before it becomes a path segment, so "a b/c" becomes
                    // "a+b%2Fc" and its slash is not sent as a raw path separator. Every Java
                    // platform must support UTF-8, so the catch only satisfies the checked
                    // exception.
                    richParams.put("data", URLEncoder.encode(pData, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new DaoException(e);
                }
                final ListResponse<PatientBeans> response = exchange(pEnvironment, HttpMethod.GET, "patient/trsChf/{version}/{data}", richParams);
                final List<PatientBeans> beans = response.getBeans();

                // Only the first patient is used; an empty answer makes get(0) throw
                // IndexOutOfBoundsException.
                return new fr.raldario.thuit_core.dao.sql.ThuitPatientDaoImpl(mContext)
                        .saveByServerPK(pEnvironment, beans.get(0));
            }
        });
    }
}
