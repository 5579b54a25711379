/*
 * Shows a swipe-refreshable list of renewable prescriptions read from the local SQL store, for one
 * patient when one is passed in the launching intent or saved state, or for all patients
 * otherwise. The adapter calls back into the activity to open an attachment full screen or to
 * delete a prescription. Deletion stamps the local row with today's date and marks it unsynced,
 * then asks the REST API to delete it on a background task. The download action fetches
 * appointments, renewable prescriptions and patient attachments from the server, then fetches
 * every attachment file still without a local link, and reloads the list when it finishes.
 */
package fr.raldario.thuit.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.EnclosureDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.RenewablesPrescriptionsAdapter;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.dao.rest.AppointmentDaoImpl;
import fr.raldario.thuit_core.dao.rest.ThuitFactDaoImpl;
import fr.raldario.thuit_core.dao.sql.PrescriptionDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

public class RenewablesPrescriptionsActivity extends ThuitActivity
        implements SwipeRefreshLayout.OnRefreshListener, RenewablesPrescriptionsAdapter.RenewablCallback {

    /**
     * Used as the key both for the intent extras built by newInstance and for the saved state, so
     * one lookup in onCreate serves both cases.
     */
    public static final String EXTRA_PATIENT = "fr.raldario.thuit.activities.RenewablesPrescriptionsActivity.patient";

    private SwipeRefreshLayout mSwipeLayout;
    private RenewablesPrescriptionsAdapter mAdapter;
    private Toast mToast;
    /**
     * A null value means every renewable prescription is listed; otherwise the list is filtered by
     * this patient's server primary key.
     */
    private PatientBeans mPatient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renewables_prescriptions);

        // Saved state takes precedence over the launch extras; a launch through
        // newInstance(Context) has no extras, so mPatient stays null.
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState!=null) {
            mPatient = (PatientBeans) savedInstanceState.getSerializable(EXTRA_PATIENT);
        }

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.renewable_swipe_container);
        // onRefresh only clears the indicator, so swiping does not reload the list; reloads come
        // from refreshPrescriptions.
        mSwipeLayout.setOnRefreshListener(this);
        // Stop the refresh indicator
        mSwipeLayout.setRefreshing(false);

        RecyclerView mRecyclerView = findViewById(R.id.renewable_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Create adapter
        try {
            // The constructor can throw DaoException; in that case the error is recorded, no
            // adapter is attached and the first load is skipped.
            mAdapter = new RenewablesPrescriptionsAdapter(this, mEnvironment, this);

            // The sticky header decoration reads its headers from the adapter, so it can only be
            // added once the adapter exists.
            mRecyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter));
            mRecyclerView.setAdapter(mAdapter);

            refreshPrescriptions();

        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Queries the local database synchronously on the calling thread and replaces the adapter's
     * whole list. It is called at creation, right after a local delete, and when the download task
     * succeeds or fails.
     */
    private void refreshPrescriptions() {
        List<PrescriptionBeans> prescriptions;
        if (mPatient != null) {
            prescriptions = new PrescriptionDaoImpl(this).findRenewableByPatient(mEnvironment, mPatient.getServerPK());

        } else {
            prescriptions = new PrescriptionDaoImpl(this).findRenewables(mEnvironment);
        }
        mAdapter.setPrescriptions(prescriptions);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_renewables_prescriptions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels a pending connection-error toast so it does not stay on screen after the user
        // leaves.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * An intent with no patient extra, so the activity lists renewables for all patients.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, RenewablesPrescriptionsActivity.class);
        return intent;
    }

    public static Intent newInstance(Context context, PatientBeans patient) {
        Intent intent = new Intent(context, RenewablesPrescriptionsActivity.class);

        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_PATIENT, patient);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps the patient filter across recreation; null is stored when all patients are listed,
        // which still restores the unfiltered view.
        bundle.putSerializable(EXTRA_PATIENT, mPatient);
    }

    /**
     * With no active or connected network, only a long toast is shown. For a drive establishment,
     * the analytics event is logged but no download starts and no message is given.
     */
    public void download(View view) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {

            Bundle bundleFirebase = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("download_renewable", bundleFirebase);

            // Sauf pour un établissement de type drive
            if (!(mEnvironment.getOffice()!=null
                    && CatalogDao.ESTABLISHMENT_SAMPLE_TYPE_DRIVE.equals(mEnvironment.getOffice().getNatureId())
            )) {
                // Progress and errors are reported by the task itself, so this method returns at
                // once.
                new RenewablesFilesDownload(this, mEnvironment).execute();
            }
        } else {
            mToast = Toast.makeText(this, R.string._error_need_connexion, Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    @Override
    public void fullScreen(PrescriptionBeans prescription) {
        EnclosureBeans enclosure = prescription.getEnclosure();

        // L'image n'a pas été téléchargée
        if (enclosure.getLink() == null) return;

        // The enclosure link is a path relative to the app's internal files directory.
        File enclosureFile = new File(getFilesDir(), enclosure.getLink());
        String originalFileName = enclosure.getOriginalFileName();
        // The extension is taken after the last dot, e.g. "scan.jpeg" gives "jpeg". A name without
        // a dot gives lastIndexOf -1, so the whole name is used.
        String extension = originalFileName.substring(originalFileName.lastIndexOf('.') + 1);
        Intent intent = ImageFullScreenActivity.newInstance(this, enclosureFile.getAbsolutePath(), extension);
        startActivity(intent);
    }

    @Override
    public void delete(PrescriptionBeans prescription) {
        // On confirmation, the local update is written first and the API call runs in the
        // background. The list is reloaded immediately, without waiting for the server's answer.
        new AlertDialog.Builder(this)
                .setMessage(R.string.renewables_prescriptions_label_delete_alert_message)
                .setPositiveButton(
                        R.string._yes,
                        (dialog, which) -> {
                            // Met la date O de la prescription renouvelable à la date du jour
                            prescription.setDateO(new Date());
                            // Passe SYNC à 0
                            prescription.setSync(false);
                            // Update la prescription dans la base locale
                            new PrescriptionDaoImpl(this).update(mEnvironment, prescription);
                            // Appel l'API pour qu'elle supprime

                            new PrescriptionDelete(this, mEnvironment).execute(prescription);
                            refreshPrescriptions();
                        }
                )
                .setNegativeButton(
                        R.string._no,
                        (dialog, which) -> dialog.dismiss()
                )
                .create().show();
    }

    /**
     * Runs the server sync in sequence and reports each step through publishProgress. The spinner
     * cannot be cancelled and is shown only while the activity is in the foreground.
     */
    private class RenewablesFilesDownload extends PadAsyncTask<Void, String, Void> {
        private ProgressDialog mProgressDialog;

        RenewablesFilesDownload(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

            // Assumes the task's context is a ThuitActivity; the activity always passes itself.
            if (((ThuitActivity)getContext()).isInForeground()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each publishProgress call passes a single message, so only the first value is read.
            mProgressDialog.setMessage(values[0]);
        }

        @Override
        protected Void doIt(Void... params) {
            try {
                // The steps run in this order: appointments for the sampler, restricted to the
                // server ids of local to-do appointments, then renewable prescriptions, then
                // patient attachments, then the file downloads.
                publishProgress(getContext().getString(R.string.renewables_prescriptions_label_download_record));
                // Rapatrie les RV de l'AS
                new AppointmentDaoImpl(getContext()).findBySampler(getEnvironment(), getEnvironment().getSampler().getServerPK(), getTodoIds());

                publishProgress(getContext().getString(R.string.renewables_prescriptions_label_download_renewable));
                // Récupère toutes les prescriptions renouvelables de l'AS
                new fr.raldario.thuit_core.dao.rest.PrescriptionDaoImpl(getContext()).findBySampler(getEnvironment(), getEnvironment().getSampler().getServerPK());

                // Récupère toutes les pièces jointes des patients
                new ThuitFactDaoImpl(getContext()).findPatientsAttachments(getEnvironment(), Long.valueOf(getEnvironment().getSampler().getServerPK()));

                // Reads the local enclosures after the attachment fetch, so attachments just
                // recorded are included. Those with a null link have no file yet.
                List<EnclosureBeans> enclosures = new EnclosureDaoImpl(getContext()).findAll(getEnvironment());
                List<EnclosureBeans> noLinkEnclosures = new ArrayList<>();
                for (EnclosureBeans enclosure : enclosures) {
                    if (enclosure.getLink() == null) {
                        noLinkEnclosures.add(enclosure);
                    }
                }
                // Used as the denominator of the progress text. With 3 unlinked enclosures the
                // messages read 1/3, 2/3, then 3/3.
                int totalFiles = noLinkEnclosures.size();

                // Télécharge uniquement les pièces jointes ne ayant pas encore été téléchargées
                int curFile = 0;
                for(EnclosureBeans enclosure : noLinkEnclosures) {
                    // A ResourceAccessException ends the loop and leaves doIt, and onFailExecute
                    // treats it as a connection error. Any other failure on one file is swallowed
                    // and the counter still advances.
                    try {
                        new fr.raldario.core.dao.rest.EnclosureDaoImpl(getContext()).download(getEnvironment(), enclosure);
                    } catch (ResourceAccessException e) {
                        throw e;
                    } catch (Exception e) {
                        // TODO erreur lors du téléchargement
                    }
                    ++curFile;
                    publishProgress(getContext().getString(R.string.renewables_prescriptions_label_download_renewable_count, curFile, totalFiles));
                }
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            return null;
        }

        /**
         * Récupères les id des rdv à faire
         * @return les id
         */
        private Long[] getTodoIds() {
            // Reads the local to-do appointments. Entries without a server id are skipped, so an
            // empty or fully local list yields an empty array.
            List<AppointmentBeans> appointmentBeans = new fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl(getContext()).findTodo(getEnvironment());
            List<Long> appointmentIds = new ArrayList<>();
            for (int i = 0; i < appointmentBeans.size(); i++) {
                if (appointmentBeans.get(i).getServerId() != null) {
                    appointmentIds.add(appointmentBeans.get(i).getServerId());
                }
            }
            return appointmentIds.toArray(new Long[]{});
        }

        @Override
        protected void onSuccessExecute(Void value) {
            // The list is reloaded before the dialog closes so newly fetched prescriptions appear.
            // dismiss is safe even when the dialog was never shown.
            refreshPrescriptions();

            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        @Override
        protected void onFailExecute(Exception e) {
            super.onFailExecute(e);

            // The list is still reloaded on failure, because the steps that completed before the
            // error may have changed local data.
            refreshPrescriptions();

            mProgressDialog.dismiss();
            mProgressDialog = null;

            // Error dialogs are only built while the activity is in the foreground. A connection
            // failure gets the generic connection message; any other failure gets the download
            // error message.
            if (((ThuitActivity)getContext()).isInForeground()) {
                if (e instanceof ResourceAccessException) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string._error_need_connexion)
                            .setPositiveButton(android.R.string.ok, null)
                            .create().show();
                } else {
                    new AlertDialog.Builder(getContext())
                            .setMessage(R.string.renewables_prescriptions_error_download_renewable)
                            .setPositiveButton(android.R.string.ok, null)
                            .create().show();
                }
            }
        }
    }

    private class PrescriptionDelete extends PadAsyncTask<PrescriptionBeans, String, PrescriptionBeans> {

        PrescriptionDelete(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected PrescriptionBeans doIt(PrescriptionBeans... params) {
            // Only the first argument is used, and the same instance is returned. A DaoException
            // from the API is recorded and not shown to the user.
            PrescriptionBeans toDeletePrescription = params[0];
            try {
                // Appel l'API pour qu'elle supprime
                new fr.raldario.thuit_core.dao.rest.PrescriptionDaoImpl(getContext()).delete(getEnvironment(), toDeletePrescription);
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);

            }
            return toDeletePrescription;
        }

        @Override
        protected void onSuccessExecute(PrescriptionBeans value) {
            // Only delegates to the parent; the list was already reloaded by delete right after
            // this task started.
            super.onSuccessExecute(value);
        }
    }
}
