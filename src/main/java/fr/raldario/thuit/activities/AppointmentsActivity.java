/*
 * Shows one day's appointments for the current sampler in a list with sticky section headers.
 * Every reload path reads the local table through the SQL appointment DAO with the same three
 * fields: mDate, mOfficePK and mFilter. These paths are the sync receiver, the context-menu
 * callback, the establishment spinner, onResume and RdvTask. onCreate must fill those fields and
 * build the adapter before onResume first uses them. onResume registers three receivers that
 * onPause unregisters, and onPause also saves the sampler locally and uploads it. The overflow
 * button carries a count badge drawn into a bitmap; a change in its total is broadcast once, and
 * this screen listens for that broadcast too.
 */
package fr.raldario.thuit.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.StaffBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.dao.sql.VideoDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.AppointmentsAdapter;
import fr.raldario.thuit.activities.adapter.SamplerEstablishmentAdapter;
import fr.raldario.thuit.activities.analysis.catalog.CatalogAnalysActivity;
import fr.raldario.thuit.activities.dmdiv.LabpadSyncActivity;
import fr.raldario.thuit.activities.menu.AppointmentMenu;
import fr.raldario.thuit.activities.utils.ContextMenuRecyclerView;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.StickyRecyclerHeadersTouchListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit.record.SampleRecordsSync;
import fr.raldario.thuit.services.SyncService;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.SamplerEstablishmentBeans;
import fr.raldario.thuit_core.dao.rest.PrescriptionDaoImpl;
import fr.raldario.thuit_core.dao.rest.SamplerDaoImpl;
import fr.raldario.thuit_core.dao.rest.ThuitFactDaoImpl;
import fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.DmdivResultDaoImpl;
import fr.raldario.thuit_core.dao.sql.EstablishmentSampleDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class AppointmentsActivity extends ThuitActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Tag used only by the Log.e call in onResume.
     */
    private static final String TAG = "fr.raldario";

    /**
     * The day being shown. It is read from saved state or launch extras in onCreate, falls back to
     * the current moment, and is passed to every appointment query, to the adapter and to RdvTask.
     */
    private Date mDate;

    /**
     * One key serves both the launch intent extra and the saved instance state, so a restored
     * screen and a freshly launched one read the date the same way.
     */
    private static final String EXTRA_DATE = "fr.raldario.thuit.activities.AppointmentsActivity.mDate";

    /**
     * La liste des rendez-vous
     */
    private ContextMenuRecyclerView mRecyclerView;

    /**
     * Layout de rafraichissement
     */
    private SwipeRefreshLayout mSwipeLayout;

    /**
     * Key written by both newInstance factories and by onSaveInstanceState.
     */
    private static final String EXTRA_ALERT_PASSWORD = "fr.raldario.thuit.activities.AppointmentsActivity.mAlertPassword";

    /**
     * Holds the displayed appointments. Every reload replaces its list with setAppointments and
     * then calls notifyDataSetChanged, which also triggers the header-invalidating observer
     * registered in onCreate.
     */
    private AppointmentsAdapter mAdapter;

    /**
     * Built in onCreateContextMenu and cleared in onContextItemSelected, so an item selection
     * relies on a menu having just been created for the long-pressed row.
     */
    private AppointmentMenu mContextMenu;

    /**
     * Server key of the current office, or null when the environment has no office. It narrows
     * every local and server appointment query and changes when a replacement establishment is
     * chosen.
     */
    private String mOfficePK;

    /** The badge total last sent to the launcher: this screen hears its own BADGE broadcast. */
    private long mBadgeTotal = -1;

    /**
     * One shared filter object, handed to the adapter and to every findBySampler call, so a toggle
     * of a status button affects both what is queried and what the adapter filters.
     */
    private final AppointmentDaoImpl.AppointmentFilter mFilter = new AppointmentDaoImpl.AppointmentFilter();

    /**
     * Present only for samplers whose function is replacement; onCreate finds it before
     * loadSamplerEstablishment uses it.
     */
    private FloatLabelSpinner mSpinnerRemplacement;
    private SamplerEstablishmentAdapter mSamplerEstablishmentAdapter;

    /**
     * Le selecteur d'option sur un rv
     */
    private SelectedListener selectedListener = new SelectedListener() {
        // A tap builds a sample record from the tapped appointment and opens AppointmentActivity
        // with it; a position with no appointment returns without starting anything.
        @Override
        public void onSelectedItem(final Context context, final Environment environment,
                                   final View selectedView, final int position) {
            AppointmentBeans appointmentBeans = mAdapter.getItem(position);
            if (appointmentBeans == null) {
                return;
            }
            // The factory is given the activity's mEnvironment rather than the environment
            // argument.
            SampleRecordFactory factory = new SampleRecordFactory(context, mEnvironment);
            factory.withAppointment(appointmentBeans);
            context.startActivity(AppointmentActivity.newInstance(context, factory.build()));
        }

        // Opening the context menu with the position lets onCreateContextMenu read that position
        // back from RecyclerContextMenuInfo. An analytics event with an empty bundle is logged,
        // and returning true consumes the long press.
        @Override
        public boolean onLongPressItem(final Context context, final Environment environment, final View selectedView, final int position) {
            mRecyclerView.openContextMenu(position);
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(AppointmentsActivity.this).logEvent("patient_menu", bundle);
            return true;
        }
    };

    /**
     * Reception du broadcast
     */
    private BroadcastReceiver appointmentReceiver = new BroadcastReceiver() {
        // Registered on the LocalBroadcastManager for the record sync action in onResume. On each
        // broadcast it re-reads the day's appointments from the local table and refreshes the
        // list; the lock is the receiver object itself.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ne pas faire d'action simultané
            synchronized (this) {
                Bundle extra = intent.getExtras();
                // Broadcasts without extras are ignored and leave the list untouched.
                if (extra != null) {
                    try {
                        List<AppointmentBeans> appointments = new AppointmentDaoImpl(AppointmentsActivity.this).
                                findBySampler(
                                        mEnvironment,
                                        mEnvironment.getSampler().getServerPK(),
                                        mOfficePK,
                                        mDate,
                                        mFilter);
                        mAdapter.setAppointments(appointments);
                        mAdapter.notifyDataSetChanged();
                    } catch (DaoException e) {
                        // On a DAO failure the current list stays on screen and the exception is
                        // only reported.
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    };

    /**
     * Receiver de l'etat du badge
     */
    private BroadcastReceiver badgeBroadcardReceiver = new BroadcastReceiver() {
        // Registered globally for the BADGE action, so it also receives the broadcast that
        // overflowBadge sends; any broadcast carrying extras triggers a recount.
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extra = intent.getExtras();
            if (extra != null) {
                // The recount stops itself: the total now equals mBadgeTotal, so overflowBadge
                // returns before broadcasting again.
                overflowBadge();
            }
        }
    };

    /**
     * Registered for connectivity changes in onResume; it shows the offline banner whenever there
     * is no active network or the active one is not connected.
     */
    private BroadcastReceiver connectivityStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            TextView offline = (TextView) AppointmentsActivity.this.findViewById(R.id.apps_offline);
            if (activeNetwork != null && activeNetwork.isConnected()) {
                offline.setVisibility(View.GONE);
            } else {
                offline.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Sets up the screen state that onResume depends on: date, office key, spinner, list, filter
     * sections, adapter, sticky headers and the offline banner text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appointments);

        // Creation
        Bundle extras = getIntent().getExtras();
        // On a fresh launch the intent extras stand in for saved state, so the date is read from
        // one bundle in both cases.
        if (savedInstanceState == null) {
            savedInstanceState = extras;
        }
        // With no office in the environment, mOfficePK stays null and queries run without an
        // office key.
        if (mEnvironment.getOffice() != null) {
            mOfficePK = mEnvironment.getOffice().getServerPK();
        }

        savedInstanceState.getBoolean(EXTRA_ALERT_PASSWORD, false);
        // Missing date falls back to the current moment, time of day included.
        mDate = (Date) savedInstanceState.getSerializable(EXTRA_DATE);
        if (mDate == null) {
            mDate = new Date();
        }

        // activer le rafraichissement
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.apps_swipe_container);
        // A swipe calls onRefresh, which may start RdvTask.
        mSwipeLayout.setOnRefreshListener(this);

        // spinner de remplacement
        if (mEnvironment.getSampler().getFonctionId().equals(SamplerBeans.SAMPLER_FUNCTION_REMPLACEMENT)) {
            // Only samplers with the replacement function see the grey rule and the establishment
            // spinner row. The spinner must be found before loadSamplerEstablishment, which fills
            // it.
            final View view = findViewById(R.id.apps_hr_grey);
            final RelativeLayout relative_remplacement = (RelativeLayout) findViewById(R.id.apps_relative_remplacement);

            mSpinnerRemplacement = (FloatLabelSpinner) findViewById(R.id.spinner_remplacement);

            view.setVisibility(View.VISIBLE);
            relative_remplacement.setVisibility(View.VISIBLE);

            loadSamplerEstablishment();
        }

        // La liste des rendez-vous
        mRecyclerView = (ContextMenuRecyclerView) findViewById(R.id.apps_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Five sections are placed in the filter before the adapter is built, so the first query
        // and the adapter both start with them.
        mFilter.sections.add(AppointmentBeans.Section.WAITING_SAMPLE);
        mFilter.sections.add(AppointmentBeans.Section.TODO_SAMPLER);
        mFilter.sections.add(AppointmentBeans.Section.TODO_ESTABLISHMENT);
        mFilter.sections.add(AppointmentBeans.Section.PRE_REQUEST);
        mFilter.sections.add(AppointmentBeans.Section.SAMPLE);

        // The adapter receives the same filter object and date that the queries use.
        mAdapter = new AppointmentsAdapter(this, mEnvironment, mFilter, mDate);
        // One decoration instance draws the sticky headers; the same one is given to the header
        // touch listener and invalidated by the data observer below.
        final StickyRecyclerHeadersDecoration mDecoration = new StickyRecyclerHeadersDecoration(mAdapter);
        mRecyclerView.addItemDecoration(mDecoration);
        mAdapter.setSelectedListener(selectedListener);
        mRecyclerView.setAdapter(mAdapter);

        // Without this registration onCreateContextMenu would never be called for the list.
        registerForContextMenu(mRecyclerView);

        // Clic sur le header
        final StickyRecyclerHeadersTouchListener mHeaderTouchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, mDecoration);
        // A header tap toggles the section of the item at the header's position; an item without a
        // section leaves the list as is.
        mHeaderTouchListener.setOnHeaderClickListener(
                new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                    @Override
                    public void onHeaderClick(View header, int position, long headerId) {
                        final AppointmentBeans.Section section = mAdapter.getItem(position).getSection();
                        if (section != null) {
                            mAdapter.toggle(section);
                        }
                    }
                });
        mRecyclerView.addOnItemTouchListener(mHeaderTouchListener);
        // Cached headers are invalidated on every notifyDataSetChanged, so headers redraw after
        // each reload or toggle.
        final RecyclerView.AdapterDataObserver recyclerObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                mDecoration.invalidateHeaders();
            }
        };
        mAdapter.registerAdapterDataObserver(recyclerObserver);

        // Text is set once here; the connectivity receiver only changes its visibility.
        TextView textViewOffline = (TextView)findViewById(R.id.apps_offline);
        textViewOffline.setText(getString(R.string._error_offline, getString(R.string.app_name)));


    }

    /**
     * Posted to the decor view so it runs after layout, when the overflow button may exist. The
     * button is found by its content description; when none matches, as before the menu is drawn,
     * nothing happens. The first match must be an AppCompatImageView.
     */
    private void overflowBadge() {
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.post(new Runnable() {
            public void run() {
                final String overflowDesc = getString(R.string.accessibility_overflow);
                final ArrayList<View> outViews = new ArrayList<>();
                decorView.findViewsWithText(outViews, overflowDesc,
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (outViews.isEmpty()) {
                    return;
                }

                final AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);

                try {

                    // The badge total has four parts: unread analysis results for this sampler and
                    // office, unseen videos, 1 when the personal mail is missing, and
                    // unsynchronised results for the DMDIV_LABPAD catalog. For example 2 + 1 + 1 +
                    // 0 gives 4.
                    long unreadResultCount = new AnalysisResultHeaderDaoImpl(AppointmentsActivity.this).
                            count(mEnvironment,
                                    mEnvironment.getSampler().getServerPK(),
                                    mOfficePK,
                                    Boolean.FALSE);

                    long unseenVideoCount = new VideoDaoImpl(AppointmentsActivity.this).
                            count(mEnvironment,
                                    Boolean.FALSE);

                    // The same missing-mail condition turns the profile menu title red in
                    // onCreateOptionsMenu.
                    long secretCount = mEnvironment.getSampler().getMailPersonal() == null ? 1 : 0;

                    long dmdivCount = new DmdivResultDaoImpl(AppointmentsActivity.this)
                            .findNotSync(
                                    mEnvironment,
                                    CatalogDao.DMDIV_LABPAD)
                            .size();

                    long total = unreadResultCount + unseenVideoCount + secretCount + dmdivCount;
                    Drawable icon = buildCounterDrawable((int) total,
                            R.drawable.ic_menu_moreoverflow_normal_holo_light);
                    // The icon is refreshed on every call, even when the total is unchanged; only
                    // the broadcast depends on a change.
                    overflow.setImageDrawable(icon);
                    // mBadgeTotal starts at -1, so the first total, even 0, is broadcast once.
                    // After that, only a changed total is broadcast, which is what stops the loop
                    // through badgeBroadcardReceiver.
                    if (total == mBadgeTotal) {
                        return;
                    }
                    mBadgeTotal = total;

                    // Envoi du badge au launcher
                    Intent intent = new Intent("fr.raldario.thuit.BADGE");
                    intent.putExtra("fr.raldario.thuit.BADGE", -1);
                    // Sent with sendBroadcast, not the local manager, so the globally registered
                    // badgeBroadcardReceiver also hears it. The extra makes the bundle non-null,
                    // so that receiver recounts.
                    AppointmentsActivity.this.sendBroadcast(intent);
                } catch (DaoException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }


    /**
     * Renders the badge layout off-screen into a bitmap. A background id of 0 means no background;
     * the menu items use 0 and the overflow uses the overflow icon. A count of 0 hides the number,
     * so 12 shows "12" while 0 shows only the background.
     */
    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        View view = LayoutInflater.from(this).inflate(R.layout.menu_notification_badge_layout, null);

        if (backgroundImageId != 0) {
            view.setBackgroundResource(backgroundImageId);
        }

        TextView textView = (TextView) view.findViewById(R.id.count);
        if (count == 0) textView.setVisibility(View.GONE);
        else textView.setText(String.valueOf(count));

        if (Build.VERSION.SDK_INT <= 18) {
            view.setLayoutParams(new ViewGroup.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight()));
        }

        // The view is never attached to a window, so it must be measured and laid out by hand
        // before the drawing cache has a size; UNSPECIFIED lets it take its natural size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredWidth());

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // createBitmap copies the cache, so the bitmap survives the cache being disabled on the
        // next line.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Lists the establishments active now: a start date that is null or not after now, and an end
     * date that is null or strictly after now. For example, an end equal to now excludes the
     * entry. Each active entry's establishment sample is looked up by server key; a failed lookup
     * is reported and adds nothing to the second list.
     */
    private void loadSamplerEstablishment() {
        List<SamplerEstablishmentBeans> sesList = new ArrayList<>();
        List<EstablishmentSampleBeans> listEstablishmentSample = new ArrayList<>();
        Date date = new Date();
        EstablishmentSampleBeans es;
        for (SamplerEstablishmentBeans sampler : mEnvironment.getSampler().getSamplerEstablishmentList()) {
            if (((sampler.getBeginDate() == null) || (date.after(sampler.getBeginDate()) || date.equals(sampler.getBeginDate())))
                    && ((sampler.getEndDate() == null || (date.before(sampler.getEndDate()))))) {

                sesList.add(sampler);
                try {
                    es = new EstablishmentSampleDaoImpl(this).findByServerPK(mEnvironment, Long.toString(sampler.getEstablishmentSampleId()));
                    listEstablishmentSample.add(es);
                } catch (DaoException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }

        // The adapter receives both lists before it is attached to the spinner.
        mSamplerEstablishmentAdapter = new SamplerEstablishmentAdapter(this, mEnvironment);
        mSamplerEstablishmentAdapter.setSamplerEstablishments(sesList);
        mSamplerEstablishmentAdapter.setEstablishmentSamples(listEstablishmentSample);

        mSamplerEstablishmentAdapter.notifyDataSetChanged();
        mSpinnerRemplacement.getSpinner().setAdapter(mSamplerEstablishmentAdapter);
        // Preselects the entry whose key matches the current office.
        mSpinnerRemplacement.setSelection(mSamplerEstablishmentAdapter.getPosition(mOfficePK));

        // Choosing an establishment makes it the office, moves the user's replacement key to it,
        // looks up the default care enterprise and reloads the list for the new office.
        mSpinnerRemplacement.setOnItemChosenListener(new FloatLabelSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                List<AppointmentBeans> appointments = null;
                EstablishmentSampleBeans establishmentSample;
                // The search runs over a copy of the keys and stops at the first key whose form
                // field is the replacement establishment field; the original collection is edited
                // further down.
                LinkedList<UserKeyBeans> userKeys = new LinkedList<>(mEnvironment.getUser().getKeys());
                Iterator<UserKeyBeans> iterUserKeys = userKeys.iterator();
                UserKeyBeans userKey = null;
                while (iterUserKeys.hasNext()) {
                    UserKeyBeans uk = iterUserKeys.next();
                    if (uk.getFormFieldId().equals(UserKeyBeans.REMPLACEMENT_SAMPLER_ESTABLISHMENT_SAMPLE)) {
                        userKey = uk;
                        break;
                    }
                }


                SamplerEstablishmentBeans sampEstSelected = (SamplerEstablishmentBeans) mSamplerEstablishmentAdapter.getItem(position);
                long estabId = sampEstSelected.getEstablishmentSampleId();

                try {
                    // If this lookup fails the office becomes null, while mOfficePK keeps its
                    // previous value because of the null check below.
                    establishmentSample = new EstablishmentSampleDaoImpl(AppointmentsActivity.this).findByServerPK(mEnvironment, Long.toString(estabId));
                } catch (DaoException e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                    establishmentSample = null;
                }

                mEnvironment.setOffice(establishmentSample);
                if (mEnvironment.getOffice() != null) {
                    mOfficePK = mEnvironment.getOffice().getServerPK();
                }

                // The key is removed, given the new establishment id and added back, and the user
                // is flagged as not synchronised.
                if (userKey != null) {
                    mEnvironment.getUser().getKeys().remove(userKey);
                    userKey.setDataId(sampEstSelected.getEstablishmentSampleId());
                    mEnvironment.getUser().getKeys().add(userKey);
                    mEnvironment.getUser().setSync(false);
                }

                // The enterprise lookup runs first in the shared try, so if it throws, the
                // appointment query is skipped and appointments stays null.
                EnterpriseBeans enterpriseParDefaut = null;
                try {

                    // Recuperation de l'enterprise par default
                    enterpriseParDefaut = new EnterpriseDaoImpl(AppointmentsActivity.this)
                            .findByServerPK(
                                    mEnvironment,
                                    Long.toString(sampEstSelected.getLaboratoryCareDefaultId()));

                    // Recuperation des rendez vous du labo selectionné
                    appointments = new AppointmentDaoImpl(AppointmentsActivity.this)
                            .findBySampler(
                                    mEnvironment,
                                    mEnvironment.getSampler().getServerPK(),
                                    mOfficePK,
                                    mDate,
                                    mFilter);
                } catch (DaoException e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }


                // Set even when the lookup failed, in which case it is null.
                mEnvironment.setEstablishmentCareDefault(enterpriseParDefaut);

                mAdapter.setAppointments(appointments);
                mAdapter.notifyDataSetChanged();

                mEnvironment.resetRacingKey(AppointmentsActivity.this);

            }

            @Override
            public void onNothingChosen(View view, AdapterView<?> adapterView) {

            }
        });
    }

    public void syncStatusFilter(View view) {
        statusFilter(view, AppointmentBeans.Status.SYNCHRONIZED);
    }

    public void unsyncStatusFilter(View view) {
        statusFilter(view, AppointmentBeans.Status.UNSYNCHRONIZED);
    }

    public void errStatusFilter(View view) {
        statusFilter(view, AppointmentBeans.Status.ERROR);
    }

    /**
     * Toggles one status in the filter and dims the tapped button while that status is excluded:
     * alpha 0.5 when removed, 1 when added. For example, tapping the synchronised button while
     * SYNCHRONIZED is present removes it and dims the button. The adapter's date is then set again
     * and the filter rerun.
     */
    private void statusFilter(View view, AppointmentBeans.Status status) {
        if (mFilter.status.contains(status)) {
            mFilter.status.remove(status);
            view.setAlpha(0.5f);
        } else {
            mFilter.status.add(status);
            view.setAlpha(1f);
        }
        mAdapter.setDate(mDate);
        performFilter();
    }

    public void printableFilter(View view) {
        printStatusFilter(view, AppointmentBeans.PrintStatus.PRINTABLE);
    }

    public void printedFilter(View view) {
        printStatusFilter(view, AppointmentBeans.PrintStatus.PRINTED);
    }

    /**
     * Same toggle as statusFilter, applied to the print-status set of the filter.
     */
    private void printStatusFilter(View view, AppointmentBeans.PrintStatus status) {
        if (mFilter.printStatus.contains(status)) {
            mFilter.printStatus.remove(status);
            view.setAlpha(0.5f);
        } else {
            mFilter.printStatus.add(status);
            view.setAlpha(1f);
        }
        mAdapter.setDate(mDate);
        performFilter();
    }

    /**
     * The constraint is null; the criteria live in mFilter, the object given to the adapter at
     * construction.
     */
    private void performFilter() {
        mAdapter.getFilter().filter(null);
    }

    /**
     * Forwarding to Nammu is what makes the PermissionCallback objects in the camera and call
     * handlers fire.
     */
    @Override
    public void  onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onPatientClick(View view){
        startActivity(PatientsActivity.newInstance(this));
    }

    /**
     * Opens the scanner for QR codes once camera permission is granted. A refusal shows a dialog
     * only while the screen is in the foreground, and that check also guards the other refusal
     * dialogs here.
     */
    public void onQrcodeClick(View view) {
        PermissionRequest.checkCameraPermission(
                this,
                R.string.permission_label_camera_rationale_qrcode,
                new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        Intent intent = RecordScannerActivity.newInstance(AppointmentsActivity.this, mEnvironment, "QR_CODE");
                        startActivity(intent);
                    }

                    @Override
                    public void permissionRefused() {
                        if (isInForeground()) {
                            new AlertDialog.Builder(AppointmentsActivity.this)
                                    .setMessage(getString(R.string.permission_error_camera))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .create()
                                    .show();
                        }
                    }
                });
    }

    /**
     * Same flow as onQrcodeClick, but the scanner format comes from the environment parameters.
     */
    public void onBarcodeClick(View view) {
        PermissionRequest.checkCameraPermission(
                this,
                R.string.permission_label_camera_rationale_barcode,
                new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        Intent intent = RecordScannerActivity.newInstance(
                                AppointmentsActivity.this,
                                mEnvironment,
                                mEnvironment.getParams().getIpeBarcodeFormat());
                        startActivity(intent);
                    }

                    @Override
                    public void permissionRefused() {
                        if (isInForeground()) {
                            new AlertDialog.Builder(AppointmentsActivity.this)
                                    .setMessage(getString(R.string.permission_error_camera))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .create()
                                    .show();
                        }
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the date is kept; the password flag is always saved as false.
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_DATE, mDate);
        outState.putSerializable(EXTRA_ALERT_PASSWORD, false);
    }

    /**
     * Inflates the menu, then sets each item's visibility, badge icon or title from the
     * environment and from local counts. It runs again whenever onResume invalidates the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_appointments, menu);

        // The class is matched by simple name and its method is reached by reflection, so overflow
        // items show their icons without a compile-time dependency on that class. Any reflection
        // failure is only reported.
        if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
            try {
                //Récupère la méthode privée du menu
                Method m = menu.getClass().getDeclaredMethod(
                        "setOptionalIconsVisible", Boolean.TYPE);
                m.setAccessible(true);
                //Rend les icones visible dans le menu
                m.invoke(menu, true);
            } catch (NoSuchMethodException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (IllegalAccessException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (InvocationTargetException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        // The call item exists only when an emergency phone number is set.
        if (mEnvironment.getEmergencyPhone() == null) {
            menu.findItem(R.id.action_apps_call).setVisible(false);
        }

        // The collector item shows only when the collector key is "0" and the courier option is
        // active.
        menu.findItem(R.id.action_apps_collector)
                .setVisible("0".equals(mEnvironment.getSampler().getCollectorPK()) && mEnvironment.getParams().isCoursierActive());

        MenuItem action_apps_analysis_result =
                menu.findItem(R.id.action_apps_analysis_result);
        // The unread-result count is drawn on the icon only when above zero; otherwise the item
        // keeps its layout icon.
        if (action_apps_analysis_result != null) try {
            long count  = new AnalysisResultHeaderDaoImpl(this)
                    .count(
                            mEnvironment,
                            mEnvironment.getSampler().getServerPK(),
                            mOfficePK,
                            Boolean.FALSE);

            if (count > 0) {
                Drawable d = buildCounterDrawable((int) count, 0);
                action_apps_analysis_result.setIcon(d);
            }
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        MenuItem action_apps_vod =
                menu.findItem(R.id.action_apps_vod);
        if (action_apps_vod != null) try {
            long count = new VideoDaoImpl(this).count(mEnvironment, Boolean.FALSE);

            if (count > 0 ) {
                Drawable d = buildCounterDrawable((int) count, 0);
                action_apps_vod.setIcon(d);
            }
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The labpad sync item shows only when the DMDIV_LABPAD catalog exists locally and its
        // DateO is null; the unsynchronised count is drawn on it when above zero.
        CatalogBeans catalog = new CatalogDaoImpl(this).findByServerPK(mEnvironment, CatalogDao.DMDIV_LABPAD.toString());
        MenuItem action_apps_sync_labpad = menu.findItem(R.id.action_apps_sync_labpad);
        if (catalog != null && catalog.getDateO() == null ){
            try {
                long count = new DmdivResultDaoImpl(this).findNotSync(mEnvironment, CatalogDao.DMDIV_LABPAD).size();

                if (count > 0) {
                    Drawable d = buildCounterDrawable((int) count, 0);
                    action_apps_sync_labpad.setIcon(d);
                }
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }else{
            action_apps_sync_labpad.setVisible(false);
        }

        // The same missing-mail condition adds 1 to the overflow badge.
        MenuItem action_apps_profil = menu.findItem(R.id.action_apps_profil);
        if(mEnvironment.getSampler().getMailPersonal() == null){
            SpannableString s = new SpannableString(getText(R.string.appointments_button_profil));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            action_apps_profil.setTitle(s);
        }

        // Version
        MenuItem action_apps_version = menu.findItem(R.id.action_apps_version);
        // Shows the version name and code; disabling the item keeps it as a label that cannot be
        // tapped.
        action_apps_version.setTitle(getString(
                R.string.appointments_button_version,
                Environment.VERSION_DISPLAY,
                Integer.toString(Environment.VERSION_CODE)));
        action_apps_version.setEnabled(false);

        return true;
    }

    /**
     * Dispatches on the item id; handled items return true, and everything unmatched goes to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        // Pour appeler le numero d'urgence

        if (itemId == R.id.action_apps_call) {
            // ACTION_CALL dials directly, hence the call-permission check before the tel: URI
            // built from the emergency number is started.
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", bundle);

            PermissionRequest.checkCallPermission(
                    AppointmentsActivity.this,
                    new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
                            startActivity(callIntent);
                        }

                        @Override
                        public void permissionRefused() {
                            if (isInForeground()) {
                                new AlertDialog.Builder(AppointmentsActivity.this)
                                        .setMessage(getString(R.string.permission_error_phone))
                                        .setPositiveButton(android.R.string.ok, null)
                                        .create()
                                        .show();
                            }
                        }
                    });

            return true;
        }
        // Pour le menu pour filtrer la liste
        if (itemId == R.id.action_filter) {
            // The filter bar and its divider are shown or hidden together, based on the bar's
            // current visibility.
            View filters = findViewById(R.id.appointments_filters);
            View line = findViewById(R.id.apps_hr_filter);
            if (filters.getVisibility() == View.GONE) {
                filters.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            } else {
                filters.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            return true;
        }
        // Pour la carte (tous les rendez vous)
        if (itemId == R.id.action_apps_map) {
            //Déclaration de l'intent
            startActivity(MapActivity.newInstance(this, new ArrayList<>(mAdapter.getList())));
            return true;
        }
        // Pour le calendrier
        if (itemId == R.id.action_apps_calendar) {
            startActivity(CalendarActivity.newInstance(this));
            return true;
        }
        // Le menu de demande de course
        if (itemId == R.id.action_apps_collector) {
            startActivity(CollectorActivity.newInstance(this));
            return true;
        }
        if (itemId == R.id.action_apps_sync) {
            startActivity(SynchronizeActivity.newInstance(this));
            return true;
        }
        if (itemId == R.id.action_apps_sync_labpad) {
            startActivity(LabpadSyncActivity.newInstance(this));
            return true;
        }
        if (itemId == R.id.action_apps_examens) {
            startActivity(CatalogAnalysActivity.newInstance(this));
            return true;
        }
        if (itemId == R.id.action_apps_analysis_result) {
            startActivity(AnalysisResultsActivity.newInstance(this));
            return true;
        } else
            if (itemId == R.id.action_apps_settings) {
            startActivity(SettingsActivity.newInstance(this));
            return true;
        }else
            if (itemId == R.id.action_apps_ordo) {
            startActivity(RenewablesPrescriptionsActivity.newInstance(this));
            return true;
        }else
            if (itemId == R.id.action_apps_orders) {
                startActivity(OrdersActivity.newInstance(this));
                return true;
            }else
                if (itemId == R.id.action_apps_private_sales) {
                    startActivity(PrivateSalesActivity.newInstance(this));
                    }

        if (itemId == R.id.action_apps_vod) {
            startActivity(VideoActivity.newInstance(this));
            return true;
        }

        if (itemId == R.id.action_apps_sampler_password) {
            startActivity(SamplerPasswordActivity.newInstance(this, true));
            return true;
        }

        // Bouton Profil
        if(itemId == R.id.action_apps_profil){
            // Fetches the sampler from the server behind a spinner dialog that cannot be
            // cancelled. On success it replaces the environment's sampler and then opens
            // SamplerActivity.
            new PadAsyncTask<SamplerBeans, Void, SamplerBeans>(this, mEnvironment) {

                private ProgressDialog mProgressDialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Not cancellable, so the dialog stays until onPostExecute dismisses it.
                    mProgressDialog = new ProgressDialog(getContext());
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.show();
                }

                @Override
                protected SamplerBeans doIt(SamplerBeans... params) {
                    // params[0] is the environment's current sampler passed to execute; only its
                    // server key is used.
                    SamplerBeans sampler = new SamplerDaoImpl(getContext())
                            .findByServerPK(getEnvironment(), params[0].getServerPK());
                    return sampler;
                }

                @Override
                protected void onPostExecute(SamplerBeans result) {
                    super.onPostExecute(result);
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                @Override
                protected void onSuccessExecute(SamplerBeans result) {
                    super.onSuccessExecute(result);
                    AppointmentsActivity.this.mEnvironment.setSampler(result);
                    Intent intent = SamplerActivity.newInstance(getContext());
                    getContext().startActivity(intent);
                }

                @Override
                protected void onFailExecute(Exception result) {
                    super.onFailExecute(result);
                    // Only a Spring ResourceAccessException, raised for I/O failures such as no
                    // connection, while the screen is in the foreground produces the
                    // need-connection dialog.
                    if (((ThuitActivity) getContext()).isInForeground() && result instanceof ResourceAccessException) {
                        new android.app.AlertDialog.Builder(getContext())
                                .setMessage(R.string._error_need_connexion)
                                .setPositiveButton(R.string._ok, null)
                                .create()
                                .show();
                    }
                }
            }.execute(mEnvironment.getSampler());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Only the appointment list gets this menu; the position comes from the
        // RecyclerContextMenuInfo that openContextMenu supplied on long press.
        if (v.getId() == R.id.apps_list) {
            ContextMenuRecyclerView.RecyclerContextMenuInfo contextMenuInfo =
                    (ContextMenuRecyclerView.RecyclerContextMenuInfo) menuInfo;
            final AppointmentBeans appointment = mAdapter.getItem(contextMenuInfo.getPosition());
            mContextMenu = new AppointmentMenu();
            mContextMenu.setCallback(new AppointmentMenu.Callback() {
                /**
                 * La liste est mise a jour quand le flag 4 est present
                 */
                @Override
                public void onModify(final AppointmentMenu context, final AppointmentBeans appointment, final int flags) {
                    // Bit 4 of flags requests a reload. For example, flags 5 (binary 101) reloads
                    // the list from the local table, while 3 (binary 011) does not.
                    if ((flags & 4) != 0) try {
                        List<AppointmentBeans> appointments = new AppointmentDaoImpl(AppointmentsActivity.this).
                            findBySampler(
                                mEnvironment,
                                mEnvironment.getSampler().getServerPK(),
                                mOfficePK,
                                mDate,
                                mFilter);
                        mAdapter.setAppointments(appointments);
                        mAdapter.notifyDataSetChanged();
                    } catch (DaoException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            });
            // The menu items are added for the appointment at the pressed position.
            mContextMenu.fill(this, mEnvironment, menu, appointment);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu built for the last long press handles the selection and is then dropped.
        boolean result = mContextMenu.onSelectedItem(item);
        mContextMenu = null;
        return result;
    }

    /**
     * Quand on clique sur quitter
     */
    @Override
    public void onBackPressed() {
        // Back asks for confirmation. "Yes" calls finishAffinity, closing this activity and those
        // below it with the same affinity; "no" just closes the dialog.
        final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                finishAffinity();
            }
        };
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.appointments_label_exit_title))
                .setMessage(getString(R.string.appointments_label_exit))
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, listener)
                .create()
                .show();
    }

    @Override
    public void onRefresh() {
        // Offices whose nature is the drive type never trigger a server refresh; the same test
        // guards the refresh in onResume.
        if (mEnvironment.getOffice() == null ||
                !CatalogDao.ESTABLISHMENT_SAMPLE_TYPE_DRIVE.equals(mEnvironment.getOffice().getNatureId()))
            new RdvTask(this, mEnvironment).execute();

    }

    /**
     * Sends four sampler attributes to the server: personal mail and the three phone or device
     * fields. An HTTP error status hands the sampler to SyncService.sampler instead of failing.
     */
    private static class UserUpload extends PadAsyncTask<SamplerBeans, Void, Void> {

        UserUpload(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected Void doIt(SamplerBeans... params) {
            try {
                new SamplerDaoImpl(getContext())
                        .update(getEnvironment(), params[0],
                                new long[] {StaffBeans.ATTR_MAIL_PERSO, StaffBeans.ATTR_TEL_PERSO, StaffBeans.ATTR_TEL_PORTBL, SamplerBeans.ATTR_MONOCEROS_DEVICE_ID});
            } catch (HttpStatusCodeException e) {
                SyncService.sampler(params[0]);
            }
            return null;
        }
    }

    @Override
    protected void onResume() {
        // Order matters here. The badge is recounted, with any Throwable caught so the screen
        // still resumes, and the menu is invalidated so its counters are rebuilt. The title is
        // set, the local list is shown at once, then the server refresh starts and the receivers
        // are registered. onPause unregisters the receivers again.
        super.onResume();
        try {
            overflowBadge();
        } catch (Throwable t) {
            Log.e(TAG, "Erreur lors de la modification du bouton overflowBadge", t);
        }
        invalidateOptionsMenu();

        // Calcul de la date
        if (DateUtils.isToday(mDate.getTime())) {
            // The title reads today's label when the date falls today; otherwise it shows the date
            // in the device's medium format.
            getSupportActionBar().setTitle(getString(R.string.appointments_title_today));
        } else {
            DateFormat df = android.text.format.DateFormat.getMediumDateFormat(getApplicationContext());
            getSupportActionBar().setTitle(df.format(mDate));
        }

        // Local data is shown right away, before RdvTask replaces it with the list read after the
        // server fetch.
        List<AppointmentBeans> appointments = new AppointmentDaoImpl(this).
                findBySampler(
                        mEnvironment,
                        mEnvironment.getSampler().getServerPK(),
                        mOfficePK,
                        mDate,
                        mFilter);
        mAdapter.setAppointments(appointments);
        mAdapter.notifyDataSetChanged();

        if (mEnvironment.getOffice() == null ||
                !CatalogDao.ESTABLISHMENT_SAMPLE_TYPE_DRIVE.equals(mEnvironment.getOffice().getNatureId()))
            new RdvTask(this, mEnvironment).execute();

        // Registration pour les sync
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // The sync receiver is local, while BADGE and connectivity go through global registration,
        // matching the global sendBroadcast in overflowBadge.
        broadcastManager.registerReceiver(appointmentReceiver, new IntentFilter("fr.raldario.thuit.record.RecordSync.Synchronize"));
        registerReceiver(badgeBroadcardReceiver, new IntentFilter("fr.raldario.thuit.BADGE"));
        registerReceiver(connectivityStatusReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * A static nested task that reaches the activity by casting getContext(), so it must be
     * created with an AppointmentsActivity. It reads mOfficePK, mDate, mFilter, mAdapter and
     * mSwipeLayout directly, and turns the swipe indicator on before the work and off afterwards.
     */
    private static class RdvTask extends PadAsyncTask<Void, List<AppointmentBeans>, List<AppointmentBeans>> {

        RdvTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((AppointmentsActivity) getContext()).mSwipeLayout.setRefreshing(true);
        }

        @Override
        protected List<AppointmentBeans> doIt(Void... params) {
            // Recuperation des rendez-vous depuis le serveur
            new fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl(getContext()).findBySampler(
                getEnvironment(),
                getEnvironment().getSampler().getServerPK(),
                        getTodoIds(),
                ((AppointmentsActivity) getContext()).mOfficePK,
                ((AppointmentsActivity) getContext()).mDate,
                ((AppointmentsActivity) getContext()).mFilter);
            // Recuperation des ordonnances
            new PrescriptionDaoImpl(getContext()).findBySampler(
                    getEnvironment(),
                    getEnvironment().getSampler().getServerPK());

            // Attachments are requested only when the multi-picture key is "0"; the sampler's
            // server key is parsed as a Long, so a non-numeric key throws NumberFormatException.
            if ("0".equals(getEnvironment().getSampler().getMultiPictsPk())) {
                // Recuperation des pieces jointes des patients depuis le web service
                new ThuitFactDaoImpl(getContext()).findPatientsAttachments(getEnvironment(), Long.valueOf(getEnvironment().getSampler().getServerPK()));
            }
            return new AppointmentDaoImpl(getContext()).findBySampler(
                    getEnvironment(),
                    getEnvironment().getSampler().getServerPK(),
                    ((AppointmentsActivity) getContext()).mOfficePK,
                    ((AppointmentsActivity) getContext()).mDate,
                    ((AppointmentsActivity) getContext()).mFilter);
        }

        /**
         * Permet de récupérer les identifiants serveur de tous les rendez vous todo
         */
        private Long[] getTodoIds() {
            List<AppointmentBeans> rdvs = new AppointmentDaoImpl(getContext()).findTodo(getEnvironment());
            List<Long> rdvIds = new ArrayList<>();
            for(int i=0; i<rdvs.size(); i++){
                if(rdvs.get(i).getServerId()!=null){
                    rdvIds.add(rdvs.get(i).getServerId());
                }
            }
            return rdvIds.toArray(new Long[0]);
        }

        /**
         * Shows the freshly read list, then queues unsynchronised record requests with a null
         * third argument.
         */
        @Override
        protected void onSuccessExecute(List<AppointmentBeans> list) {

            ((AppointmentsActivity) getContext()).mAdapter.setAppointments(list);
            ((AppointmentsActivity) getContext()).mAdapter.notifyDataSetChanged();

            // Recuperation des enregistrements a synchroniser
            SampleRecordsSync.addUnsyncRequests(getContext(), getEnvironment(), null);
        }

        @Override
        protected void onFailExecute(Exception result) {
            super.onFailExecute(result);
        }

        @Override
        protected void onPostExecute(List<AppointmentBeans> list) {
            // Stops the swipe indicator that onPreExecute turned on.
            super.onPostExecute(list);
            ((AppointmentsActivity) getContext()).mSwipeLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onPause() {
        // Saves the sampler to the local table, starts its upload, and unregisters all three
        // receivers. Each unregister has its own try, so one receiver that is not registered,
        // which makes unregister throw IllegalArgumentException, does not keep the others
        // registered.
        super.onPause();
        try {
            new fr.raldario.thuit_core.dao.sql.SamplerDaoImpl(this).save(mEnvironment, mEnvironment.getSampler());
        } catch (DaoException e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // synchronisation de l'utilisateur
        new UserUpload(this, mEnvironment).execute(mEnvironment.getSampler());

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        try {
            broadcastManager.unregisterReceiver(appointmentReceiver);
        } catch (IllegalArgumentException e){
            Logger.log(LogLevel.ERROR, this, mEnvironment, "AppointmentReceiverStart is not registered", getClass(), "onPause");
        }

        try {
            unregisterReceiver(badgeBroadcardReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log(LogLevel.ERROR, this, mEnvironment, "BadgeBroadcastReceiver is not registered", getClass(), "onPause");
        }

        try {
            unregisterReceiver(connectivityStatusReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log(LogLevel.ERROR, this, mEnvironment, "ConnectivityStatusReceiver is not registered", getClass(), "onPause");
        }
    }

    /**
     * Fabrique d'intent
     */
    public static Intent newInstance(Context context, Date date) {
        // CLEAR_TOP reuses an instance already in the task and finishes the activities above it.
        // The date is cut to the start of its day and the password flag is false.
        Intent intent = new Intent(context, AppointmentsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_ALERT_PASSWORD, false);
        intent.putExtra(EXTRA_DATE, fr.raldario.core.utils.DateUtils.startOfDay(date));
        return intent;
    }

    /**
     * Unlike the two-argument factory, this one keeps the date exactly as given and lets the
     * caller set the password flag.
     */
    public static Intent newInstance(Context context, Date date, boolean askPassword) {
        Intent intent = new Intent(context, AppointmentsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXTRA_ALERT_PASSWORD, askPassword);
        intent.putExtra(EXTRA_DATE, date);
        return intent;
    }
}
