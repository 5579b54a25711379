/*
 * Shows the laboratory's analyses for the sampler's tube platform in a list with sticky headers,
 * filled from the SQL DAO when the screen is created. Each change to the search text is sent to
 * the adapter's filter. Tapping a row starts AnalysisDetailActivity with the adapter item at that
 * position. A swipe starts CatalogTask: it calls the REST DAO off the UI thread, then on success
 * rebuilds the list through loadAnalysis, and it stops the refresh spinner when it ends.
 */
package fr.raldario.thuit.activities.analysis.catalog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.sql.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.analysis.AnalysisDetailActivity;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Collections;
import java.util.List;

/**
 * The laboratory's analysis catalogue, by title and subtitle, searchable; a row's detail button
 * opens the analysis detail. A swipe reloads the catalogue from the server.
 */
public class CatalogAnalysActivity extends ThuitActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreate and then used by the selection listener, the search filter and CatalogTask,
     * so all of them depend on onCreate having run first.
     */
    private CatalogAnalysisAdapter mAdapter;
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Positions come from the adapter, so getItem must be read against the adapter's current list.
     */
    private final SelectedListener mSelectedListener = new SelectedListener() {
        @Override
        public void onSelectedItem(Context context, Environment environment, View view, int position) {
            startActivity(AnalysisDetailActivity.newIntance(context, environment, mAdapter.getItem(position)));
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View view, int position) {
            // Returning false leaves long presses unhandled, so no menu or other action follows.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_catalog_analys);

        mSwipeLayout = findViewById(R.id.scan_refresh);
        mSwipeLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = findViewById(R.id.catalog_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The first list is loaded on the calling thread. If the DAO fails, the list starts empty
        // and the activity still opens.
        mAdapter = new CatalogAnalysisAdapter(this, mEnvironment, loadAnalysis());
        mAdapter.setSelectedListener(mSelectedListener);
        recyclerView.setAdapter(mAdapter);
        // The decoration takes the adapter as its header source, so CatalogAnalysisAdapter must
        // implement StickyRecyclerHeadersAdapter.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter));
    }

    /**
     * The analyses of the sampler's tube platform, as in the analysis lexicon.
     */
    private List<BiologyAnalysisBeans> loadAnalysis() {
        try {
            // equals is called on the constant, so a null phone-sample key selects the standard
            // platform without throwing. Only the Greiner key selects the Greiner platform; every
            // other value selects the standard one.
            Long platformId = CatalogDao.PHONE_SAMPLE_TUBE_GREINER.equals(mEnvironment.getSampler().getPhoneSamplePK())
                    ? CatalogDao.TUBE_FORM_GREINER : CatalogDao.TUBE_FORM_STANDARD;
            return new BiologyAnalysisDaoImpl(this).findByPlatform(mEnvironment, mEnvironment.getLaboratoryPerformerPK(), platformId);
        } catch (DaoException e) {
            // The failure is recorded in Crashlytics and an empty list is returned, so both
            // onCreate and a refresh still get a usable list.
            FirebaseCrashlytics.getInstance().recordException(e);
            return Collections.emptyList();
        }
    }

    @Override
    public void onRefresh() {
        // Each swipe builds a new task. The spinner stays on until CatalogTask.onPostExecute turns
        // it off.
        new CatalogTask(this, mEnvironment).execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_analysis_lexique, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView handle a submit its own way; filtering
                // already happens as the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The list is filtered on every keystroke. Returning true marks the change as
                // handled.
                mAdapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow simply closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, CatalogAnalysActivity.class);
        // The extras bundle is empty, because the screen needs nothing from the caller.
        intent.putExtras(new Bundle());
        return intent;
    }

    /**
     * The class is static, so it holds no implicit reference to the activity. It reaches the
     * activity by casting getContext, so it must be built with this activity as its context.
     */
    private static class CatalogTask extends PadAsyncTask<Void, Void, Void> {

        CatalogTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected Void doIt(Void... voids) {
            // The REST DAO is named in full because the SQL class of the same name is imported.
            // Its return value is not used.
            new fr.raldario.slc_med_core.dao.rest.BiologyAnalysisDaoImpl(getContext()).find(getEnvironment());
            return null;
        }

        @Override
        protected void onSuccessExecute(Void result) {
            CatalogAnalysActivity activity = (CatalogAnalysActivity) getContext();
            // Only a successful fetch reloads the list. setAnalysis replaces the adapter's data
            // with a fresh read from the SQL DAO.
            activity.mAdapter.setAnalysis(activity.loadAnalysis());
        }

        @Override
        protected void onPostExecute(Void result) {
            // The base handling runs first, then the spinner started by the swipe is stopped.
            super.onPostExecute(result);
            ((CatalogAnalysActivity) getContext()).mSwipeLayout.setRefreshing(false);
        }
    }
}
