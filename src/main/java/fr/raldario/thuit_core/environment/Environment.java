package fr.raldario.thuit_core.environment;

import android.content.Context;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.dao.environment.AbstractEnvironment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.RacingBeans;
import fr.raldario.thuit_core.beans.RacingDepositBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.sql.RacingDaoImpl;

import java.util.HashSet;
import java.util.Set;

/**
 * Session of the sampling application: the signed-in sampler, the establishment it works for (its
 * office), the laboratory and the application parameters. The statics are filled from the build
 * configuration when the application starts.
 */
public class Environment extends AbstractEnvironment {

    private static final long serialVersionUID = 2903715648261904515L;

    public static boolean DEBUG;

    public static String LABORATORY;

    public static String LOGIN;

    public static String PASSWORD;

    /**
     * Web service address template; "%1$s" takes the laboratory code.
     */
    public static String URL;

    public static String VERSION_DISPLAY;

    public static String VERSION_NAME;

    public static int VERSION_CODE;

    /**
     * Path segment of the web services, after the laboratory host.
     */
    public static final String API = "api";

    /**
     * Version of the web services this application speaks, written on the appointments it sends.
     */
    public static final String API_VERSION = "1";

    public static final Long ROOT_APPLICATION = 1L;

    private EstablishmentSampleBeans mOffice;

    private EnterpriseBeans mEstablishmentCareDefault;

    /**
     * Server keys of the deposits of the office's racing, as loaded by resetRacingKey.
     */
    private Set<Long> mRacingKey = new HashSet<>();

    /**
     * The laboratory code is the client: it names the local database and the server host.
     */
    public String getLabo() {
        return getClient();
    }

    public void setLabo(String labo) {
        this.mClient = labo;
    }

    public SamplerBeans getSampler() {
        // Throws ClassCastException if the user was set as anything other than a SamplerBeans.
        return (SamplerBeans) getUser();
    }

    public void setSampler(SamplerBeans sampler) {
        setUser(sampler);
    }

    @Override
    public ThuitParamsBeans getParams() {
        // Throws ClassCastException if the parameters are not a ThuitParamsBeans.
        return (ThuitParamsBeans) super.getParams();
    }

    public EstablishmentSampleBeans getOffice() {
        return mOffice;
    }

    public void setOffice(EstablishmentSampleBeans office) {
        this.mOffice = office;
    }

    public EnterpriseBeans getEstablishmentCareDefault() {
        return mEstablishmentCareDefault;
    }

    public void setEstablishmentCareDefault(EnterpriseBeans establishmentCareDefault) {
        this.mEstablishmentCareDefault = establishmentCareDefault;
    }

    /**
     * The laboratory performing the analyses: the office's one when it names one, else the
     * sampler's.
     */
    public String getLaboratoryPerformerPK() {
        // The office's laboratory wins whenever it is set; null when neither the office nor the
        // sampler gives one.
        if (mOffice != null && mOffice.getLaboratoryPerformerId() != null) {
            return mOffice.getLaboratoryPerformerId().toString();
        }
        return getSampler() != null ? getSampler().getLaboratoryPerformerPK() : null;
    }

    /**
     * The medical support phone of the office, else its phone; null without an office.
     */
    public String getEmergencyPhone() {
        if (mOffice == null) {
            return null;
        }
        return mOffice.getPhoneSupportingMedical() != null ? mOffice.getPhoneSupportingMedical() : mOffice.getTel();
    }

    /**
     * Reloads from the local database the deposits of the office's racing, after the office or
     * the racings changed.
     */
    public void resetRacingKey(Context context) throws DaoException {
        Set<Long> racingKey = new HashSet<>();
        if (mOffice != null && mOffice.getDepositRacingId() != null) {
            RacingBeans racing = new RacingDaoImpl(context).findByServerPK(this, mOffice.getDepositRacingId().toString());
            if (racing != null) {
                for (RacingDepositBeans deposit : racing.getDepositList()) {
                    // Deposits are keyed by their server id; two deposits with the same id count
                    // once.
                    racingKey.add(deposit.getDeposit().getServerId());
                }
            }
        }
        // The set is built aside and swapped in last, so a DaoException thrown during the lookup
        // leaves the previous keys in place. Without an office, a racing id or a stored racing,
        // the keys become empty.
        mRacingKey = racingKey;
    }
}
