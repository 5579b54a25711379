/*
 * Form for creating or editing the sampler's private-sales account. onCreate looks up an existing
 * account record in the local SQL store, using the sampler's server key, and fillForm fills the
 * fields from that record, or from the sampler profile when none is found. When the user taps the
 * validate action, recoverForm checks the fields in a fixed order and copies them into the shared
 * bean. AccountPrivateSalesTask then sends that bean to the REST DAO: update when it has a server
 * key, create when it does not. The task shows a spinner while it runs and a dialog with the
 * result or the error.
 */
package fr.raldario.thuit.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.ErrorResponse;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.utils.StringUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.beans.SamplerPasserelleBeans;
import fr.raldario.thuit_core.dao.sql.SamplerPasserelleDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.io.IOException;

import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

public class AccountPrivateSalesActivity extends ThuitActivity {
  private TextInputEditText mEditTextMail;
  private TextInputEditText mEditTextPassword;
  private TextInputEditText mEditTextConfirm;
  private TextInputEditText mEditTextName;
  private TextInputEditText mEditTextFirstName;
  private TextInputEditText mEditTextAdr1;
  private TextInputEditText mEditTextAdr2;
  private TextInputEditText mEditTextZipCode;
  private TextInputEditText mEditTextCity;
  private TextInputEditText mEditTextPhone;
  private TextInputEditText mEditTextCellPhone;

  /**
   * The lookaheads require at least three of four character classes: lowercase, uppercase, digit
   * and the listed symbols. ".{8,}" requires eight or more characters. For example, "abcdEF12"
   * passes (lower, upper and digit), while "abcdefg1" fails because it has only lower and digit.
   */
  private static final String PASS_REGEX = "^" +
          "((?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])|(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%&\\/=?_.,:;\\\\-])|(?=.*[a-z])(?=.*[0-9])(?=.*[!@#$%&\\/=?_.,:;\\\\-])|(?=.*[A-Z])(?=.*[0-9])(?=.*[!@#$%&\\/=?_.,:;\\\\-]))" +
          ".{8,}" +
          "$";

  /**
   * Null means no account record exists yet. The validate action uses this to choose between the
   * update path and the create path.
   */
  private SamplerPasserelleBeans mSamplerPasserelle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_account_private_sales);

    mEditTextMail = findViewById(R.id.account_private_login);
    mEditTextPassword = findViewById(R.id.account_private_password);
    mEditTextConfirm = findViewById(R.id.account_private_confirm);
    mEditTextName = findViewById(R.id.account_private_name);
    mEditTextFirstName = findViewById(R.id.account_private_first_name);
    mEditTextAdr1 = findViewById(R.id.account_private_adr1);
    mEditTextAdr2 = findViewById(R.id.account_private_adr2);
    mEditTextZipCode = findViewById(R.id.account_private_zip_code);
    mEditTextCity = findViewById(R.id.account_private_city);
    mEditTextPhone = findViewById(R.id.account_private_phone);
    mEditTextCellPhone = findViewById(R.id.account_private_mobile_phone);

    // If the lookup throws, the field stays null, so the form falls back to the sampler profile
    // and validation will take the create path.
    try {
      SamplerPasserelleDaoImpl samplerPasserelle
              = new SamplerPasserelleDaoImpl(this);

      mSamplerPasserelle = samplerPasserelle.findByServerPK(
              mEnvironment,
              mEnvironment.getSampler().getServerPK());
    } catch (DaoException e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    fillForm();
  }

  /**
   * The password and confirm fields are never pre-filled, in either branch.
   */
  private void fillForm() {
    if (mSamplerPasserelle == null) {
      SamplerBeans sampler = mEnvironment.getSampler();

      mEditTextMail.setText(sampler.getMail());
      mEditTextName.setText(sampler.getName());
      mEditTextFirstName.setText(sampler.getFirstName());
      mEditTextAdr1.setText(sampler.getAdr1());
      mEditTextAdr2.setText(sampler.getAdr2());
      mEditTextZipCode.setText(sampler.getPostCode());
      mEditTextCity.setText(sampler.getTown());
      mEditTextPhone.setText(sampler.getPhonePersonal());
      mEditTextCellPhone.setText(sampler.getPhonePortable());
    } else {
      mEditTextMail.setText(mSamplerPasserelle.getLogin());
      // For an existing account the login comes from the stored record and the field is locked, so
      // it cannot be changed.
      mEditTextMail.setEnabled(false);
      mEditTextName.setText(mSamplerPasserelle.getName());
      mEditTextFirstName.setText(mSamplerPasserelle.getFirstName());
      mEditTextAdr1.setText(mSamplerPasserelle.getAdr1());
      mEditTextAdr2.setText(mSamplerPasserelle.getAdr2());
      mEditTextZipCode.setText(mSamplerPasserelle.getPostCode());
      mEditTextCity.setText(mSamplerPasserelle.getTown());
      mEditTextPhone.setText(mSamplerPasserelle.getPhonePersonal());
      mEditTextCellPhone.setText(mSamplerPasserelle.getPhonePortable());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_account_private_sales, menu);

    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
      case R.id.action_valid_account:
        // For an existing account the password is optional. If it is left empty, setVpPassword is
        // not called and the bean keeps whatever value it already had.
        if (mSamplerPasserelle != null) {
          mSamplerPasserelle.setSync(Boolean.FALSE);
          if (recoverForm(false)) {
            AccountPrivateSalesTask task = new AccountPrivateSalesTask(
                    this,
                    mEnvironment,
                    mSamplerPasserelle);
            task.execute();
          }
        } else {
          // A fresh bean is used for creation, and the password is required. If validation fails,
          // the field is reset to null so the next attempt takes the create path again and needs
          // the password again.
          mSamplerPasserelle = new SamplerPasserelleBeans();
          mSamplerPasserelle.setSync(Boolean.FALSE);
          if (recoverForm(true)) {
            AccountPrivateSalesTask task = new AccountPrivateSalesTask(
                    this,
                    mEnvironment,
                    mSamplerPasserelle);
            task.execute();
          } else {
            mSamplerPasserelle = null;
          }
        }
        break;
      default:
        break;
    }

    // The validate action breaks out of the switch rather than returning, so it also reaches the
    // superclass handler.
    return super.onOptionsItemSelected(item);
  }

  public static Intent newInstance(Context context) {
    Intent intent = new Intent(context, AccountPrivateSalesActivity.class);
    // Attaches an empty extras bundle. The activity itself reads no extras.
    intent.putExtras(new Bundle());

    return intent;
  }

  /**
   * Stops at the first invalid field and returns false. A dialog explains the error only while the
   * activity is in the foreground. Fields checked before the failing one have already been written
   * into mSamplerPasserelle. Required fields are email, name, first name, adr1, post code, city,
   * phone and mobile phone. adr2 is optional.
   */
  private Boolean recoverForm(Boolean passwordRequire) {
    if (StringUtils.isValidEmail(mEditTextMail.getText())) {
      mSamplerPasserelle.setLogin(mEditTextMail.getText().toString());
    } else {
      if (isInForeground()) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.account_private_sales_error_title))
                .setMessage(getString(R.string.account_private_sales_error_mail_control))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
      }

      return false;
    }

    // A non-empty password must match the confirm field first, and only then the strength pattern.
    // A mismatch reports the confirm error even if the password is also weak.
    if (mEditTextPassword.getText().length() > 0) {
      if (!mEditTextPassword
              .getText()
              .toString()
              .equals(mEditTextConfirm.getText().toString())) {
        if (isInForeground()) {
          new AlertDialog.Builder(this)
                  .setTitle(getString(R.string.account_private_sales_error_title))
                  .setMessage(getString(R.string.account_private_sales_error_password_control))
                  .setPositiveButton(android.R.string.ok, null)
                  .create().show();
        }

        return false;
      } else if (!mEditTextPassword
              .getText()
              .toString()
              .matches(PASS_REGEX)) {
        if (isInForeground()) {
          new AlertDialog.Builder(this)
                  .setTitle(getString(R.string.account_private_sales_error_title))
                  .setMessage(getString(R.string.account_private_sales_error_password_regex))
                  .setPositiveButton(android.R.string.ok, null)
                  .create().show();
        }

        return false;
      }

      mSamplerPasserelle.setVpPassword(mEditTextPassword.getText().toString());
    } else {
      if (passwordRequire) {
        if (isInForeground()) {
          new AlertDialog.Builder(this)
                  .setTitle(getString(R.string.account_private_sales_error_title))
                  .setMessage(getString(R.string.account_private_sales_error_password_require))
                  .setPositiveButton(android.R.string.ok, null)
                  .create().show();
        }

        return false;
      }
    }

    if (mEditTextName.getText().length() > 0) {
      mSamplerPasserelle.setName(mEditTextName.getText().toString());
    } else {
      if (isInForeground()) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.account_private_sales_error_title))
                .setMessage(getString(R.string.account_private_sales_error_name_require))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
      }

      return false;
    }

    if (mEditTextFirstName.getText().length() > 0) {
      mSamplerPasserelle.setFirstName(mEditTextFirstName.getText().toString());
    } else {
      if (isInForeground()) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.account_private_sales_error_title))
                .setMessage(getString(R.string.account_private_sales_error_first_name_require))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
      }

      return false;
    }

    if (mEditTextAdr1.getText().length() > 0) {
      mSamplerPasserelle.setAdr1(mEditTextAdr1.getText().toString());
    } else {
      if (isInForeground()) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.account_private_sales_error_title))
                .setMessage(getString(R.string.account_private_sales_error_adr1_require))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
      }

      return false;
    }

    // adr2 is always copied, so an empty field sets an empty string rather than leaving the old
    // value.
    mSamplerPasserelle.setAdr2(mEditTextAdr2.getText().toString());

    if (mEditTextZipCode.getText().length() > 0) {
      mSamplerPasserelle.setPostCode(mEditTextZipCode.getText().toString());
    } else {
      if (isInForeground()) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.account_private_sales_error_title))
                .setMessage(getString(R.string.account_private_sales_error_zip_code_require))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
      }

      return false;
    }

    if (mEditTextCity.getText().length() > 0) {
      mSamplerPasserelle.setTown(mEditTextCity.getText().toString());
    } else {
      if (isInForeground()) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.account_private_sales_error_title))
                .setMessage(getString(R.string.account_private_sales_error_city_require))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
      }

      return false;
    }

    if (mEditTextPhone.getText().length() > 0) {
      mSamplerPasserelle.setPhonePersonal(mEditTextPhone.getText().toString());
    } else {
      if (isInForeground()) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.account_private_sales_error_title))
                .setMessage(getString(R.string.account_private_sales_error_phone_require))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
      }

      return false;
    }

    if (mEditTextCellPhone.getText().length() > 0) {
      mSamplerPasserelle.setPhonePortable(mEditTextCellPhone.getText().toString());
    } else {
      if (isInForeground()) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.account_private_sales_error_title))
                .setMessage(getString(R.string.account_private_sales_error_cell_phone_require))
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
      }

      return false;
    }

    return true;
  }

  /**
   * Runs the REST create or update in the background. It works on the bean it was given, which is
   * the same object the activity holds.
   */
  private static class AccountPrivateSalesTask
          extends PadAsyncTask<Void, String, SamplerPasserelleBeans> {
    private ProgressDialog mProgressDialog;
    private SamplerPasserelleBeans mSamplerPasserelle;
    private DaoException mError;

    AccountPrivateSalesTask(
            Context context,
            Environment environment,
            SamplerPasserelleBeans samplerPasserelle) {
      super(context, environment);
      mSamplerPasserelle = samplerPasserelle;
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();

      // The dialog is built even when the activity is in the background, so the later dismiss
      // calls always have an object to act on.
      mProgressDialog = new ProgressDialog(getContext());
      mProgressDialog.setCancelable(false);
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

      if (((ThuitActivity)getContext()).isInForeground()) {
        mProgressDialog.show();
      }
    }

    @Override
    protected void onProgressUpdate(String... values) {
      super.onProgressUpdate(values);

      // Only the first published string is shown. doIt publishes one message: "update" or
      // "create".
      mProgressDialog.setMessage(values[0]);
    }

    @Override
    protected SamplerPasserelleBeans doIt(Void... params) {
      // A server key on the bean means the account already exists on the server, so it is updated.
      // Without one, it is created.
      if (mSamplerPasserelle.getServerPK() != null) {
        publishProgress(getContext().getString(R.string.account_private_sales_progress_update));
        try {
          fr.raldario.thuit_core.dao.rest.SamplerPasserelleDaoImpl samplerPasserelle
                  = new fr.raldario.thuit_core.dao.rest.SamplerPasserelleDaoImpl(getContext());
          return samplerPasserelle.update(getEnvironment(), mSamplerPasserelle);
        } catch (DaoException e) {
          mError = e;
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      } else {
        publishProgress(getContext().getString(R.string.account_private_sales_progress_create));
        // Before creating, the bean's id is set to the sampler's server key parsed as a long.
        // Long.parseLong throws NumberFormatException for text that is not a number.
        mSamplerPasserelle.setSamplerPasserelleId(
                Long.parseLong(getEnvironment().getSampler().getServerPK()));
        try {
          fr.raldario.thuit_core.dao.rest.SamplerPasserelleDaoImpl samplerPasserelle
                  = new fr.raldario.thuit_core.dao.rest.SamplerPasserelleDaoImpl(getContext());
          return samplerPasserelle.create(getEnvironment(), mSamplerPasserelle);
        } catch (DaoException e) {
          // Only the task's reference is cleared here. The activity's field still points to the
          // bean.
          mSamplerPasserelle = null;
          mError = e;
          FirebaseCrashlytics.getInstance().recordException(e);
        }
      }

      return null;
    }

    @Override
    protected void onSuccessExecute(SamplerPasserelleBeans responseData) {
      // doIt catches DaoException itself and returns null, so the error is carried in mError and
      // passed on to onFailExecute from here.
      if (mError != null) {
        onFailExecute(mError);
        return;
      }

      if (((ThuitActivity)getContext()).isInForeground()) {
        AlertDialog alertDialog;
        // The title depends on the bean that was sent, checked before responseData replaces it. A
        // created account had no server key, so it gets the create title.
        if (mSamplerPasserelle.getServerPK() != null) {
          alertDialog = new AlertDialog.Builder(getContext())
                  .setTitle(getContext().getString(R.string.account_private_sales_success_title_update))
                  .setPositiveButton(android.R.string.ok, null)
                  .create();
        } else {
          alertDialog = new AlertDialog.Builder(getContext())
                  .setTitle(getContext().getString(R.string.account_private_sales_success_title_create))
                  .setPositiveButton(android.R.string.ok, null)
                  .create();
        }

        alertDialog.show();
      }

      // The server response replaces only the task's reference. The activity's mSamplerPasserelle
      // is not reassigned.
      if (responseData != null) {
        mSamplerPasserelle = responseData;
      }

      mProgressDialog.dismiss();
      mProgressDialog = null;
    }

    @Override
    protected void onFailExecute(Exception ex) {
      super.onFailExecute(ex);

      // Stays empty for exception types other than the two handled below. The error dialog is then
      // shown with no message.
      String errorMessage = "";
      if (ex instanceof HttpServerErrorException) {
        // A server error body is parsed with Jackson as ErrorResponse, and its message is shown.
        // If parsing fails, the original exception is recorded and the message stays empty.
        String json = ((HttpServerErrorException) ex).getResponseBodyAsString();
        ObjectMapper objectMapper = new ObjectMapper();
        try {
          ErrorResponse error = objectMapper.readValue(json, ErrorResponse.class);
          if (error != null) {
            errorMessage = error.getMessage();
          }
        } catch (IOException e) {
          FirebaseCrashlytics.getInstance().recordException(ex);
        }
      } else if (ex instanceof ResourceAccessException) {
        errorMessage = getContext().getString(R.string.account_private_sales_error_need_connection);
      }

      // The spinner is dismissed before the error dialog is shown.
      mProgressDialog.dismiss();
      mProgressDialog = null;

      if (((ThuitActivity)getContext()).isInForeground()) {
        AlertDialog alertDialog = new AlertDialog.Builder(getContext())
                .setTitle(getContext().getString(R.string.account_private_sales_error_title))
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        alertDialog.show();
      }
    }
  }
}
