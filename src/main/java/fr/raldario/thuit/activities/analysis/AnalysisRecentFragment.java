/*
 * Supplies the recent-analyses tab adapter, built lazily on the first call to getAdapter. It is
 * filled through the SQL analysis DAO's findLast for the record's appointment, filtered by the
 * same tube form choice as the patient tab and by the laboratory performer. The inherited
 * mEnvironment and mSampleRecord must be set before the first call. A DAO failure is shown only as
 * a toast and is not logged.
 */
package fr.raldario.thuit.activities.analysis;

import android.widget.Toast;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.analysis.adapter.RecentBioAnalysisAdapter;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.dao.sql.AnalysisDaoImpl;

import java.util.List;

public class AnalysisRecentFragment extends AnalysisFragment {

	private static final String TAG = "fr.raldario";

	private RecentBioAnalysisAdapter mAdapter;

	private List<AnalysisBeans> mAnalysis;
	
	public AnalysisRecentFragment() {
		super();
	}

	@Override
	public RecentBioAnalysisAdapter getAdapter() {
		// The adapter is built once; later calls return it without reloading the list.
		if (mAdapter == null) {
			mAdapter = new RecentBioAnalysisAdapter(getActivity(), mEnvironment, mSampleRecord);
			if (mAnalysis == null) {
                Long phoneSamplePK = mEnvironment.getSampler().getPhoneSamplePK();
                // Same tube choice as the patient list: TUBE_FORM_GREINER for the Greiner phone
                // sample, TUBE_FORM_STANDARD otherwise.
                Long tubeId = CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(phoneSamplePK) ? CatalogDao.TUBE_FORM_GREINER : CatalogDao.TUBE_FORM_STANDARD;
				AnalysisDaoImpl analysisDao = new AnalysisDaoImpl(getActivity());
				try {
					// If this throws, mAnalysis stays null and setAnalysis below receives null.
					// The query is not retried, because mAdapter is already set.
					mAnalysis = analysisDao.findLast(mEnvironment, mSampleRecord.getAppointment(), tubeId, mEnvironment.getLaboratoryPerformerPK());
				} catch (DaoException e) {
					Toast.makeText(getActivity(), R.string.analysis_pager_error_load_analysis, Toast.LENGTH_SHORT).show();
				}
			}
			mAdapter.setAnalysis(mAnalysis);
		}
		return mAdapter;
	}

}
