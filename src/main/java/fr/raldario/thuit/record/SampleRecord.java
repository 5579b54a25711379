/*
 * Holds a sample record that is still being filled in for one appointment, and stamps that
 * appointment for synchronisation when save is called. The constructor takes a copy of the patient
 * reference and loads the latest attachment of each configured document type. It also fixes an
 * identifier, taken from a scanned LumiraDx barcode or generated. The query methods read the
 * appointment's analysis, barcode and device-result lists. Each analysis is resolved through its
 * attached catalog bean or, when that is unset, through a DAO lookup by server key. save checks
 * the sample time, then sets the section, status, sync flags and LumiraDx barcode, so it should
 * run once the analysis list is final.
 */
package fr.raldario.thuit.record;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.FactDaoImpl;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.core.utils.DateUtils;
import fr.raldario.slc_med_core.beans.BiologicalAnalysisControlBeans;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.tube.TubeNode;
import fr.raldario.thuit.tube.TubeTree;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.BarCodeBeans;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentPrescriptionDaoImpl;
import fr.raldario.thuit_core.dao.sql.ThuitCatalogDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

/**
 * Dossier de prélèvement en cours de saisie, pas encore validé.
 */
public class SampleRecord implements Serializable {

    /**
     * Analyses marked as answered. The list given to the constructor is stored as is, so adding,
     * removing and clearing here also change the caller's list.
     */
    private final List<BiologyAnalysisBeans> mAnalysisAnswered;

    /**
     * Snapshot of the analysis list that mCacheNode was built from. Being transient, it is null
     * after deserialisation, so the next getTheoricalSampleNumber call rebuilds the tree.
     */
    private transient Collection<AnalysisBeans> mCacheAnalysis;
    /**
     * Tube tree node computed for mCacheAnalysis and mCacheFormId; it is reused only while both
     * still match.
     */
    private transient TubeNode mCacheNode;
    /**
     * Form id the cached tree was built for.
     */
    private transient Object mCacheFormId;
    /**
     * Appointment being filled; queries read it and save modifies it in place.
     */
    private final AppointmentBeans mAppointment;

    /**
     * Les code-barres correspond les renseignements sur lesquels il faut saisir les infos dans le
     * dossier
     */
    private List<BarCodeParamBeans> mBarCodeParams;
    /**
     * Construction time in milliseconds, read by getDuration. It is serialised, so elapsed time
     * keeps counting from the first construction.
     */
    private long mStart;

    /**
     * Patient au moment de l'ouverture du dossier
     */
    private PatientBeans mInitialPatient;
    private BiologyAnalysisBeans mTrodAnalysis;

    /**
     * Une liste de fichiers attachés
     * TODO : ça pourrait poser soucis (soucis de mémoire),
     * le mieux est de l'enregistrer puis de recharger à chaque fois
     */
    private List<FactBeans> mPatientAttachment;

    /**
     * Identifiant LumiraDX (QR-code), permettant de le lier au patient
     */
    private String mIdentifier;

    /**
     * Indique si le QR-code LumiraDx a été affiché
     */
    private boolean mDisplayedLumiraDxQrcode;

    /**
     * Runs DAO lookups, so it needs a working context and environment. The appointment must
     * already carry its patient and barcode list.
     */
    public SampleRecord(
            Context context,
            Environment env,
            AppointmentBeans appointment,
            List<BarCodeParamBeans> barcodes,
            List<BiologyAnalysisBeans> analysisAnswered,
            BiologyAnalysisBeans trodAnalysis) {
        mAppointment = appointment;
        mStart = System.currentTimeMillis();
        mBarCodeParams = barcodes;
        mAnalysisAnswered = analysisAnswered;
        mInitialPatient = appointment.getPatient();
        mTrodAnalysis = trodAnalysis;
        mPatientAttachment = new ArrayList<>();
        // For each attachment document type configured in the environment, only the patient's most
        // recent document is kept; a type with no document adds nothing.
        Collection<CatalogBeans> document = new ThuitCatalogDaoImpl(context).findPatientAttachmentDocumentType(env, env.getParams().getAppointmentDocumentTypeIdList());
        for (CatalogBeans doc : document) {
            FactBeans fact = new FactDaoImpl(context).findLastDocument(env, doc.getServerPK(), mAppointment.getPatient());
            if (fact != null) {
                mPatientAttachment.add(fact);
            }
        }
        // The first barcode whose type parses to the LumiraDx type wins. Its number becomes the
        // identifier, and the QR code flag is set as already displayed.
        for (BarCodeBeans bc : mAppointment.getBarcodeList()) {
            if (Long.valueOf(bc.getTypePK()).equals(CatalogDao.BARCODE_LUMIRADX)) {
                // Note : dans le cas où l'on scanne le QR-Code, on enregistre celui-ci comme identifiant
                // Et on n'ajoute pas de nouveau code-barre dans la liste
                mIdentifier = bc.getNumber();
                mDisplayedLumiraDxQrcode = true;
                break;
            }
        }
        // Sans code-barre LumiraDx, on génère un identifiant
        if (mIdentifier == null) {
            // With no LumiraDx barcode, the identifier is built from the current time and the
            // sampler's server id.
            mIdentifier = generateIdentifier(env.getSampler().getServerId());
        }
    }

    /**
     * Writes the current time in base 36, then the sampler id in base 36, then pads with random
     * decimal digits up to 15 characters and upper-cases the result. When the first two parts
     * already reach 15 characters, no padding is added and nothing is cut.
     */
    private String generateIdentifier(Long prelevSrvId) {
        // on va utiliser 15 caractères
        StringBuilder sb = new StringBuilder(15);
        sb.append(BigInteger.valueOf(System.currentTimeMillis()).toString(36));
        sb.append(BigInteger.valueOf(prelevSrvId).toString(36));
        int length = sb.length();
        length = 15 - length;
        if (length > 0) {
            String format;
            // The doubled percent sign produces a format such as "%05d" when 5 characters are
            // missing, so the random number is zero-padded to exactly that width.
            format = String.format(Locale.getDefault(), "%%0%dd", length);
            // nextFloat lies in [0, 1), so the number lies in [0, 10^length). For example, an
            // 8-character timestamp plus "16" for sampler id 42 leaves 5 digits, such as "00731".
            format = String.format(Locale.getDefault(), format, (int) (new Random().nextFloat() * Math.pow(10, length)));
            sb.append(format);
        }
        // Upper-casing only affects the base-36 letters; digits stay as they are.
        return sb.toString().toUpperCase();
    }

    public AppointmentBeans getAppointment() {
        return mAppointment;
    }

    /**
     * Elapsed seconds since construction as a fraction; for example, 90500 ms gives 90.5.
     */
    public double getDuration() {
        return (System.currentTimeMillis() - mStart) / 1000.;
    }

    public List<BarCodeParamBeans> getBarCodeParams() {
        return mBarCodeParams;
    }

    public boolean addAnalysisAnswered(BiologyAnalysisBeans biologyAnalysisBeans) {
        return mAnalysisAnswered.add(biologyAnalysisBeans);
    }

    public boolean removeAnalysisAnswered(BiologyAnalysisBeans biologyAnalysisBeans) {
        return mAnalysisAnswered.remove(biologyAnalysisBeans);
    }

    public void clearAnalysisAnswered() {
        mAnalysisAnswered.clear();
    }

    public boolean isAnalysisAnswered(BiologyAnalysisBeans analysisBeans) {
        return mAnalysisAnswered.contains(analysisBeans);
    }

    public PatientBeans getInitialPatient() {
        return mInitialPatient;
    }

    public void setInitialPatient(PatientBeans initialPatient) {
        mInitialPatient = initialPatient;
    }

    public BiologyAnalysisBeans getTrodAnalysis() {
        return mTrodAnalysis;
    }

    public void setTrodAnalysis(BiologyAnalysisBeans trodAnalysis) {
        mTrodAnalysis = trodAnalysis;
    }

    /**
     * Keeps the device results of the three TROD device types whose first result value is filled;
     * results from other devices, or still empty ones, are left out.
     */
    public List<DmdivResultBeans> getTrodsWithResult() {
        List<DmdivResultBeans> result = new ArrayList<>();
        for (DmdivResultBeans drb : mAppointment.getDmdivResultList()) {
            if ((drb.getDmdivId().equals(CatalogDao.DMDIV_TROD_PAD) || drb.getDmdivId().equals(CatalogDao.DMDIV_TROD_BIOSYNEX) || drb.getDmdivId().equals(CatalogDao.DMDIV_TROD_DIVERS))
                    && drb.getResultValue1() != null) {
                result.add(drb);
            }
        }
        return result;
    }

    /**
     * Analyses dont le résultat est à saisir en différé
     */
    public List<BiologyAnalysisBeans> getDeferredAnalysis(
            Context context, Environment env) {
        // Each analysis is reloaded through the DAO here, even when the appointment already
        // carries its catalog bean.
        List<BiologyAnalysisBeans> result = new ArrayList<>();
        for (AnalysisBeans a : mAppointment.getAnalysisList()) {
            BiologyAnalysisBeans ana = new BiologyAnalysisDaoImpl(context).findByServerPK(env, a.getAnalysisPK());
            // ignore those which have no result
            if (CatalogDao.NO_RESULT.equals(ana.getResultId())) {
                continue;
            }
            // Deferred means one of four input modes: pad or Biosynex, each with or without a
            // photo.
            if (CatalogDao.INPUT_MODE_DEFFERED_PAD.equals(ana.getInputModeResultId()) || CatalogDao.INPUT_MODE_DEFFERED_PAD_PHOTO.equals(ana.getInputModeResultId()) || CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX.equals(ana.getInputModeResultId()) || CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX_PHOTO.equals(ana.getInputModeResultId())) {
                result.add(ana);
            }
        }
        return result;
    }

    /**
     * Une analyse ne peut pas être supprimée si elle est assignée au RDV, liée à un résultat
     * LabPad ou CoaguChek, ou en attente de résultat différé
     */
    public boolean canBeRemove(Context context, AnalysisBeans paramAnalysisBeans, Environment env) {
        // An analysis assigned to the appointment is refused before any lookup is made.
        if (CatalogDao.YES.equals(paramAnalysisBeans.getRdvAssignId())) {
            return false;
        }
        BiologyAnalysisBeans biologyAnalysisBeans = paramAnalysisBeans.getAnalysis();
        if (biologyAnalysisBeans == null) {
            biologyAnalysisBeans = new BiologyAnalysisDaoImpl(context).findByServerPK(env, paramAnalysisBeans.getAnalysisPK());
        }
        // Device results are matched to the analysis by comparing the result's analysis id, as
        // text, with the analysis key.
        for (DmdivResultBeans drb : mAppointment.getDmdivResultList()) {
            if (drb.getAnalysisId() != null && drb.getAnalysisId().toString().equals(paramAnalysisBeans.getAnalysisPK())) {
                // A matching result blocks removal if it comes from LabPad or CoaguChek. It also
                // blocks removal if the appointment is a deferred-result pre-request, unless the
                // analysis is marked as having no result.
                if (CatalogDao.DMDIV_LABPAD.equals(drb.getDmdivId())
                        || CatalogDao.DMDIV_COAGUCHECK.equals(drb.getDmdivId())
                        || (CatalogDao.PRE_REQUEST_DEFERRED_RESULT.equals(mAppointment.getPreRequestId())
                        && (biologyAnalysisBeans.getResultId() == null || !CatalogDao.NO_RESULT.equals(biologyAnalysisBeans.getResultId())))) {
                    return false;
                }
            }
        }
        // Unless it is assigned, an analysis with no blocking device result can be removed.
        return true;
    }

    /**
     * TODO : optimiser, c'est coûteux et ça revient à faire des jointures en mémoire
     */
    public AnalysisBeans getAnalysis(BiologyAnalysisBeans biologyAnalysisBeans) {
        // Linear scan using equals on each entry's attached catalog bean; entries whose bean is
        // unset never match, and null is returned when nothing matches.
        for (AnalysisBeans ab : mAppointment.getAnalysisList()) {
            if (biologyAnalysisBeans.equals(ab.getAnalysis())) {
                return ab;
            }
        }
        return null;
    }

    /**
     * @return Le résultat de l'analyse
     */
    public DmdivResultBeans getDmdivResult(BiologyAnalysisBeans analysisBeans) {
        // Returns the first device result whose analysis id equals the analysis server id, or null
        // when there is none.
        for (DmdivResultBeans drb : mAppointment.getDmdivResultList()) {
            if (drb.getAnalysisId() != null && drb.getAnalysisId().equals(analysisBeans.getServerId())) {
                return drb;
            }
        }
        return null;
    }

    /**
     * Renvoie le code-barre du type donné, ou null s'il n'est pas présent
     */
    public BarCodeBeans getBarCode(BarCodeParamBeans barCodeParam) {
        // Only the first barcode of the requested type is returned.
        for (BarCodeBeans bar : mAppointment.getBarcodeList()) {
            if (bar.getTypePK().equals(barCodeParam.getServerPK())) {
                return bar;
            }
        }
        return null;
    }

    /**
     * On renvoie le nombre espéré de flacon à utiliser pour la formule
     * Pour cela on va juste regarder les analyses
     */
    public int getTheoricalSampleNumber(TubeBeans form) {
        // Counts the distinct groups that use the form's tube, walking from the tree node up to
        // the root. For example, the tube found at two nodes of group 3 and one node of group 7
        // gives 2.
        TubeNode node;
        // The cache is reused only while the appointment's analysis list equals the snapshot taken
        // when the tree was built, and for the same form id.
        if (mCacheAnalysis != null && mCacheAnalysis.equals(mAppointment.getAnalysisList())
                && mCacheFormId != null && mCacheFormId.equals(form.getFormId())) {
            node = mCacheNode;
        } else {
            // Analyses whose catalog bean is not loaded are left out of the tree.
            List<BiologyAnalysisBeans> analyzes = new ArrayList<>();
            for (AnalysisBeans ab : mAppointment.getAnalysisList()) {
                if (ab.getAnalysis() != null) {
                    analyzes.add(ab.getAnalysis());
                }
            }
            node = TubeTree.getTree(analyzes, form.getFormId());
            // A copy is stored, so a later change to the appointment's list makes the equals check
            // fail and forces a rebuild.
            mCacheAnalysis = new ArrayList<>(mAppointment.getAnalysisList());
            mCacheNode = node;
            mCacheFormId = form.getFormId();
        }
        Set<Long> groups = new HashSet<>();
        // The starting node is visited before its parents, so the loop needs a non-null node from
        // the tree or the cache.
        do {
            if (node.getTube() != null && node.getTube().equals(form.getServerPK())) {
                groups.add(node.getGroupId());
            }
            node = node.getParent();
        } while (node != null);
        return groups.size();
    }

    /**
     * Indique si une des analyses du dossier porte le contrôle donné
     */
    public boolean shouldDisplay(Context context,
                                 Long paramLong, Environment env) {
        // Analyses found neither on the appointment nor through the DAO are skipped.
        for (AnalysisBeans ana : mAppointment.getAnalysisList()) {
            BiologyAnalysisBeans analysisBeans = ana.getAnalysis();
            if (analysisBeans == null) {
                analysisBeans = new BiologyAnalysisDaoImpl(context).findByServerPK(env, ana.getAnalysisPK());
            }
            if (analysisBeans != null) {
                for (BiologicalAnalysisControlBeans control : analysisBeans.getControlList()) {
                    if (control.getControlId().equals(paramLong)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * TODO : l'idée maintenant serait de n'enregistrer que les identifiants des pièces jointes
     * On rechargerait ça si on a besoin au moment de l'enregistrement
     * Comme ça on ne passe pas notre vie à serializer
     */
    public List<FactBeans> getPatientAttachment() {
        return mPatientAttachment;
    }

    public boolean hasDisplayedLumiraDxQrcode() {
        return mDisplayedLumiraDxQrcode;
    }

    public void setDisplayedLumiraDxQrcode(boolean displayedLumiraDxQrcode) {
        mDisplayedLumiraDxQrcode = displayedLumiraDxQrcode;
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    /**
     * Throws when the sample date is more than two hours before or after now, before anything on
     * the appointment is modified. The message shows both bounds as hours and minutes in the
     * device locale.
     */
    public void save(Context context, Environment env) throws SampleRecordException {
        Date now = new Date();
        Date minDate = DateUtils.addHour(now, -2);
        Date maxDate = DateUtils.addHour(now, 2);
        // getBestDateTimePattern adapts the "HHmm" skeleton to the locale, for example to "HH:mm".
        String pattern = DateFormat
                .getBestDateTimePattern(Locale.getDefault(), "HHmm");
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());

        if (mAppointment.getDateSample().compareTo(minDate) < 0
                || mAppointment.getDateSample().compareTo(maxDate) > 0) {
            throw new SampleRecordException(context.getString(R.string.clinic_error_wrong_sample_date, sdf.format(minDate), sdf.format(maxDate)));
        }


        // TODO : mettre un bundle pour le bon pad et LumiraDx
        Bundle bundle = new Bundle();
        // The duration in seconds since construction is sent to analytics with the
        // save_appointment event.
        bundle.putDouble("Time", getDuration());
        FirebaseAnalytics.getInstance(context).logEvent("save_appointment", bundle);

        Logger.log(LogLevel.INFO, context, env, "Validation d'un dossier pour le patient " + mAppointment.getPatient().getExternalPk());


        // The environment must hold a sampler; its server key, phone key and pad waiting time are
        // all read below.
        SamplerBeans sampler = env.getSampler();

        // on enregistre le préleveur
        mAppointment.setSamplerPK(sampler.getServerPK());

        if (env.getOffice() != null) {
            // on enregistre le cabinet de prélèvement
            mAppointment.setEstablishmentSamplePK(env.getOffice().getServerPK());
        }

        // on enregistre le téléphone avec lequel le patient a été prélevé
        mAppointment.setPhoneSamplePK(env.getSampler().getPhoneSamplePK());

        // cette ligne permet de notifier au bureau distant que ce RDV est un résultat différé
        mAppointment.setWorkId(CatalogDao.NO);

        // deffered or good-lab pad
        if (isDeferredResult(context, env)) {
            // certains résultats sont différés car on ne dispose pas de résultats immédiats (bandelettes/photo)
            mAppointment.setSection(AppointmentBeans.Section.PRE_REQUEST);
            // Only this branch changes the work id from NO to YES; the other two keep the default
            // set above.
            mAppointment.setWorkId(CatalogDao.YES);
            mAppointment.setPreRequestId(CatalogDao.PRE_REQUEST_DEFERRED_RESULT);
            mAppointment.setOver(true);
        } else if (sampler.getSendPadWaitingTime() == null
                || sampler.getSendPadWaitingTime() == 0) {
            //si aucun temps d'attente alors on marque le RDV comme programme pour synchro
            mAppointment.setSection(AppointmentBeans.Section.SAMPLE);
            mAppointment.setOver(true);
        } else {
            // A positive pad waiting time leaves the appointment in the waiting section and not
            // over; a null or zero time sends it straight to the sample section.
            mAppointment.setSection(AppointmentBeans.Section.WAITING_SAMPLE);
            mAppointment.setOver(false);
        }

        // Every save marks the appointment unsynchronised and clears any earlier error message and
        // error flag.
        mAppointment.setStatus(AppointmentBeans.Status.UNSYNCHRONIZED);
        mAppointment.setSync(false);
        mAppointment.setErrorMessage(null);
        mAppointment.setError(false);
        mAppointment.setDateValidation(new Date());
        // Attribute keys, for both the appointment and its facts, appended to the appointment's
        // attribute array on each save.
        mAppointment.appendAttrsArray(new long[]{1000L, AppointmentBeans.ATTR_DATE_SAMPLE,
                AppointmentBeans.ATTR_SAMPLER_ID, AppointmentBeans.ATTR_ESTABLISHMENT_SAMPLE_ID,
                AppointmentBeans.ATTR_COLLECTOR_ID, AppointmentBeans.ATTR_REPORT_ID, AppointmentBeans.ATTR_DATE_REPORT,
                AppointmentBeans.ATTR_DATE_REPORT, AppointmentBeans.ATTR_DATE_COLLECTION,
                AppointmentBeans.ATTR_SAMPLE_NUMBER, AppointmentBeans.ATTR_CLINICAL_INFORMATION,
                AppointmentBeans.ATTR_TRANSMISSION_MODE_RESULT_ID, AppointmentBeans.ATTR_EMERGENCY_TRANSMISSION,
                AppointmentBeans.ATTR_EMERGENCY_TRANSMISSION_ID, AppointmentBeans.ATTR_MENSTRUAL_LAST_DATE,
                AppointmentBeans.ATTR_PATIENT_WEIGHT, AppointmentBeans.ATTR_MULTIPLE_APPOINTMENT_END_DATE,
                AppointmentBeans.ATTR_MULTIPLE_APPOINTMENT_ID, AppointmentBeans.ATTR_PHONE_SAMPLE_ID,
                AppointmentBeans.ATTR_MULTIPLE_ORIGINAL_EVENT_ID, AppointmentBeans.ATTR_LABORATORY_CARE_ID,
                AppointmentBeans.ATTR_FOOD_CONSUMPTION_ID, AppointmentBeans.ATTR_SMARTPHONE_VERSION_MODIFY,
                AppointmentBeans.ATTR_WS_VERSION_MODIFY, AppointmentBeans.ATTR_PATIENT_HEIGHT,
                AppointmentBeans.ATTR_PREGNANCY_DATE, AppointmentBeans.ATTR_PRESCRIPTION_DATE,
                AppointmentBeans.ATTR_REFERRING_DOCTOR_ID, AppointmentBeans.ATTR_REFERRING_DOCTOR_NAME,
                AppointmentBeans.ATTR_REFERRING_DOCTOR_FIRST_NAME, AppointmentBeans.ATTR_HEALTH_PROFESSIONNAL_ID,
                AppointmentBeans.ATTR_COVID_CONTACT_ID, AppointmentBeans.ATTR_COVID_FIRST_SYMPTOM_ONSET_ID,
                AppointmentBeans.ATTR_COVID_HOUSE_TYPOLOGY_ID, AppointmentBeans.ATTR_COVID_COUNTRY_ID,
                AppointmentBeans.ATTR_COVID_FOREIGN_COUNTRY_ID, AppointmentBeans.ATTR_COVID_TEMPORARY_ZIPCODE,
                AppointmentBeans.ATTR_COVID_TEMPORARY_DEPARTMENT_ID, AppointmentBeans.ATTR_COVID_TEMPORARY_COUNTRY_ID,
                AppointmentBeans.ATTR_COVID_SCREENING_CAMPAIGN_NUMBER, AppointmentBeans.ATTR_WORK_ID,
                AppointmentBeans.ATTR_WELNOLIN_ID, AppointmentBeans.ATTR_SERIAL_PHONE,
                AppointmentBeans.ATTR_PATIENT_MODE_ID, AppointmentBeans.ATTR_PRE_REQUEST_ID, AppointmentBeans.ATTR_KM,
                AppointmentBeans.ATTR_ALL_TAXE_INCLUDED_PRICE, AppointmentBeans.ATTR_PAYMENT_METHOD_ID,
                AppointmentBeans.ATTR_LABORATORY_PERFORMER_ID, FactBeans.ATTR_COMT, FactBeans.ATTR_LABEL,
                FactBeans.ATTR_TYPE, FactBeans.ATTR_DATFT, FactBeans.ATTR_AUTHOR, FactBeans.ATTR_AUTHOR_ID,
                FactBeans.ATTR_VISIBLE, FactBeans.ATTR_PIECE_TYPE, FactBeans.ATTR_COMMUNICATION_STATUS_ID,
                FactBeans.ATTR_DATO});

        // Si la prescription principale n'est utilisée que par ce RDV, on y reporte les analyses
        AppointmentPrescriptionBeans main = mAppointment.getMainPrescription();
        // Skipped when there is no main prescription or no analysis, so an empty list never
        // overwrites the prescription's analyses.
        if (main != null && !mAppointment.getAnalysisList().isEmpty()) {
            boolean onlyAppointment = true;
            // An id of 0 counts as used only by this appointment, with no DAO query; any other id
            // must have a use count of exactly 1.
            if (main.getId() != 0) {
                onlyAppointment = new AppointmentPrescriptionDaoImpl(context).countUse(env, main.getId()) == 1;
            }
            if (onlyAppointment) {
                List<String> pk = new ArrayList<>();
                for (AnalysisBeans ana : mAppointment.getAnalysisList()) {
                    pk.add(ana.getAnalysisPK());
                }
                // Analysis keys are joined with '#'; for example, "12" and "34" become "12#34".
                main.getPrescription().setAnalysisIdList(TextUtils.join("#", pk));
            }
        }

        // A single LumiraDx-mode analysis with a LOINC code is enough to set the waiting-result
        // status.
        if (hasLumiraDxAnalysis(context, env)) {
            mAppointment.setCommunicationStatusPK(String.valueOf(CatalogDao.STATUS_APPOINTMENT_WAITING_RESULT));
            // The identifier barcode is added only when no LumiraDx barcode exists. When one was
            // scanned, the identifier already equals its number.
            if (!hasBarcode(CatalogDao.BARCODE_LUMIRADX)) {
                // on ajoute le code-barre LumiraDx avec l'identifiant du dossier
                BarCodeBeans bc = new BarCodeBeans();
                bc.setTypePK(CatalogDao.BARCODE_LUMIRADX.toString());
                bc.setNumber(mIdentifier);
                bc.setBrokenGlassExecuteId(CatalogDao.NO);
                mAppointment.getBarcodeList().add(bc);
            }
        } else {
            mAppointment.setCommunicationStatusPK(String.valueOf(CatalogDao.STATUS_APPOINTMENT_TODO));
        }

    }

    /**
     * Returns true as soon as one deferred-mode analysis has a device result whose first value is
     * still empty. Analyses marked as having no result are skipped.
     */
    private boolean isDeferredResult(Context context, Environment env) {
        for (AnalysisBeans analysisBeans : mAppointment.getAnalysisList()) {
            BiologyAnalysisBeans bioAna = analysisBeans.getAnalysis();
            if (bioAna == null) {
                bioAna = new BiologyAnalysisDaoImpl(context).findByServerPK(env, analysisBeans.getAnalysisPK());
            }
            // ignore those which have no result
            if (CatalogDao.NO_RESULT.equals(bioAna.getResultId())) {
                continue;
            }
            if (CatalogDao.INPUT_MODE_DEFFERED_PAD.equals(bioAna.getInputModeResultId()) || CatalogDao.INPUT_MODE_DEFFERED_PAD_PHOTO.equals(bioAna.getInputModeResultId()) || CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX.equals(bioAna.getInputModeResultId()) || CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX_PHOTO.equals(bioAna.getInputModeResultId())) {
                // Relies on a device result existing for every deferred-mode analysis that is not
                // marked as having no result.
                if (getDmdivResult(bioAna).getResultValue1() == null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An analysis in LumiraDx input mode counts only when it has a LOINC code; save uses this
     * check to choose the communication status.
     */
    public boolean hasLumiraDxAnalysis(Context context, Environment env) {
        for (AnalysisBeans analysisBeans : mAppointment.getAnalysisList()) {
            BiologyAnalysisBeans biologyAna = analysisBeans.getAnalysis();
            if (biologyAna == null) {
                biologyAna = new BiologyAnalysisDaoImpl(context).findByServerPK(env, analysisBeans.getAnalysisPK());
            }
            if (CatalogDao.INPUT_MODE_LUMIRADX.equals(biologyAna.getInputModeResultId())) {

                // une analyse sans code LOINC n'est pas prise en compte
                if (biologyAna.getLoincCode() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Parses each barcode's type key as a long and compares it with the given type.
     */
    private boolean hasBarcode(Long paramLong) {
        for (BarCodeBeans bar : mAppointment.getBarcodeList()) {
            if (Long.valueOf(bar.getTypePK()).equals(paramLong)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Only the appointment is printed, using its own toString.
        return "Record{appointment=" + mAppointment + "}";
    }
}
