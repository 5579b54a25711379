/*
 * Lexicon page of the analysis pager: a searchable list of every biology analysis for the
 * sampler's tube platform, with the tap behaviour of the base fragment. The adapter is built
 * lazily on the first getAdapter call, which the base onCreateView makes, and the analysis list is
 * loaded once from the local SQL DAO. The search box in the options menu filters the adapter as
 * the user types.
 */
package fr.raldario.thuit.activities.analysis;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.analysis.adapter.LexiqueBioAnalysisAdapter;

import java.util.Collections;
import java.util.List;

public class AnalysisLexiqueFragment extends AnalysisFragment {

    private final static String TAG = "fr.raldario";

    /**
     * Cached analysis list so the DAO is queried only once per fragment instance.
     */
    private List<BiologyAnalysisBeans> mBiologies;

    private LexiqueBioAnalysisAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, and so for the search box to appear.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_analysis_lexique, menu);
        MenuItem searchitem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchitem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; submitting adds nothing, and both handlers return
                // true to mark the event handled.
                mAdapter.getFilter().filter(newText);
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public LexiqueBioAnalysisAdapter getAdapter() {
        // Built once. The base onCreateView calls this after mSampleRecord is set, so the adapter
        // gets the current record.
        if (mAdapter == null) {
            mAdapter = new LexiqueBioAnalysisAdapter(getActivity(), mEnvironment, mSampleRecord);

            if (mBiologies == null) {
                try {
                    // Platform depends on the sampler's tube type
                    Long platformId = CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK()) ?
                            CatalogDao.TUBE_FORM_GREINER : CatalogDao.TUBE_FORM_STANDARD;
                    BiologyAnalysisDaoImpl biologyAnalysisDaoImpl = new BiologyAnalysisDaoImpl(getActivity());
                    mBiologies = biologyAnalysisDaoImpl.findByPlatform(mEnvironment, mEnvironment.getLaboratoryPerformerPK(), platformId);
                } catch (DaoException e) {
                    // A DAO failure is reported to Crashlytics and the list is shown empty rather
                    // than crashing.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    mBiologies = Collections.emptyList();
                }
            }

            mAdapter.setAnalysis(mBiologies);
        }
        return mAdapter;
    }

}
