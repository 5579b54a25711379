/*
 * Builds a SampleRecord from inputs given through chained with* calls, then build(). build() takes
 * the appointment from one of three sources, in this order: the one supplied, one derived from
 * FastCovid data, or a blank one from create(). An appointment with no sample date then gets
 * office, care, transmission, attachment, Welnolin and device barcode defaults. Any requested
 * tests are appended next. Finally build() gathers the pre-loaded analyses, the barcode parameters
 * and the analysis matching the trod id. The fields are shared state: build() and
 * create(FastCovid) overwrite mPatient, and create() reads it, so the patient must be set before
 * create() runs. Nothing is reset after build().
 */
package fr.raldario.thuit.record;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.slc_med_core.dao.sql.CityDoctorDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.infpat.FastCovid;
import fr.raldario.thuit.sync.FileSync;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.BarCodeBeans;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.beans.DeviceBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.BarCodeParamDaoImpl;
import fr.raldario.thuit_core.dao.sql.DeviceDaoImpl;
import fr.raldario.thuit_core.dao.sql.SamplerEstablishmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.ThuitEnterpriseDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Not thread-safe and meant for one build: each with* call mutates the instance, and build() also
 * rewrites mPatient.
 */
public class SampleRecordFactory {


    private final Context mContext;
    private final Environment mEnvironment;

    private SamplerBeans mSampler;
    /**
     * Replaced by the supplied appointment's patient in build(), or by a new patient in
     * create(FastCovid), so the value given to withPatient can be discarded.
     */
    private PatientBeans mPatient;
    private AppointmentBeans mAppointment;
    private FastCovid mInfPatDrv;
    private Collection<BiologyAnalysisBeans> mTests;
    /**
     * Read only by create(), so it affects new appointments only; null means the creation instant.
     */
    private Date mDate;
    /**
     * Used both as the enclosure link and as its original file name when the attachment is
     * created.
     */
    private String mIdentityCard;
    private boolean mWelnolin;
    /**
     * Compared with getProductExternalPk of the appointment's dmdiv results to pick the trod
     * analysis.
     */
    private String mTrodId;

    public SampleRecordFactory(Context context, Environment environment) {
        mContext = context;
        mEnvironment = environment;
    }


    public SampleRecordFactory withSampler(SamplerBeans sampler) {
        this.mSampler = sampler;
        return this;
    }


    public SampleRecordFactory withPatient(PatientBeans patient) {
        this.mPatient = patient;
        return this;
    }


    public SampleRecordFactory withDate(Date date) {
        this.mDate = date;
        return this;
    }


    /**
     * Takes precedence over withInfPatDrv; when set, the FastCovid data is ignored.
     */
    public SampleRecordFactory withAppointment(AppointmentBeans appointment) {
        this.mAppointment = appointment;
        return this;
    }


    /**
     * Used only when no appointment was supplied; it produces a new unsynchronised patient.
     */
    public SampleRecordFactory withInfPatDrv(FastCovid infPatDrv) {
        this.mInfPatDrv = infPatDrv;
        return this;
    }


    /**
     * Null means no tests are added; each entry becomes a new AnalysisBeans on the appointment.
     */
    public SampleRecordFactory withTests(Collection<BiologyAnalysisBeans> biologyAnalysisBeans) {
        this.mTests = biologyAnalysisBeans;
        return this;
    }


    public SampleRecordFactory withIdentityCard(String identityCard) {
        this.mIdentityCard = identityCard;
        return this;
    }

    /**
     * @param welnolin true si pré-identifié / scanné dans Welnolin
     */
    public SampleRecordFactory withWelnolin(boolean welnolin) {
        // Only applied to appointments with no sample date, where it overrides the NO that
        // create() sets.
        this.mWelnolin = welnolin;
        return this;
    }


    public SampleRecordFactory withTrod(String trodId) {
        this.mTrodId = trodId;
        return this;
    }


    /**
     * Mutates the chosen appointment in place and returns a record that wraps it.
     */
    public SampleRecord build() {
        AppointmentBeans appointment;
        if (mAppointment != null) {
            appointment = mAppointment;
            // Replacing mPatient keeps the last-appointment lookup below aligned with the
            // appointment's own patient.
            mPatient = appointment.getPatient();
        } else if (mInfPatDrv != null) {
            appointment = create(mInfPatDrv);
        } else {
            appointment = create();
        }

        // A null sample date marks an appointment not yet sampled; sampled appointments skip all
        // these defaults and only get tests appended.
        if (appointment.getDateSample() == null) {

            if (mEnvironment.getOffice() != null) {
                // Without an office the establishment PK is left as it was.
                appointment.setEstablishmentSamplePK(mEnvironment.getOffice().getServerPK());
            }

            try {
                AppointmentBeans lastAppointment = null;
                if (mEnvironment.getOffice() != null && mPatient != null) {
                    // findLast needs both an office and a patient; otherwise lastAppointment stays
                    // null and defaults come from the catalog.
                    lastAppointment = new AppointmentDaoImpl(mContext).findLast(mEnvironment, mPatient.getPK(),
                            mEnvironment.getOffice().getServerPK());
                }
                // A null last appointment is allowed: getDefaultLaboratoryCarePK then falls back
                // to the establishment default.
                appointment.setLaboratoryCarePK(getDefaultLaboratoryCarePK(mContext, mEnvironment, lastAppointment));

                if (lastAppointment != null) {
                    // Transmission settings, weight and height carry over from the patient's
                    // previous appointment at this office.
                    appointment.setTransmissionModeResultPK(lastAppointment.getTransmissionModeResultPK());
                    appointment.setTransmissionResultEstablishmentId(lastAppointment.getTransmissionResultEstablishmentId());
                    appointment.setPatientWeight(lastAppointment.getPatientWeight());
                    appointment.setPatientHeight(lastAppointment.getPatientHeight());
                } else {
                    // Only the transmission mode is defaulted here; the establishment id, weight
                    // and height stay unset.
                    appointment.setTransmissionModeResultPK(new CatalogDaoImpl(mContext).findDefault(mEnvironment,
                            CatalogDao.TYPE_TRANSMISSION_PATIENT).getServerPK());
                }
            } catch (DaoException e) {
                // On DAO failure the remaining defaults stay unset
            }

            if (mIdentityCard != null) {
                // createAttachment dereferences appointment.getPatient(), so this path expects the
                // appointment to carry a patient.
                createAttachment(appointment, mIdentityCard, -318L);
            }

            if (mWelnolin) {
                appointment.setWelnolinId(CatalogDao.YES);
            } else {
                appointment.setWelnolinId(CatalogDao.NO);
            }

            // When the sampler's phone-sample PK equals the tube-quantity constant, the sample
            // number starts at 0.
            if (CatalogDao.PHONE_SAMPLE_TUBE_QUANTITY.equals(appointment.getPhoneSamplePK())) {
                appointment.setSampleNumber(0);
            }

            if (mSampler != null && mSampler.getMonocerosDeviceId() != null) {
                try {
                    // The device is looked up by the environment's sampler id, and the warning
                    // below reports the factory's sampler id.
                    DeviceBeans device = new DeviceDaoImpl(mContext)
                            .findByServerPK(mEnvironment, mEnvironment.getSampler().getMonocerosDeviceId().toString());
                    if (device != null) {
                        BarCodeBeans barCodeBeans = new BarCodeBeans();
                        barCodeBeans.setTypePK(CatalogDao.DMDIV_MONOCEROS.toString());
                        barCodeBeans.setNumber(device.getSerialNumber());
                        barCodeBeans.setBrokenGlassExecuteId(CatalogDao.NO);
                        // The barcode carries the device serial number typed as DMDIV_MONOCEROS
                        // and is appended to any existing barcodes.
                        appointment.getBarcodeList().add(barCodeBeans);
                    } else {
                        Logger.log(LogLevel.WARNING, mContext, mEnvironment, "Sensor " + mSampler.getMonocerosDeviceId() + " non trouvé");
                    }
                } catch (DaoException e) {
                    // A failed device lookup is only reported to Crashlytics; the appointment is
                    // built without the device barcode.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }


            // Set for every unsampled appointment, after the try blocks, so DAO failures above do
            // not skip it.
            appointment.setLaboratoryPerformerId(Long.valueOf(mEnvironment.getLaboratoryPerformerPK()));
        }


        // Puis on ajoute les analysis demandées
        if (mTests != null) {
            // Appended without checking for analyses already on the appointment, so a test listed
            // twice yields two entries.
            for (BiologyAnalysisBeans biologyAnalysisBeans : mTests) {
                AnalysisBeans analysisBeans = new AnalysisBeans();
                analysisBeans.setAnalysis(biologyAnalysisBeans);
                analysisBeans.setAnalysisPK(biologyAnalysisBeans.getServerPK());
                analysisBeans.setRdvAssignId(CatalogDao.YES);
                analysisBeans.setAppointment(appointment);
                appointment.getAnalysisList().add(analysisBeans);
            }
        }

        // Stays empty unless the appointment is a deferred-result pre-request or is waiting for
        // sample.
        List<BiologyAnalysisBeans> analysis = new ArrayList<>();

        // Barcode parameters come from the current office and are passed to every record, whatever
        // the section.
        List<BarCodeParamBeans> barCodeTypes = new BarCodeParamDaoImpl(mContext).findForEstablishmentSampler(mEnvironment, mEnvironment.getOffice());

        if (CatalogDao.PRE_REQUEST_DEFERRED_RESULT.equals(appointment.getPreRequestId()) || appointment.getSection() == AppointmentBeans.Section.WAITING_SAMPLE) {
            for (AnalysisBeans analysisBeans : appointment.getAnalysisList()) {
                BiologyAnalysisBeans biologyAnalysisBeans = analysisBeans.getAnalysis();
                if (biologyAnalysisBeans == null) {
                    // Analyses that hold only a PK are loaded from the DAO so the record receives
                    // full analysis objects.
                    biologyAnalysisBeans = new BiologyAnalysisDaoImpl(mContext).findByServerPK(mEnvironment, analysisBeans.getAnalysisPK());
                }
                analysis.add(biologyAnalysisBeans);
            }
        }

        BiologyAnalysisBeans trodItem = null;
        if (mTrodId != null) {
            // The first dmdiv result whose external product PK matches wins; with no match
            // trodItem stays null.
            for (DmdivResultBeans dmdivResult : appointment.getDmdivResultList()) {
                if (mTrodId.equals(dmdivResult.getProductExternalPk())) {
                    trodItem = new BiologyAnalysisDaoImpl(mContext).findByServerPK(mEnvironment, Long.toString(dmdivResult.getAnalysisId()));
                    break;
                }
            }
        }

        return new SampleRecord(mContext, mEnvironment, appointment, barCodeTypes, analysis, trodItem);
    }


    /**
     * Sets mPatient before calling create(), because create() reads it to set the entity type,
     * look up the referring doctor and attach the patient.
     */
    private AppointmentBeans create(FastCovid infPatDrv) {
        PatientBeans patientBeans = new PatientBeans();
        patientBeans.setSync(false);
        patientBeans.setName(infPatDrv.getNm());
        patientBeans.setFirstName(infPatDrv.getPrnm());
        patientBeans.setBirthName(infPatDrv.getNmf());
        patientBeans.setBirthday(infPatDrv.getDatn());
        // A missing sex falls back to "I"; every other field is copied as given, nulls included.
        patientBeans.setSex(infPatDrv.getSex() != null ? infPatDrv.getSex() : "I");
        patientBeans.setAdr1(infPatDrv.getAdr1());
        patientBeans.setAdr2(infPatDrv.getAdr2());
        patientBeans.setPostCodeNumber(infPatDrv.getCp());
        patientBeans.setTown(infPatDrv.getVl());
        patientBeans.setPhone(infPatDrv.getTlphn());
        patientBeans.setPortablePhone(infPatDrv.getPrtbl());
        patientBeans.setMail(infPatDrv.getMl());
        patientBeans.setSocialSecurity(infPatDrv.getScrt_scl());
        mPatient = patientBeans;

        // The FastCovid referring-doctor names are written after create(), so they replace any
        // names copied from a last appointment.
        AppointmentBeans appointment = create();
        appointment.setReferringDoctorName(infPatDrv.getTrt_nm());
        appointment.setReferringDoctorFirstName(infPatDrv.getTrt_prnm());
        appointment.setCovidHouseTypologyId(infPatDrv.getCvd_tplg());
        appointment.setHealthProfessionnalId(infPatDrv.getCvd_prf_snt());
        appointment.setCovidFirstSymptomOnsetId(infPatDrv.getCvd_smptm());
        appointment.setCovidContactId(infPatDrv.getCvd_cntct());
        appointment.setCovidCountryId(infPatDrv.getCvd_ps());
        appointment.setCovidForeignCountryId(infPatDrv.getCvd_ps_frgn());
        appointment.setCovidScreeningCampaignNumber(infPatDrv.getCvd_cmpgn());
        appointment.setCovidTemporaryCountryId(infPatDrv.getCvd_tmp_ps());
        appointment.setCovidTemporaryDepartmentId(infPatDrv.getCvd_tmp_dpt());
        appointment.setCovidTemporaryZipCode(infPatDrv.getCvd_tmp_cp());

        // Replaces the fast status and food consumption that create() sets by default.
        appointment.setFastStatusId(-70200L);
        appointment.setFoodConsumptionId(CatalogDao.UNFASTING);
        return appointment;
    }


    private AppointmentBeans create() {
        AppointmentBeans appointmentBeans = new AppointmentBeans();
        // One instant serves as both dateFait and, when no date was given, the appointment date,
        // so the two match exactly.
        Date now = new Date();
        appointmentBeans.getUuid();
        appointmentBeans.setSection(AppointmentBeans.Section.TODO_SAMPLER);
        appointmentBeans.setStatus(AppointmentBeans.Status.UNSYNCHRONIZED);
        appointmentBeans.setDateFait(now);
        appointmentBeans.setReportId("-1");
        appointmentBeans.setLibel(mContext.getString(R.string.appointment_title));
        appointmentBeans.setSync(false);
        appointmentBeans.setFastStatusId(-70195L);
        appointmentBeans.setWorkId(CatalogDao.NO);
        appointmentBeans.setPatientModeId(CatalogDao.PATIENT_NA);
        appointmentBeans.setWelnolinId(CatalogDao.NO);

        if (mDate == null) {
            appointmentBeans.setDate(now);
        } else {
            appointmentBeans.setDate(mDate);
        }
        // Without a sampler, the sampler and phone-sample PKs stay unset, and build() then skips
        // the tube-quantity check.
        if (mSampler != null) {
            appointmentBeans.setSamplerPK(mSampler.getServerPK());
            appointmentBeans.setPhoneSamplePK(mSampler.getPhoneSamplePK());
        }

        if (mPatient != null) {
            appointmentBeans.setEntityType(mPatient.getEntityType());

            try {
                // A patient's own referring doctor is kept only if the doctor still exists
                // locally; otherwise the appointment gets no referring doctor at all.
                if (mPatient.getReferringDoctor() != null && mPatient.getReferringDoctor().getServerPK() != null) {
                    if (new CityDoctorDaoImpl(mContext)
                            .findByServerPK(mEnvironment, mPatient.getReferringDoctor().getServerPK()) != null) {
                        appointmentBeans.setReferringDoctor(mPatient.getReferringDoctor());
                    }
                } else {
                    // Without a doctor PK on the patient, the doctor comes from the last
                    // appointment at this office: the linked doctor when present, otherwise its
                    // free-text names.
                    AppointmentBeans lastAppointment = null;
                    if (mEnvironment.getOffice() != null) {
                        lastAppointment = new AppointmentDaoImpl(mContext).findLast(mEnvironment, mPatient.getPK(),
                                mEnvironment.getOffice().getServerPK());
                    }
                    if (lastAppointment != null) {
                        if (lastAppointment.getReferringDoctor() == null) {
                            appointmentBeans.setReferringDoctorName(lastAppointment.getReferringDoctorName());
                            appointmentBeans.setReferringDoctorFirstName(lastAppointment.getReferringDoctorFirstName());
                        } else {
                            appointmentBeans.setReferringDoctor(lastAppointment.getReferringDoctor());
                        }
                    }
                }
            } catch (DaoException e) {
                // If we can't find doctor, this is ok
            }

            // The patient is attached even when a doctor lookup threw.
            appointmentBeans.setPatient(mPatient);
        }
        appointmentBeans.setPreRequestId(CatalogDao.PRE_REQUEST_NA);
        return appointmentBeans;
    }


    /**
     * The parameter is the last appointment that build() passes in; it is not the appointment
     * being built.
     */
    private String getDefaultLaboratoryCarePK(Context context, Environment environment, AppointmentBeans appointment) {
        String careEnterprise;
        // A replacement sampler with a current office takes the care setting from the
        // sampler-establishment link of that office instead of from the sampler itself.
        if (mEnvironment.getOffice() != null && (environment.getSampler().getFonctionId().equals(SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT))) {
            // Long.parseLong throws NumberFormatException if the office PK is not numeric; this is
            // not caught by build().
            careEnterprise = Long.toString(new SamplerEstablishmentDaoImpl(context)
                    .findByEstablishmentSample(mEnvironment, Long.valueOf(Long.parseLong(mEnvironment.getOffice().getServerPK()))).getLaboratoryCareMultipleId());
        } else {
            careEnterprise = mEnvironment.getSampler().getLaboratoryCareMultiplePK();
        }

        // Example: careEnterprise "0" and a last appointment with care PK "12" that is still among
        // the sampler's certified enterprises yields "12"; any other case yields the establishment
        // default.
        if (appointment != null
                && "0".equals(careEnterprise)
                && isValidEnterprisePK(context, environment, appointment.getLaboratoryCarePK())) {
            return appointment.getLaboratoryCarePK();
        }

        return environment.getEstablishmentCareDefault().getServerPK();
    }


    /**
     * Returns true only if the enterprise exists and its PK appears among the internal
     * establishments tied to the sampler through the laboratory-care key.
     */
    private boolean isValidEnterprisePK(Context context, Environment environment, String enterprisePK) {
        // Vérifie que l'enterprisePK existe et reste rattachée au préleveur
        EnterpriseBeans enterprise = new EnterpriseDaoImpl(context).findByServerPK(environment, enterprisePK);
        if (enterprise != null) {
            // A linear scan that stops at the first PK equal to enterprisePK; an empty list gives
            // false.
            for (EnterpriseBeans certifiedEnterprise : new ThuitEnterpriseDaoImpl(context).findByEntityType(environment, EnterpriseBeans.ENTITY_TYPE_ETAB_INTERN,
                    environment.getSampler().getServerPK(), UserKeyBeans.SAMPLER_KEY_LABORATORYCARE, true)) {
                if (certifiedEnterprise.getServerPK().equals(enterprisePK)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Adds an identity-card fact with its enclosure to the appointment, then starts a FileSync for
     * the enclosure.
     */
    private void createAttachment(AppointmentBeans appointment, String attachment, Long documentType) {
        FactBeans newFact = new FactBeans();
        newFact.setDateFait(new Date());
        try {
            // If the catalog lookup fails, the fact keeps no document type and no label.
            CatalogBeans catalog = new CatalogDaoImpl(mContext).findByServerPK(mEnvironment, documentType.toString());
            newFact.setDocumentTypePk(catalog.getServerPK());
            newFact.setLibel(catalog.getLabel());
        } catch (DaoException e) {
            // If we can't find document type, this is ok
        }

        newFact.setAuthorPk(mEnvironment.getUser().getServerPK());
        // The fact is tied to the appointment's patient by server and internal ids, so a null
        // patient throws here.
        newFact.setEntityPk(appointment.getPatient().getServerPK());
        newFact.setEntityInternalPk(appointment.getPatient().getId());
        newFact.setEntityType(appointment.getPatient().getEntityType());
        // For an appointment just created these parent ids are whatever the new bean holds, since
        // nothing has been saved yet.
        newFact.setFatherId(appointment.getServerPK());
        newFact.setFatherInternalId(appointment.getId());
        newFact.setSync(false);

        EnclosureBeans enclosureBeans = new EnclosureBeans();
        enclosureBeans.setLink(attachment);
        enclosureBeans.setOriginalFileName(attachment);
        // Marked not uploaded, so the upload state is left to the FileSync started below.
        enclosureBeans.setUploaded(false);
        newFact.setEnclosure(enclosureBeans);

        AppointmentAttachmentBeans appointmentAttachment = new AppointmentAttachmentBeans();
        appointmentAttachment.setAppointment(appointment);
        appointmentAttachment.setFact(newFact);
        appointment.getAttachmentList().add(appointmentAttachment);

        // A new FileSync is started for each attachment, after the attachment is already in the
        // appointment's list.
        FileSync fileSync = new FileSync(mContext, mEnvironment);
        fileSync.execute(enclosureBeans);
    }
}
