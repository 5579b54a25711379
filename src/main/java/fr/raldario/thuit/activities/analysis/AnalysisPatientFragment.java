/*
 * Supplies the patient tab's analysis list adapter, built lazily on the first call to getAdapter.
 * The adapter is bound to the inherited mEnvironment and mSampleRecord, so both must be set before
 * getAdapter runs. It is filled with the analyses found through the SQL analysis DAO for the
 * appointment's patient, filtered by a tube form derived from the sampler and by the laboratory
 * performer. On a DAO failure the error is logged and shown as a toast.
 */
package fr.raldario.thuit.activities.analysis;

import android.util.Log;
import android.widget.Toast;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.analysis.adapter.PatientBioAnalysisAdapter;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.AnalysisDaoImpl;

import java.util.List;

public class AnalysisPatientFragment extends AnalysisFragment {

	private static final String TAG = "fr.raldario";
	private PatientBioAnalysisAdapter mAdapter;
	private List<AnalysisBeans> mAnalyses;
	
	public AnalysisPatientFragment() {
		super();
	}

	@Override
	public PatientBioAnalysisAdapter getAdapter() {
		// The adapter is built only once; every later call returns the same instance without
		// querying again.
		if (mAdapter == null) {
			AppointmentBeans appointment = mSampleRecord.getAppointment();
			mAdapter = new PatientBioAnalysisAdapter(getActivity(), mEnvironment, mSampleRecord);
			if (mAnalyses == null) {
				AnalysisDaoImpl bioAnalysisDao = new AnalysisDaoImpl(getActivity());

                Long phoneSamplePK = mEnvironment.getSampler().getPhoneSamplePK();
                // The tube id is TUBE_FORM_GREINER when the sampler's phone sample is the Greiner
                // tube, and TUBE_FORM_STANDARD for any other value, null included.
                Long tubeId = CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(phoneSamplePK) ? CatalogDao.TUBE_FORM_GREINER : CatalogDao.TUBE_FORM_STANDARD;

				try {
					// On a DaoException mAnalyses stays null and the adapter is still given that
					// null list. Because mAdapter is already set at that point, later calls do not
					// retry the query.
					mAnalyses = bioAnalysisDao.findByPatient(mEnvironment, appointment.getPatient(), appointment, tubeId, mEnvironment.getLaboratoryPerformerPK());
				} catch (DaoException e) {
					Log.e(TAG, "Erreur lors du chargement des examens", e);
					Toast.makeText(getActivity(), R.string.analysis_pager_error_load_analysis, Toast.LENGTH_SHORT).show();
				}
			}
			mAdapter.setAnalysis(mAnalyses);
		}
		return mAdapter;
	}
}
