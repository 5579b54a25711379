/*
 * Lists the patients of the current sampler and lets the user search, filter and open one to start
 * an appointment. The first page is read from the local patient DAO on each resume, a PatientTask
 * queries the remote sampler DAO and then reloads that page, and further pages are appended as the
 * list scrolls. Search text, sex toggles, the deceased toggle and the birthdate dialog all write
 * into the one mFilter, which the adapter also holds, and then call performFilter. Drive-type
 * offices skip the establishment filter and the remote load. PatientTask casts its context back to
 * this activity, so it must be built with this activity.
 */
package fr.raldario.thuit.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.utils.Asynchronous;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.PatientAdapter;
import fr.raldario.thuit.activities.menu.PatientMenu;
import fr.raldario.thuit.activities.utils.AlertDialogFactory;
import fr.raldario.thuit.activities.utils.ContextMenuRecyclerView;
import fr.raldario.thuit.activities.utils.EndlessRecyclerOnScrollListener;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.rest.PatientSamplerDaoImpl;
import fr.raldario.thuit_core.dao.sql.ThuitPatientDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PatientsActivity extends ThuitActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Page size for each local query: the first page is rows 0 to 199, and each further page
     * starts 200 rows later.
     */
    private static final long LIMIT_SQL = 200;
    private static final String TAG = "fr.raldario";

    private LinearLayoutManager mLayoutManager;
    private PatientAdapter mAdapter;
    private ContextMenuRecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Shared with PatientAdapter from onCreate, so filter changes are made by mutating these
     * fields and not by passing text to the adapter filter.
     */
    private final ThuitPatientDaoImpl.ThuitPatientFilter mFilter = new ThuitPatientDaoImpl.ThuitPatientFilter();
    private PatientMenu mContextMenu;
    /**
     * Cleared once the mandatory birthdate dialog returns, which hides the search and filter menu
     * items on the next menu rebuild.
     */
    private boolean mFilterEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patients);

        // The add button appears only when the params allow phone creation, and the office is
        // either absent or set to a phone creation mode; an office with a null mode id keeps the
        // button hidden.
        if ((mEnvironment.getParams().getPatientCreate() == ThuitParamsBeans.PatientCreate.PHONE || mEnvironment.getParams().getPatientCreate() == ThuitParamsBeans.PatientCreate.PHONE_WEB) &&
                (mEnvironment.getOffice() == null || (mEnvironment.getOffice().getPatientCreateModeId() != null && (mEnvironment.getOffice().getPatientCreateModeId().equals(CatalogDao.PATIENT_CREATE_PHONE) || mEnvironment.getOffice().getPatientCreateModeId().equals(CatalogDao.PATIENT_CREATE_PHONE_WEB))))) {
            this.findViewById(R.id.patients_add).setVisibility(View.VISIBLE);
        }

        mSwipeLayout = findViewById(R.id.patients_swipe_container);
        mSwipeLayout.setOnRefreshListener(this);

        mRecyclerView = findViewById(R.id.patients_list);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setOnScrollListener(scrollListener());
        mRecyclerView.setFocusable(false);
        registerForContextMenu(mRecyclerView);

        // Drive offices get no establishment constraint, so their filter is not narrowed to one
        // establishment.
        if (mEnvironment.getOffice() == null || !CatalogDao.ESTABLISHMENT_SAMPLE_TYPE_DRIVE.equals(mEnvironment.getOffice().getNatureId())) {
            mFilter.establishmentSamplerPK = getEstablishmentSampler();
        }
        // Starts at false rather than null so the first dcdFilter tap flips it to true.
        mFilter.deathday = false;

        mAdapter = new PatientAdapter(this, mEnvironment, mFilter);
        mAdapter.setSelectedListener(selectedListener);
        mRecyclerView.setAdapter(mAdapter);

        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(headersDecor);

        // Either birthdate setting forces the dialog; only the skip variant gets a skip choice, as
        // the flag passed in mandatoryBirthdate shows.
        if (CatalogDao.BIRTHDAY_MANDATORY.toString().equals(mEnvironment.getSampler().getPatientFilterControlPK()) || CatalogDao.BIRTHDAY_MANDATORY_SKIP.toString().equals(mEnvironment.getSampler().getPatientFilterControlPK())) {
            mandatoryBirthdate();
        }

        // The spinner is started here because PatientTask turns it off in its success and failure
        // callbacks.
        if (mEnvironment.getOffice() == null || !CatalogDao.ESTABLISHMENT_SAMPLE_TYPE_DRIVE.equals(mEnvironment.getOffice().getNatureId())) {
            mSwipeLayout.setRefreshing(true);
            new PatientTask(this, mEnvironment).execute();
        }
    }

    public void mandatoryBirthdate() {
        // The list stays hidden until a birthdate is given or skipped, so no unfiltered patients
        // are shown first.
        mSwipeLayout.setVisibility(View.INVISIBLE);
        AlertDialogFactory.createBirthdate(this, CatalogDao.BIRTHDAY_MANDATORY_SKIP.toString().equals(mEnvironment.getSampler().getPatientFilterControlPK()), new AlertDialogFactory.OnBirthdateListener() {

            @Override
            public void onDate(DialogInterface dialog, Date date) {
                if (date != null) {
                    mFilter.birthday = date;
                    performFilter();
                    mSwipeLayout.setVisibility(View.VISIBLE);
                }
                // This runs even when the date is null, so the search and filter items are hidden
                // whether or not a date was applied.
                mFilterEnabled = false;
                invalidateOptionsMenu();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog leaves the screen, as the list cannot be used without its
                // required birthdate.
                finish();
            }

            @Override
            public void onSkip(DialogInterface dialog) {
                mSwipeLayout.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        }).show();
    }

    private String getEstablishmentSampler() {
        // A replacement sampler takes its establishment from the first user key whose form field
        // is the replacement establishment; with no such key the method returns null and
        // mFilter.establishmentSamplerPK is set to null. Other samplers use their own
        // establishment key.
        if (mEnvironment.getSampler().getFonctionId().equals(SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT)) {
            List<UserKeyBeans> keys = new LinkedList<>(mEnvironment.getUser().getKeys());
            for (UserKeyBeans key : keys) {
                if (key.getFormFieldId().equals(UserKeyBeans.REMPLACEMENT_SAMPLER_ESTABLISHMENT_SAMPLE)) {
                    return Long.toString(key.getDataId());
                }
            }
            return null;
        }
        return mEnvironment.getSampler().getEstablishmentSamplerPK();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and after returning from another screen, replacing the adapter
        // content with the first 200 local rows so edits made elsewhere show up.
        List<PatientBeans> patients = new ThuitPatientDaoImpl(this).findBySampler(mEnvironment, mFilter, 0L, LIMIT_SQL);
        mAdapter.clear();
        mAdapter.addAll(patients);
    }

    private EndlessRecyclerOnScrollListener scrollListener() {
        // The 100 is passed as the listener's second argument; each onLoadMore call fetches one
        // more page in the background.
        return new EndlessRecyclerOnScrollListener(mLayoutManager, 100) {
            @Override
            public void onLoadMore(int current_page) {
                new Asynchronous<Void, Void, List<PatientBeans>>(PatientsActivity.this) {

                    @Override
                    protected List<PatientBeans> doIt(Void... params) {
                        // Offset is (current_page - 1) * 200, so current_page 2 reads rows 200 to
                        // 399 and current_page 3 reads rows 400 to 599.
                        return new ThuitPatientDaoImpl(PatientsActivity.this).findBySampler(mEnvironment, mFilter, ((current_page - 1) * LIMIT_SQL), LIMIT_SQL);
                    }

                    @Override
                    protected void onSuccessExecute(List<PatientBeans> patients) {
                        mAdapter.addAll(patients);
                        mAdapter.notifyDataSetChanged();
                    }
                }.execute();
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_patients, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem item = menu.findItem(R.id.action_search);
        // With the filter disabled the search field is never wired, so only the hidden item
        // remains.
        if (mFilterEnabled) {
            SearchView searchView = (SearchView) item.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(getTextChangeListener());
        } else {
            item.setVisible(false);
        }

        menu.findItem(R.id.action_filter).setVisible(mFilterEnabled);

        return super.onCreateOptionsMenu(menu);
    }

    private SearchView.OnQueryTextListener getTextChangeListener() {
        return new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                parseSearchText(newText);
                performFilter();
                return true;
            }

            private void parseSearchText(String newText) {
                // Any text whose digits number exactly eight is taken as a birthdate, for example
                // "12/03/1985" gives "12031985"; anything else is a name search.
                String onlyNumber = newText.replaceAll("[^\\d]", "");
                if (onlyNumber.length() == 8) {
                    mFilter.name = null;
                    String dateFormat;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // The locale pattern decides day, month and year order, so "12031985"
                        // reads as 12 March in a day-first locale and as 3 December in a
                        // month-first one.
                        dateFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ddMMyyyy");
                    } else {
                        dateFormat = "ddMMyyyy";
                    }
                    // Separators are removed from the pattern because they were removed from the
                    // digits, so a pattern such as "dd/MM/yyyy" becomes "ddMMyyyy".
                    dateFormat = dateFormat.replaceAll("[^dMy]", "");
                    java.text.DateFormat df = new SimpleDateFormat(dateFormat, Locale.getDefault());
                    try {
                        mFilter.birthday = df.parse(onlyNumber);
                    } catch (ParseException e) {
                        // When the digits don't parse as a date, the raw eight digits are kept in
                        // birthdayString instead.
                        mFilter.birthdayString = onlyNumber;
                    }
                } else {
                    // Date criteria are cleared here so a shorter or longer query stops matching
                    // on an earlier birthdate.
                    mFilter.birthday = null;
                    mFilter.birthdayString = null;
                    mFilter.name = newText;
                }
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == R.id.action_filter) {
            View filters = findViewById(R.id.patients_filters);
            // Shows or hides the filter bar that holds the sex and deceased buttons.
            if (filters.getVisibility() == View.GONE) {
                filters.setVisibility(View.VISIBLE);
            } else {
                filters.setVisibility(View.GONE);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private SelectedListener selectedListener = new SelectedListener() {
        @Override
        public void onSelectedItem(Context context, Environment environment, View v, int position) {
            PatientBeans patient = mAdapter.getItem(position);
            if (patient != null) {
                // The sample record is built from the current sampler and the tapped patient and
                // handed to AppointmentActivity.
                SampleRecordFactory mSampleRecordFactory = new SampleRecordFactory(context, mEnvironment);
                mSampleRecordFactory.withSampler(mEnvironment.getSampler()).withPatient(patient);

                Intent intent = AppointmentActivity.newInstance(context, mSampleRecordFactory.build());
                context.startActivity(intent);
            }
        }

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View v, int position) {
            // The analytics event carries an empty bundle, so it records only that the patient
            // menu was opened.
            mRecyclerView.openContextMenu(position);
            final Bundle params = new Bundle();
            FirebaseAnalytics.getInstance(PatientsActivity.this).logEvent("patient_menu", params);
            return true;
        }
    };

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, view, menuInfo);
        if (view.getId() == R.id.patients_list) {
            ContextMenuRecyclerView.RecyclerContextMenuInfo info = (ContextMenuRecyclerView.RecyclerContextMenuInfo) menuInfo;
            PatientBeans patient = mAdapter.getItem(info.getPosition());
            // A new PatientMenu is made for each menu opening and kept until onContextItemSelected
            // uses it.
            mContextMenu = new PatientMenu();
            mContextMenu.setCallback(new PatientMenu.PatientMenuCallBack() {
                @Override
                public void onClose(PatientMenu patientMenu, PatientBeans patient, int resultMask) {
                    // Refresh the list when the menu result has flag 0x400 set
                    if ((resultMask & 0x400) != 0) {
                        performFilter();
                    }
                }
            });
            mContextMenu.fill(this, mEnvironment, menu, patient);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Relies on onCreateContextMenu having set mContextMenu for this opening; it is then
        // cleared so a later selection cannot reuse a stale menu.
        boolean ret = mContextMenu.onSelectedItem(item);
        mContextMenu = null;
        return ret;
    }

    @Override
    public void onRefresh() {
        // Drive offices never load from the remote DAO, so a pull only stops the spinner.
        if (mEnvironment.getOffice() != null && CatalogDao.ESTABLISHMENT_SAMPLE_TYPE_DRIVE.equals(mEnvironment.getOffice().getNatureId())) {
            mSwipeLayout.setRefreshing(false);
        } else {
            new PatientTask(this, mEnvironment).execute();
        }
    }

    public void sexMFilter(View v) {
        sexFilter(v, "M");
    }
    public void sexFFilter(View v) {
        sexFilter(v, "F");
    }
    public void sexIFilter(View v) {
        sexFilter(v, "I");
    }
    /**
     * Each tap adds or removes one sex code in the filter set; alpha 1.0 marks an included code
     * and 0.5 an excluded one.
     */
    private void sexFilter(View v, String sex) {
        if (mFilter.sex.contains(sex)) {
            mFilter.sex.remove(sex);
            v.setAlpha(0.5f);
        } else {
            mFilter.sex.add(sex);
            v.setAlpha(1.0f);
        }
        performFilter();
    }

    public void dcdFilter(View v) {
        // Null becomes true, and after that each tap flips the value; from the false set in
        // onCreate, taps give true, false, true.
        if (mFilter.deathday == null) {
            mFilter.deathday = true;
        } else {
            mFilter.deathday = ! mFilter.deathday;
        }
        if (mFilter.deathday) {
            v.setAlpha(1.0f);
        } else {
            v.setAlpha(0.5f);
        }
        performFilter();
    }

    private void performFilter() {
        // No text is passed: the adapter filter gets its criteria from mFilter.
        mAdapter.getFilter().filter(null);
    }

    private static class PatientTask extends PadAsyncTask<Void, List<PatientBeans>, Collection<PatientBeans>> {

        PatientTask(Context context, Environment env) {
            super(context, env);
        }

        @Override
        protected List<PatientBeans> doIt(Void... voids) {
            // The return value of the remote call is not used; the list comes from the local query
            // on the next line.
            new PatientSamplerDaoImpl(getContext()).findBySampler(getEnvironment());
            return new ThuitPatientDaoImpl(getContext()).findBySampler(getEnvironment(), ((PatientsActivity) getContext()).mFilter, 0L, LIMIT_SQL);
        }

        @Override
        protected void onSuccessExecute(Collection<PatientBeans> patients) {
            // Replaces the list with the first page and stops the spinner only when a result came
            // back.
            if (patients != null) {
                ((PatientsActivity) getContext()).mAdapter.clear();
                ((PatientsActivity) getContext()).mAdapter.addAll(patients);
                ((PatientsActivity) getContext()).mSwipeLayout.setRefreshing(false);
            }
        }

        @Override
        protected void onFailExecute(Exception exception) {
            ((PatientsActivity) getContext()).mSwipeLayout.setRefreshing(false);
            super.onFailExecute(exception);
        }
    }

    public void addPatient(View caller) {
        Intent intent = PatientActivity.newInstance(this);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the intent used by other screens to open this list.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, PatientsActivity.class);
    }

}
