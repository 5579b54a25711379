/*
 * Lists analysis result headers from the local SQL store, either for the whole sampler and office
 * or for one patient, and can show unread results only or all of them. onCreate picks the adapter
 * and starts AnalysisResultsTask, which syncs patients and results from the server and then
 * reloads the first page. onResume and filter reload the first page directly from SQL. The scroll
 * listener appends further pages, each starting at the adapter's item count. Tapping an item or
 * "Read all" saves the read state, updates the list and broadcasts a badge refresh. The task reads
 * mPatient, mOfficePK and read through the activity cast from its context.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import fr.raldario.core.dao.rest.utils.Asynchronous;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.AbstractAnalysisResultsAdapter;
import fr.raldario.thuit.activities.adapter.AnalysisResultsAdapter;
import fr.raldario.thuit.activities.adapter.AnalysisResultsPatientAdapter;
import fr.raldario.thuit.activities.utils.EndlessRecyclerOnScrollListener;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.dao.rest.PatientSamplerDaoImpl;
import fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

public class AnalysisResultsActivity extends ThuitActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Patient to show analysis results.
     */
    public static final String EXTRA_PATIENT = "fr.raldario.thuit.activities.AnalysisResultsActivity.patient";

    /**
     * Page size: every query fetches at most 20 rows.
     */
    private static final long LIMIT_SQL = 20;

    private PatientBeans mPatient;

    /**
     * Stays null when the environment has no office. It is still passed to every query.
     */
    private String mOfficePK;


    private  RecyclerView mRecyclerView;
    private  LinearLayoutManager mLayoutManager;
    private  AbstractAnalysisResultsAdapter mAdapter;

    private  SwipeRefreshLayout mSwipeLayout;

    /**
     * False while the "unread" button is active and true while "all" is active. It is passed to
     * each DAO find as the filter flag and starts in the unread view.
     */
    private boolean read = false;


    private Button mUnread;
    private Button mAll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_analysis_results);

        // Saved state is preferred over the intent extras, because onSaveInstanceState stores the
        // patient under the same key.
        Bundle bundle = savedInstanceState;
        if (bundle == null){
            bundle = getIntent().getExtras();
        }


        if(mEnvironment.getOffice() != null) {
            mOfficePK = mEnvironment.getOffice().getServerPK();
        }
        mPatient = (PatientBeans)bundle.getSerializable(EXTRA_PATIENT);


        mSwipeLayout = findViewById(R.id.analysis_results_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);

        // The spinner runs until AnalysisResultsTask finishes, whether it succeeds or fails.
        mSwipeLayout.setRefreshing(true);



        mRecyclerView = findViewById(R.id.analysis_results_list);
        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnScrollListener(scrollListener());

        mUnread = findViewById(R.id.analysis_results_unread);
        mAll = findViewById(R.id.analysis_results_all);


        try {
            // With no patient in the bundle, the generic adapter lists every result; otherwise a
            // patient-specific adapter is used.
            mAdapter = mPatient == null ? new AnalysisResultsAdapter(this, mEnvironment)
                    : new AnalysisResultsPatientAdapter(this, mEnvironment, mPatient);
            mAdapter.setSelectedListener(selectedListener);
            mRecyclerView.setAdapter(mAdapter);

            StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mRecyclerView.addItemDecoration(headersDecor);

        } catch (DaoException de){
            FirebaseCrashlytics.getInstance().recordException(de);
        }

        // The first server sync. Its result replaces whatever onResume has loaded.
        new AnalysisResultsTask(this, mEnvironment).execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new listener resets paging, because the list below is reloaded from offset 0.
        mRecyclerView.setOnScrollListener(scrollListener());
        List<AnalysisResultHeaderBeans> results = null;
        if(mPatient == null){
            // Only the first 20 rows are loaded on resume. Pages loaded before are dropped by the
            // clear below.
            results = new AnalysisResultHeaderDaoImpl(this).find(mEnvironment, mEnvironment.getSampler().getServerPK(),mOfficePK, read,0L, LIMIT_SQL);
        } else {
            results = new AnalysisResultHeaderDaoImpl(this).find(mEnvironment, mEnvironment.getSampler().getServerPK(),mPatient.getServerPK(),mOfficePK, read,0L, LIMIT_SQL);
        }

        mAdapter.clear();
        mAdapter.addAll(results);
    }

    private EndlessRecyclerOnScrollListener scrollListener() {
        // The anonymous listener reads mAdapter, mPatient and read at the time each page loads, so
        // it follows later filter changes.
        return new EndlessRecyclerOnScrollListener(mLayoutManager, 10) {
            @Override
            public void onLoadMore(final int current_page) {
                // Example: with 20 rows shown, the next query asks for 20 rows starting at offset
                // 20.
                final long offset = mAdapter.getItemCount();
                new Asynchronous<Void, Void, List<AnalysisResultHeaderBeans>>(AnalysisResultsActivity.this) {

                    @Override
                    protected List<AnalysisResultHeaderBeans> doIt(Void... params) {
                        List<AnalysisResultHeaderBeans> results = null;
                        if(mPatient == null){
                            // The next page starts after the rows shown, so rows read and removed
                            // from the unread view don't push unread ones out of reach.
                            results = new AnalysisResultHeaderDaoImpl(getContext()).find(mEnvironment, mEnvironment.getSampler().getServerPK(),mOfficePK, read,offset, LIMIT_SQL);

                        } else {
                            results = new AnalysisResultHeaderDaoImpl(getContext()).find(mEnvironment, mEnvironment.getSampler().getServerPK(),mPatient.getServerPK(),mOfficePK, read,offset, LIMIT_SQL);
                        }
                        return results;
                    }

                    @Override
                    protected void onSuccessExecute(List<AnalysisResultHeaderBeans> result) {
                        // Appends to the current list rather than replacing it.
                        mAdapter.addAll(result);
                        mAdapter.notifyDataSetChanged();
                    }
                }.execute();
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            // The home button closes the screen.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Reruns the full server sync. The task turns the spinner off when it ends.
        new AnalysisResultsTask(this,mEnvironment).execute();
    }


    /**
     * Called when the user clicks on the "Show unread results" button.
     *
     * @param view Button view.
     */
    public void showUnread(View view) {
        // Already in the unread view, so no reload is done.
        if(!read) {
            return;
        }
        toggle(mUnread, mAll);
        read  = false;
        filter();
    }

    /**
     * Called when the user clicks on the "Show all results" button.
     *
     * @param view Button view.
     */
    public void showAll(View view) {
        // Already showing all results, so no reload is done.
        if (read) {
            return;
        }
        toggle(mAll, mUnread);
        read = true;
        filter();
    }

    /**
     * Toggles two buttons.
     *
     * @param check   Button to check.
     * @param unCheck Button to uncheck.
     */
    private void toggle(Button check, Button unCheck) {
        // The active button gets a filled primary background with white text. The other becomes
        // transparent with primary-colored text.
        check.setBackgroundColor(getResources().getColor(R.color.primary));
        check.setTextColor(getResources().getColor(R.color.white));

        unCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        unCheck.setTextColor(getResources().getColor(R.color.primary));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the patient across a restore. In the generic list the patient is null.
        outState.putSerializable(EXTRA_PATIENT, mPatient);
    }

    /**
     * Creates a new Intent for Analisys Result generic.
     * @return A new Intent for Analysis Result generic
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, AnalysisResultsActivity.class);
        // The empty bundle gives onCreate a non-null bundle whose patient is null, which selects
        // the all-patients adapter.
        Bundle extras = new Bundle();
        intent.putExtras(extras);
        return intent;
    }

    /**
     * Creates a new Intent for an Analisys Result.
     * @param patient Patient to show analysis results.
     * @return A new Intent for an Analysis Result
     */
    public static Intent newInstance(Context context, PatientBeans patient) {
        Intent intent = new Intent(context, AnalysisResultsActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(AnalysisResultsActivity.EXTRA_PATIENT,       // Add the patient
                patient);
        intent.putExtras(extras);

        return intent;
    }

    /**
     * Reloads the first page for the current read flag, replacing the adapter contents.
     */
    private void filter(){

        try{

            // A fresh listener restarts the page count at the first page.
            mRecyclerView.setOnScrollListener(scrollListener());

            List<AnalysisResultHeaderBeans> results = null;
            if(mPatient == null){
                results = new AnalysisResultHeaderDaoImpl(this).find(mEnvironment, mEnvironment.getSampler().getServerPK(),mOfficePK, read,0L, LIMIT_SQL);
            } else {
                results = new AnalysisResultHeaderDaoImpl(this).find(mEnvironment, mEnvironment.getSampler().getServerPK(),mPatient.getServerPK(),mOfficePK, read,0L, LIMIT_SQL);
            }

            mAdapter.clear();
            mAdapter.addAll(results);
        }catch (DaoException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    /**
     * Marks the result at the given position as read.
     *
     * @param position Position of the result in the list.
     */
    private void read(final int position) {
        // The adapter may return null for a position, and the method then does nothing.
        AnalysisResultHeaderBeans resultHeaderBeans = mAdapter.getItem(position);

        if (resultHeaderBeans == null) {
            return;
        }

        // Items already read are not saved again and trigger no broadcast.
        if(!resultHeaderBeans.isRead()){
             Logger.log(LogLevel.DEBUG, this, mEnvironment,
                     "Result read " + resultHeaderBeans.getResultSglPk() + " " + "(" + resultHeaderBeans.getId() + ")");

            try {
                resultHeaderBeans.setRead(true);
                AnalysisResultHeaderBeans resultHeaderBeansSaved = new AnalysisResultHeaderDaoImpl(this).save(mEnvironment, resultHeaderBeans);

                // In the "all" view the saved row stays in place. In the unread view it no longer
                // matches the filter, so it is removed.
                if(read) {
                    mAdapter.update(position, resultHeaderBeansSaved);
                }else{
                    mAdapter.remove(position);
                }
                // Lets badge receivers recount unread results.
                this.sendBroadcast("fr.raldario.thuit.BADGE");
            }catch (DaoException e){
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        }
    }

    /**
     * Called when the user clicks on the "Read all" button.
     *
     * @param view Button view.
     */
    public void readAll(View view) {
        try {
            // The database update comes first. A DaoException skips the list changes and the
            // broadcast.
            new AnalysisResultHeaderDaoImpl(this).updateReadAll(mEnvironment);

            if(read) {
                // In the "all" view each loaded row is marked read in place. Rows not yet paged in
                // are only updated in the database.
                int itemCount = mAdapter.getItemCount();
                for (int i = 0; i < itemCount; ++i) {
                    AnalysisResultHeaderBeans itemResult =mAdapter.getItem(i);
                    if(itemResult == null) {
                        continue;
                    }
                    Logger.log(LogLevel.DEBUG, this, mEnvironment,
                            "Result read " + itemResult.getResultSglPk() + " " + "(" + itemResult.getId() + ")");
                    itemResult.setRead(true);
                    if(read) {
                        mAdapter.update(i, itemResult);
                    }
                }
            }else{
                // In the unread view nothing unread remains, so the list is emptied.
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }

            this.sendBroadcast("fr.raldario.thuit.BADGE");
        } catch (DaoException e){
           FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Uses the action string both as the intent action and as the extra key, with the value -1.
     */
    public void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        intent.putExtra(action, -1);
        this.sendBroadcast(intent);
    }

    /**
     * A tap marks the item read. A long press returns false, so the long press is not consumed.
     */
    private SelectedListener selectedListener = new SelectedListener() {

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean onLongPressItem(final Context context, final Environment environment,
                                       final View view, final int position) {
            return false;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void onSelectedItem(final Context context, final Environment environment,
                                   final View view, final int position) {
            try {
                AnalysisResultsActivity.this.read(position);
            } catch (ArrayIndexOutOfBoundsException aioobe) {
                Logger.log(LogLevel.ERROR, context, mEnvironment,
                        "The position of this item doesn't exist at all",
                        context.getClass(), "onSelectedItem");
            }
        }
    };

    /**
     * Server sync followed by a first-page reload. It returns null when the results feature is off
     * or the DAO fails, and onSuccessExecute then keeps the current list.
     */
    static class AnalysisResultsTask
            extends PadAsyncTask<Void, List<AnalysisResultHeaderBeans>, List<AnalysisResultHeaderBeans>> {

        /**
         * Creates the task.
         *
         * @param context     Android Context.
         * @param environment Environment.
         */
        AnalysisResultsTask(final Context context,
                              final Environment environment) {
            super(context, environment);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected List<AnalysisResultHeaderBeans> doIt(final Void... params) {
            // Skips all network calls when analysis results are turned off in the environment
            // params.
            if(!getEnvironment().getParams().isAnalysisResultActive()){
                return null;
            }

            try {


                fr.raldario.thuit_core.dao.rest.AnalysisResultHeaderDaoImpl restAnalysisResultHeaderDao = new fr.raldario.thuit_core.dao.rest.AnalysisResultHeaderDaoImpl(getContext());

                // Patients are synced before the results are fetched by the sampler's server key.
                new PatientSamplerDaoImpl(getContext()).findBySampler(getEnvironment());
                List<AnalysisResultHeaderBeans> analysisResultHeaderBeans = restAnalysisResultHeaderDao.findBySampler(getEnvironment(), getEnvironment().getSampler().getServerPK());

                // Logs every header received, for tracing.
                for(AnalysisResultHeaderBeans resultHeaderBeans : analysisResultHeaderBeans) {
                    Logger.log(LogLevel.DEBUG, getContext(), getEnvironment(),
                            "Result received " + resultHeaderBeans.getResultSglPk() + " " + "(" + resultHeaderBeans.getId() + ")", getClass(), "doIt");
                }

                List<AnalysisResultHeaderBeans> results = null;
                // Uses the activity's current patient, office and read flag, so the reload matches
                // the filter that is on screen.
                if(((AnalysisResultsActivity)getContext()).mPatient == null){
                    results = new AnalysisResultHeaderDaoImpl(getContext()).find(getEnvironment(), getEnvironment().getSampler().getServerPK(), ((AnalysisResultsActivity)getContext()).mOfficePK,((AnalysisResultsActivity)getContext()).read, 0L, LIMIT_SQL);

                }else{
                    results = new AnalysisResultHeaderDaoImpl(getContext()).find(getEnvironment(), getEnvironment().getSampler().getServerPK(), ((AnalysisResultsActivity)getContext()).mPatient.getServerPK(), ((AnalysisResultsActivity)getContext()).mOfficePK,((AnalysisResultsActivity)getContext()).read, 0L, LIMIT_SQL);

                }

                return results;
            } catch (DaoException daoException){
                Log.wtf("patient", daoException);
                FirebaseCrashlytics.getInstance().recordException(daoException);
            }

            return null;

        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onSuccessExecute(final List<AnalysisResultHeaderBeans> analysisResultHeaderBeans) {

            // The list is replaced only when the sync produced rows. The spinner is stopped in
            // every case.
            if(analysisResultHeaderBeans != null) {
                ((AnalysisResultsActivity)getContext()).mAdapter.clear();
                ((AnalysisResultsActivity)getContext()).mAdapter.addAll(analysisResultHeaderBeans);
            }
            ((AnalysisResultsActivity)getContext()).mSwipeLayout.setRefreshing(false);
        }

        @Override
        protected void onFailExecute(Exception e) {
            ((AnalysisResultsActivity) getContext()).mSwipeLayout.setRefreshing(false);
            // The spinner is stopped before the base class handles the failure.
            super.onFailExecute(e);
        }
    }

}
