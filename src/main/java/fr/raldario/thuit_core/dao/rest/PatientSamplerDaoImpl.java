/*
 * Downloads the patient samplers for the environment's user across the establishments that user
 * covers, and stores them locally. findBySampler first builds the establishment list, from the
 * sampler's dated assignments when its function is the replacement one or from its single
 * establishment otherwise. It then joins that list into one path segment and lets the inherited
 * exchange deliver the results to a LimitHandler that saves them. The standard CRUD methods all
 * throw UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.PatientSamplerBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.SamplerEstablishmentBeans;
import fr.raldario.thuit_core.dao.PatientSamplerDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class PatientSamplerDaoImpl extends AbstractDao implements PatientSamplerDao {

    public PatientSamplerDaoImpl(@NonNull Context pContext) {
        super(pContext);
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<PatientSamplerBeans>>(){};
    }

    @Override
    public PatientSamplerBeans create(@NonNull Environment pEnvironment, @NonNull PatientSamplerBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public PatientSamplerBeans find(@NonNull Environment pEnvironment, @NonNull String pPK) {
        throw new UnsupportedOperationException();
    }

    public void findBySampler(@NonNull final fr.raldario.thuit_core.environment.Environment pEnvironment) throws DaoException {
        tryThis(new RestMethod<Void>() {
            @Override
            public Void execute() throws DaoException {
                Map<String, Object> urlVariables = new HashMap<>();
                // The samplerId variable comes from the user's server key, not from the sampler
                // object read below.
                urlVariables.put("samplerId", pEnvironment.getUser().getServerPK());

                List<String> list = new ArrayList<>();
                if (pEnvironment.getSampler().getFonctionId().equals(SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT)) {
                    Date now = new Date();
                    fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl establishmentSampleDao
                            = new fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl(mContext);
                    for (SamplerEstablishmentBeans el : pEnvironment.getSampler().getSamplerEstablishmentList()) {
                        // An assignment counts when now is on or after its begin date and strictly
                        // before its end date, a null bound being open; with begin at 08:00 and
                        // end at 18:00, 08:00 is included and 18:00 is not.
                        if ((el.getBeginDate() == null || now.after(el.getBeginDate()) || now.equals(el.getBeginDate()))
                                && (el.getEndDate() == null || now.before(el.getEndDate()))) {
                            try {
                                EstablishmentSampleBeans establishmentSample
                                        = establishmentSampleDao.findByServerPK(pEnvironment, Long.toString(el.getEstablishmentSampleId()));
                                list.add(establishmentSample.getServerPK());
                            } catch (DaoException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                        }
                    }
                } else {
                    // A sampler without the replacement function contributes exactly one
                    // establishment key.
                    list.add(pEnvironment.getSampler().getEstablishmentSamplerPK());
                }
                // Keys are joined with '#' into a single path variable, so keys 12 and 34 produce
                // the segment 12#34.
                urlVariables.put("establishments", TextUtils.join("#", list));

                // 200 is passed along with the handler; finish stores the received list through
                // saveByServerPK, while publish has an empty body, so only lists given to finish
                // reach local storage.
                exchange(pEnvironment, HttpMethod.GET, "patientSampler/sampler/{samplerId}/establishments/{establishments}", urlVariables, 200,
                        new LimitHandler<PatientSamplerBeans>() {
                            @Override
                            public void finish(@NonNull ListResponse<PatientSamplerBeans> pResponse) throws DaoException {
                                fr.raldario.thuit_core.dao.sql.PatientSamplerDaoImpl dao = new fr.raldario.thuit_core.dao.sql.PatientSamplerDaoImpl(mContext);
                                dao.saveByServerPK(pEnvironment, pResponse.getBeans());
                            }

                            @Override
                            public void publish(@NonNull ListResponse<PatientSamplerBeans> pResponse) throws DaoException {

                            }
                        });
                return null;
            }
        });
    }

    @Override
    public PatientSamplerBeans update(@NonNull Environment pEnvironment, @NonNull PatientSamplerBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Environment pEnvironment, @NonNull PatientSamplerBeans pBean) {
        throw new UnsupportedOperationException();
    }
}
