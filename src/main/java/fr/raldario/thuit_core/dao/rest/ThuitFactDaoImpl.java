/*
 * Adds two attachment queries to the core FactDaoImpl: one by patient and appointment, one by
 * sampler id. Each fetches a list over REST inside tryThis and passes the whole list to the core
 * sql FactDaoImpl's saveByServerPK. It then returns the result of that save, so callers get the
 * locally stored versions.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.FactDaoImpl;
import fr.raldario.core.dao.utils.DaoException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpMethod;

public class ThuitFactDaoImpl extends FactDaoImpl {

    public ThuitFactDaoImpl(Context context) {
        super(context);
    }

    public List<FactBeans> findPatientAttachment(final Environment pEnvironment, final String pPatientPK, final String pAppointmentPK) throws DaoException {
        return tryThis(new RestMethod<List<FactBeans>>() {
            @Override
            public List<FactBeans> execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                // A null appointment is sent as "0" so the path keeps its segment. For example,
                // patient "P1" with no appointment requests
                // fact/multiPhotos/appointment/0/patient/P1.
                richParams.put("appointment", pAppointmentPK == null ? "0" : pAppointmentPK);
                richParams.put("patient", pPatientPK);
                final ListResponse<FactBeans> response = exchange(pEnvironment, HttpMethod.GET, "fact/multiPhotos/appointment/{appointment}/patient/{patient}", richParams);
                final List<FactBeans> beans = response.getBeans();
                return new fr.raldario.core.dao.sql.FactDaoImpl(mContext)
                        .saveByServerPK(pEnvironment, beans);
            }
        });
    }

    public List<FactBeans> findPatientsAttachments(final Environment pEnvironment, final Long pSamplerId) throws DaoException {
        return tryThis(new RestMethod<List<FactBeans>>() {
            @Override
            public List<FactBeans> execute() throws DaoException {
                final Map<String, Object> richParams = new HashMap<>();
                // The Long id fills the {samplerId} segment. Unlike the appointment in the patient
                // query, it has no substitute value for null.
                richParams.put("samplerId", pSamplerId);
                final ListResponse<FactBeans> response = exchange(pEnvironment, HttpMethod.GET, "fact/multiPhotos/sampler/{samplerId}", richParams);
                final List<FactBeans> beans = response.getBeans();
                // Every returned fact is handed to the local save, not only the first one.
                return new fr.raldario.core.dao.sql.FactDaoImpl(mContext)
                        .saveByServerPK(pEnvironment, beans);
            }
        });
    }

}
