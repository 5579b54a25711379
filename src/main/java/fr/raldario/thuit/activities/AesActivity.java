/*
 * Shows a locally stored advice PDF for the current environment and prepares an urgent SMS and
 * mail about the patient passed in. onCreate restores the patient, reads the record from the SQL
 * DAO, shows its PDF if one is stored, and starts PdfFileSync to download a newer copy. It then
 * fills the web URL, the recipients and the message bodies with placeholders replaced. Pressing
 * the urgent button opens the SMS composer, and its result callback then opens the mail composer,
 * so the mail composer opens only after the SMS screen. The nested task reaches the activity's
 * views by casting its context.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.PDFView;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit.utils.PatientUtils;
import fr.raldario.thuit_core.beans.AesBeans;
import fr.raldario.thuit_core.dao.sql.AesDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;

import org.springframework.web.client.HttpStatusCodeException;

public class AesActivity extends ThuitActivity {

    /**
     * Patient to show laboratories advices.
     */
    public static final String EXTRA_PATIENT = "fr.raldario.thuit.activities.AesActivity.patient";

    /**
     * Read in onCreate from the intent extras, or from saved state after a restore. The message
     * placeholders read its IPP and external key.
     */
    private PatientBeans mPatient;

    private PDFView mPdfView;

    private ProgressBar mProgressBar;

    /**
     * Empty until onCreate runs. After that it always holds a scheme, or stays empty when the
     * record has no URL.
     */
    private String mWebpageUrl = "";

    /**
     * Recipient numbers separated by ';', ready to append to an sms: URI.
     */
    private String mPhoneNumbers = "";
    private String mSmsBody = "";

    /**
     * Recipient addresses separated by ';', put unencoded into the mailto: URI.
     */
    private String mMails = "";
    private String mMailSubject = "";
    private String mMailBody = "";

    // Once the SMS screen returns, the mail is sent as well
    private final ActivityResultLauncher<Intent> mSmsResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // The result code is ignored, so the mail composer opens whether the SMS was sent
                // or the SMS screen was left without sending.
                sendMail();
            });

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_aes);

        // Saved state wins over the extras, because onSaveInstanceState writes the patient under
        // the same key.
        Bundle bundle = getIntent().getExtras();
        if (saveInstanceState != null) {
            bundle = saveInstanceState;
        }

        mPatient = (PatientBeans)bundle.getSerializable(EXTRA_PATIENT);


        final Button urgent = findViewById(R.id.aes_urgent);
        // The button label includes the patient's full name.
        urgent.setText(getString(R.string.aes_button_urgent_patient, PatientUtils.getFullName(this, mPatient)));

        mPdfView = findViewById(R.id.aes_pdf_view);
        mProgressBar = findViewById(R.id.aes_progress);

        try {
            AesDaoImpl sqlAesDao = new AesDaoImpl(this);
            AesBeans aesBeans = sqlAesDao.find(mEnvironment);
            // Shows the PDF already in the app files directory right away, before the download
            // finishes.
            if (aesBeans.getPdf() != null) {
                final File file = new File(getFilesDir(), aesBeans.getPdf());
                mPdfView.fromFile(file);
                mPdfView.load();
            }

            // Always started, even with no local PDF. On success the task reloads the view with
            // the downloaded file.
            new PdfFileSync(this, mEnvironment).execute(aesBeans);

            if (aesBeans.getUrl() == null) {
                mWebpageUrl = "";
            } else if (!aesBeans.getUrl().startsWith("http://") && !aesBeans.getUrl().startsWith("https://")) {
                mWebpageUrl = "http://" + aesBeans.getUrl();

            } else {
                mWebpageUrl = aesBeans.getUrl();
            }

            if (aesBeans.getPhoneNumbers() != null) {
                // The stored '#' separators become ';', so "0600#0700" gives "0600;0700".
                mPhoneNumbers = aesBeans.getPhoneNumbers().replace("#",";");
            }

            if (aesBeans.getSmsBody() != null) {
                mSmsBody = aesBeans.getSmsBody();
                // {name}, {firstname} and {silcode} come from the current sampler. {iplabo} takes
                // the patient's external key, or a text built from the IPP when that key is null.
                mSmsBody = mSmsBody.replace("{name}", mEnvironment.getSampler().getName());
                mSmsBody = mSmsBody.replace("{firstname}", mEnvironment.getSampler().getFirstName());
                mSmsBody = mSmsBody.replace("{silcode}", mEnvironment.getSampler().getExternalId());
                if (mPatient.getExternalPk() != null) {
                    mSmsBody = mSmsBody.replace("{iplabo}", mPatient.getExternalPk());
                } else {
                    mSmsBody = mSmsBody.replace("{iplabo}", getString(R.string.aes_label_iplabo_replace_ipp, mPatient.getIpp()));
                }
            }

            if (aesBeans.getMails() != null) {
                // Same '#'-to-';' rewrite as for the phone numbers.
                mMails = aesBeans.getMails().replace("#",";");
            }

            if (aesBeans.getMailSubject() != null) {
                mMailSubject = aesBeans.getMailSubject();
            }

            if (aesBeans.getMailBody() != null) {
                mMailBody = aesBeans.getMailBody();
                // Same placeholders and the same {iplabo} fallback as the SMS body.
                mMailBody = mMailBody.replace("{name}", mEnvironment.getSampler().getName());
                mMailBody = mMailBody.replace("{firstname}", mEnvironment.getSampler().getFirstName());
                mMailBody = mMailBody.replace("{silcode}", mEnvironment.getSampler().getExternalId());
                if (mPatient.getExternalPk() != null) {
                    mMailBody = mMailBody.replace("{iplabo}", mPatient.getExternalPk());
                } else {
                    mMailBody = mMailBody.replace("{iplabo}", getString(R.string.aes_label_iplabo_replace_ipp, mPatient.getIpp()));
                }
            }


        } catch (DaoException daoException) {
            // On a DAO failure the fields keep their empty defaults, so the website, SMS and mail
            // actions still run, with empty values.
            FirebaseCrashlytics.getInstance().recordException(daoException);
        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_aes, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_websit) {
            // Opens the normalized URL with whatever app handles ACTION_VIEW.
            Intent inigo = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebpageUrl));
            startActivity(inigo);
        }

        // Reached for every item, including the website one after its intent is started.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the patient so onCreate can restore it instead of reading the extras.
        outState.putSerializable(EXTRA_PATIENT, mPatient);
    }

    /**
     * Creates a new Intent for an Aes.
     * @param patient Patient to show laboratories advices.
     * @return A new Intent for an Aes.
     */
    public static Intent newInstance(Context context, PatientBeans patient) {
        Intent intent = new Intent(context, AesActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(AesActivity.EXTRA_PATIENT,       // Add the patient
                               patient);
        intent.putExtras(extras);

        return intent;
    }

    /**
     * Click handler for the urgent button. It starts the SMS step, and the mail step follows from
     * the SMS result callback.
     */
    public void urgentPressed(View view){
        sendSms();
    }

    private void sendSms(){
        // The sms: URI carries all recipients. sms_body and exit_on_sent are extras that messaging
        // apps read to prefill the text and to return after sending.
        Intent smsSIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + mPhoneNumbers));
        smsSIntent.putExtra("sms_body", mSmsBody);
        smsSIntent.putExtra("exit_on_sent", true);
        // Launched for a result so that mSmsResultLauncher can chain the mail.
        mSmsResultLauncher.launch(smsSIntent);
    }

    private void sendMail(){
        // Subject and body are passed through Uri.encode so that spaces, '&' and '?' don't break
        // the query string. The recipient list is inserted as is.
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mMails + "?subject=" + Uri.encode(mMailSubject) + "&body=" + Uri.encode(mMailBody)));
        startActivity(mailIntent);
    }


    /**
     * Downloads the advice PDF for the given bean through the REST DAO. It returns the bean on
     * success and null on an HTTP status error.
     */
    private static class PdfFileSync extends PadAsyncTask<AesBeans, Void, AesBeans> {

        private PdfFileSync(final Context context,
                            final Environment environment) {
            super(context, environment);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((AesActivity)getContext()).mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected AesBeans doIt(AesBeans... params) {
            AesBeans aesBeans = params[0];

            try {
                fr.raldario.thuit_core.dao.rest.AesDaoImpl restAesDao = new fr.raldario.thuit_core.dao.rest.AesDaoImpl(getContext());
                // Queries the sampler's record from the server, then downloads the file named by
                // the bean passed from onCreate.
                restAesDao.findBySampler(getEnvironment(), getEnvironment().getSampler().getServerPK());
                new fr.raldario.thuit_core.dao.rest.AesDaoImpl(getContext()).download(getEnvironment(), aesBeans);
            } catch(HttpStatusCodeException hsce)
            {
                FirebaseCrashlytics.getInstance().recordException(hsce);
                // Null tells onSuccessExecute to keep the PDF already shown.
                return null;
            }

            return aesBeans;
        }

        @Override
        protected void onSuccessExecute(AesBeans result) {
            if (result != null) {
                // Same files-directory path that onCreate reads from, so the view now shows the
                // downloaded copy.
                final File file = new File(getContext().getFilesDir(), result.getPdf());

                ((AesActivity)getContext()).mPdfView.fromFile(file);
                ((AesActivity)getContext()).mPdfView.load();
            }
        }

        @Override
        protected void onPostExecute(AesBeans aesBeans) {
            super.onPostExecute(aesBeans);
            // Hides the progress bar only when the context is still present.
            if (getContext() != null) {
                ((AesActivity) getContext()).mProgressBar.setVisibility(View.INVISIBLE);
            }
        }
    }


}
