/*
 * Hosts the analysis list fragments in a ViewPager with action bar tabs and holds the SampleRecord
 * that the fragments push back through setSampleRecord. Back and home return that record to the
 * caller as the activity result. When a page is selected, the current record is copied into that
 * page's fragment and its adapter is redrawn, so edits made on one page show on the others. A
 * background sync of biology analyses runs on creation and on pull-to-refresh and stops the
 * refresh spinner when done. The menu also offers an emergency call, and detailActivity opens an
 * analysis detail screen.
 */
package fr.raldario.thuit.activities.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;

import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.dao.rest.BiologyAnalysisDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.PermissionRequest;
import fr.raldario.thuit.activities.analysis.adapter.AnalysisPagerAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.environment.Environment;

import org.springframework.web.client.HttpStatusCodeException;

import pl.tajchert.nammu.PermissionCallback;

public class AnalysisPagerActivity extends ThuitActivity implements SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = "fr.raldario";

    /**
     * Key used for the launch intent extras, the saved state and the returned result.
     */
    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.analysis.AnalysisPagerActivity.record";

    protected SwipeRefreshLayout mSwipeRefresh;

    private ViewPager mViewPager;

    private SampleRecord mSampleRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis_pager);

        // Saved state takes precedence over the intent extras; newInstance stores the record under
        // EXTRA_RECORD.
        Bundle infos = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mSampleRecord = (SampleRecord) infos.getSerializable(EXTRA_RECORD);

        mSwipeRefresh = findViewById(R.id.analysis_refresh);
        mSwipeRefresh.setOnRefreshListener(this);

        mViewPager = (ViewPager) findViewById(R.id.analysis_pager);
        // The pager adapter gets the record as it is at creation; later changes reach the pages
        // through onPageSelected.
        AnalysisPagerAdapter mAdapter = new AnalysisPagerAdapter(getSupportFragmentManager(), this, mEnvironment, mSampleRecord);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // For each of the sections in the app, add a tab to the action bar.
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // Tab to page; onPageSelected handles the reverse direction.
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };

        int length = mAdapter.getCount();
        // One tab per page, added in page order, so tab index and page index match.
        for (int i = 0; i < length; i++) {
            // Create a tab showing the page's icon view, selecting the page when tapped.
            actionBar.addTab(
                    actionBar.newTab()
                            .setCustomView(mAdapter.getIconView(i))
                            .setTabListener(tabListener));
        }

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                getSupportActionBar().setSelectedNavigationItem(i);
                mViewPager.setCurrentItem(i);
                // Finds the page fragment by its android:switcher tag built from the pager id and
                // position; before that page exists the result is null and nothing is updated.
                Fragment f = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.analysis_pager + ":" + i);
                if (f != null) {
                    AnalysisFragment fb = (AnalysisFragment) f;
                    // The fragment's own record may be stale after edits on other pages, so it
                    // takes the host's copy. The cast assumes every page is an AnalysisFragment.
                    fb.mSampleRecord = mSampleRecord;
                    fb.getAdapter().setSampleRecord(mSampleRecord);
                    fb.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // First sync at creation; onRefresh starts the same task.
        new BiologyAnalysisSync(AnalysisPagerActivity.this, mEnvironment).execute();
    }

    /**
     * Builds the launch intent with the record under EXTRA_RECORD, the key that onCreate reads.
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecord) {
        Intent intent = new Intent(context, AnalysisPagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, sampleRecord);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_analysis_pager, menu);
        // Hide the call button when no emergency phone is set
        if (mEnvironment.getEmergencyPhone() == null) {
            MenuItem menuItem = menu.findItem(R.id.action_apps_call);
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            returnAnalysis();
            return true;
        }

        if (id == R.id.action_apps_call) {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", bundle);

            // The call starts only once permission is granted; if refused, the explanation dialog
            // appears only while the activity is in the foreground.
            PermissionRequest.checkCallPermission(this, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
                    startActivity(intent);
                }

                @Override
                public void permissionRefused() {
                    if (isInForeground()) {
                        new AlertDialog.Builder(AnalysisPagerActivity.this).
                                setMessage(getString(R.string.permission_error_phone))
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back returns the record in the same way as the home button.
        returnAnalysis();
    }

    @Override
    public void onRefresh() {
        new BiologyAnalysisSync(AnalysisPagerActivity.this, mEnvironment).execute();
    }

    /**
     * Background refresh of biology analyses; its context must be an AnalysisPagerActivity,
     * because both completion paths cast to it to stop the spinner.
     */
    static class BiologyAnalysisSync extends PadAsyncTask<Void, Void, Void> {

        BiologyAnalysisSync(Activity activity, Environment environment) {
            super(activity, environment);
        }

        @Override
        protected Void doIt(Void... voids) {
            try {
                // HTTP status errors are ignored so the task still completes through
                // onSuccessExecute; the fetched result is not used here.
                new BiologyAnalysisDaoImpl(getContext()).find(getEnvironment());
            } catch (HttpStatusCodeException ignored) {
            }
            return null;
        }

        @Override
        protected void onSuccessExecute(Void aVoid) {
            ((AnalysisPagerActivity) getContext()).mSwipeRefresh.setRefreshing(false);
        }

        @Override
        protected void onFailExecute(Exception e) {
            ((AnalysisPagerActivity) getContext()).mSwipeRefresh.setRefreshing(false);
            // The spinner is stopped before the base class handles the failure.
            super.onFailExecute(e);
        }
    }

    /**
     * Return the sample record to the caller
     */
    private void returnAnalysis() {
        // Returns the current record with RESULT_OK and closes the activity.
        Bundle bundle = new Bundle();
        bundle.putSerializable(AnalysisPagerActivity.EXTRA_RECORD, mSampleRecord);
        Intent result = new Intent();
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    public void detailActivity(final View v) {
        // The view's tag must hold a BiologyAnalysisBeans, otherwise the cast fails.
        BiologyAnalysisBeans b = (BiologyAnalysisBeans) v.getTag();
        Context context = this;
        Intent detailles = AnalysisDetailActivity.newIntance(this, mEnvironment, b);
        context.startActivity(detailles);
    }

    /**
     * Fragments call this after every change; the next page selection passes the record on to that
     * page.
     */
    public void setSampleRecord(SampleRecord sampleRecord) {
        mSampleRecord = sampleRecord;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the record, with all edits from every page, so onCreate can restore it.
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }

}
