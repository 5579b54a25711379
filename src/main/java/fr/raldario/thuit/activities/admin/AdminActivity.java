/*
 * Builds an administration screen with two tiles, each shown only when a local catalog lookup by a
 * fixed key returns an entry whose DateO is null, and hidden otherwise. The Labpad tile runs
 * LogoTask, which downloads data through the REST device DAO behind a spinner dialog and then
 * opens LabpadInitActivity, or shows an error dialog if that fails. The Monoceros tile opens
 * MonocerosInitActivity directly. Back navigation asks for confirmation and, when confirmed,
 * closes every activity of the task affinity.
 */
package fr.raldario.thuit.activities.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.rest.utils.LoginException;
import fr.raldario.core.dao.rest.utils.ResetException;
import fr.raldario.core.dao.rest.utils.UpdateException;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.dao.rest.DeviceDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import org.springframework.web.client.HttpStatusCodeException;

public class AdminActivity extends ThuitActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the two init methods, because they look up their tiles
        // with findViewById.
        setContentView(R.layout.activity_admin);

        /**
         * On initialise les box du bas
         */
        initLabpad();
        initMonoceros();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home button goes through the same confirmation as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never closes the screen directly; when the
        // activity is not in the foreground, pressing back does nothing.
        if (isInForeground()) {
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.labpad_init_label_disconnect_title))
                    .setMessage(getString(R.string.labpad_init_label_disconnect))
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // finishAffinity closes this activity and those below it in the same
                            // task, not just this screen.
                            finishAffinity();
                        }
                    })
                    .create()
                    .show();
        }
    }

    private void initLabpad() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.admin_labpad_layout);

        /**
         * On verifie si l'utilisateur a le parametrage premmettant d'acceder à Labpad
         */
        CatalogBeans catalog = new CatalogDaoImpl(this).findByServerPK(mEnvironment, CatalogDao.DMDIV_LABPAD.toString());
        // The tile is active only if the entry exists and its DateO is unset; a missing entry or a
        // set date hides the tile.
        if (catalog != null && catalog.getDateO() == null) {
            TextView labpadTextView = (TextView) findViewById(R.id.admin_labpad_label);
            labpadTextView.setText(catalog.getLabel());

            layout.setOnClickListener(view -> {
                // An AsyncTask can execute only once, so each click creates a new LogoTask.
                new LogoTask(AdminActivity.this, mEnvironment).execute();
            });
        } else {
            // GONE also removes the tile from layout measurement, so the other tile can take its
            // place.
            layout.setVisibility(View.GONE);
        }
    }

    private void initMonoceros() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.admin_monoceros_layout);

        /**
         * On verifie si l'utilisateur a le parametrage premettant d'acceder à Monoceros
         */
        CatalogBeans catalog = new CatalogDaoImpl(this).findByServerPK(mEnvironment, CatalogDao.DMDIV_MONOCEROS.toString());
        if (catalog != null && catalog.getDateO() == null) {
            TextView monocerosTextView = (TextView) findViewById(R.id.admin_monoceros_label);
            monocerosTextView.setText(catalog.getLabel());

            layout.setOnClickListener(view -> {
                startActivity(MonocerosInitActivity.newInstance(AdminActivity.this));
            });
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Appel de la page d'administration
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, AdminActivity.class);
        // CLEAR_TOP makes an AdminActivity already in the back stack come to the top, and the
        // activities above it are removed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    class LogoTask extends PadAsyncTask<Void, String, Void> {

        private ProgressDialog mProgressDialog;

        private LogoTask(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is always created but shown only in the foreground; onProgressUpdate and
            // onPostExecute still call setMessage and dismiss on it either way.
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            if (((ThuitActivity) getContext()).isInForeground()) {
                mProgressDialog.show();
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Only the first string is used; doIt publishes a single message.
            mProgressDialog.setMessage(progress[0]);
        }

        @Override
        protected Void doIt(Void... dummy) throws DaoException, LoginException, UpdateException, ResetException {
            // publishProgress hands the message to onProgressUpdate on the UI thread before the
            // download starts.
            publishProgress(getContext().getString(R.string.login_label_load_logo));
            try {
                // Téléchargement du logo
                new DeviceDaoImpl(getContext()).download(getEnvironment());
            } catch (HttpStatusCodeException e) {
                // An HTTP status error is rethrown as a LoginException with a localized message so
                // it fits the declared throws; other exceptions pass through unchanged.
                throw new LoginException(getContext().getString(R.string.login_error_load_logo));
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            // Clearing the field drops the reference to the dismissed dialog.
            mProgressDialog = null;
        }

        @Override
        protected void onSuccessExecute(Void result) {
            super.onSuccessExecute(result);
            /**
             * On envoi sur la page de sélection des Box Labpad
             */
            Intent intent = LabpadInitActivity.newInstance(getContext());
            // The context is the AdminActivity passed at construction, so the next screen is
            // started from it.
            getContext().startActivity(intent);
        }

        @Override
        protected void onFailExecute(Exception e) {
            super.onFailExecute(e);
            // The error dialog is skipped when the activity is not in the foreground, so the
            // failure is then not shown to the user.
            if (((ThuitActivity) getContext()).isInForeground()) {
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string._error))
                        .setPositiveButton(android.R.string.ok, null)
                        .create()
                        .show();
            }
        }
    }
}
