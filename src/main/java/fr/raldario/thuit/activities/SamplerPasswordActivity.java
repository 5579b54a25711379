/*
 * Lets the sampler change its password: the new password is checked live while typed, validated
 * when the menu's confirm action is chosen, then sent to the server by a background task. Typing
 * in the new-password field drives updatePassword, which colours each format rule; save runs
 * control, writes the plain new password onto the environment's sampler and starts SamplerSync. On
 * success the task stores a hashed copy of the password on the sampler and finishes with
 * RESULT_OK; on failure it shows an error and puts the previous hash back. When opened as
 * non-cancelable, both back and up navigation are blocked.
 */
package fr.raldario.thuit.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.utils.StringUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.exception.IntegrityException;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.rest.SamplerDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Date;
import java.util.regex.Pattern;

import org.springframework.web.client.ResourceAccessException;

public class SamplerPasswordActivity extends ThuitActivity {

    /**
     * Same key is used for the launching intent extra and for the saved instance state, so
     * onCreate can read the flag from either source.
     */
    private static final String EXTRA_CANCELABLE = "fr.raldario.thuit.activities.SamplerPasswordActivity.cancelable";

    /**
     * Lookaheads require at least three of the four character classes, then at least 8 characters
     * of anything. For example "abcdEF12" passes (lower, upper, digit), "abcdefg1" fails with only
     * two classes, and "Ab1!" fails on length despite having all four.
     */
    private static final String PASSWORD_REGEX = "^(" + // Au moins 3 des 4 catégories
            "(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])|" +
            "(?=.*[a-z])(?=.*[A-Z])(?=.*[!@#$%&\\/=?_.,:;\\-])|" +
            "(?=.*[a-z])(?=.*[0-9])(?=.*[!@#$%&\\/=?_.,:;\\-])|" +
            "(?=.*[A-Z])(?=.*[0-9])(?=.*[!@#$%&\\/=?_.,:;\\-])" +
            ").{8,}$"; // 8 caractères minimum

    private boolean mCancelable;
    private TextInputEditText mOldPassword;
    private TextInputEditText mPassword;
    private TextInputEditText mConfirmPassword;
    private TextView mPasswordLength;
    private TextView mPasswordTypologies;
    private TextView mPasswordTypologyLowercases;
    private TextView mPasswordTypologyUppercases;
    private TextView mPasswordTypologyNumber;
    private TextView mPasswordTypologySpecialCharacter;
    /**
     * Hash read from the sampler in onCreate; onFailExecute writes it back after save has replaced
     * the sampler's password with the plain text.
     */
    private String mOldPasswordSha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sampler_password);

        // A recreated activity takes the flag from its saved state; otherwise the activity must
        // have been started with extras, as newInstance provides.
        mCancelable = (savedInstanceState != null ? savedInstanceState : getIntent().getExtras())
                .getBoolean(EXTRA_CANCELABLE, false);

        mOldPassword = (TextInputEditText) findViewById(R.id.sampler_password_old_password);
        mPassword = (TextInputEditText) findViewById(R.id.sampler_password_new_password);
        mConfirmPassword = (TextInputEditText) findViewById(R.id.sampler_password_confirm_password);
        mPasswordLength = (TextView) findViewById(R.id.sampler_password_format_length);
        mPasswordTypologies = (TextView) findViewById(R.id.sampler_password_format_typologies);
        mPasswordTypologyLowercases = (TextView) findViewById(R.id.sampler_password_format_typology_lowercase);
        mPasswordTypologyUppercases = (TextView) findViewById(R.id.sampler_password_format_typology_uppercase);
        mPasswordTypologyNumber = (TextView) findViewById(R.id.sampler_password_format_typology_number);
        mPasswordTypologySpecialCharacter = (TextView) findViewById(R.id.sampler_password_format_typology_special_character);

        // Shows a zero count against the required three before anything is typed; updatePassword
        // refreshes it on each edit.
        mPasswordTypologies.setText(getString(R.string.sampler_password_label_password_format_typologies, 0, 3));

        // A non-cancelable screen hides the up arrow, and onBackPressed also ignores back, so the
        // user cannot leave without saving.
        if (!mCancelable) getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, so the rule colours always reflect the field's current
                // content.
                updatePassword();
            }
        });
        // Captured before any save so the hash is still available to restore if the server update
        // fails.
        mOldPasswordSha = mEnvironment.getSampler().getPassword();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_CANCELABLE, mCancelable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sampler_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (id == R.id.action_valid) {
            // After save the call still falls through to the superclass handler rather than
            // returning true.
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    private void updatePassword() {
        // An empty field stays blue, like a valid one, so only a non-empty password that fails
        // PASSWORD_REGEX tints the field red.
        int color = mPassword.getText().length() <= 0 ||
                Pattern.compile(PASSWORD_REGEX).matcher(mPassword.getText()).matches() ?
                getResources().getColor(R.color.holo_blue_light) : getResources().getColor(R.color.holo_red_light);
        mPassword.setSupportBackgroundTintList(ColorStateList.valueOf(color));
        int typologyCount = 0;
        // With an empty field every rule label returns to the neutral secondary colour instead of
        // showing red.
        if (mPassword.getText().length() > 0) {
            if (mPassword.getText().length() >= 8) {
                mPasswordLength.setTextColor(getResources().getColor(R.color.holo_green_light));
            } else {
                mPasswordLength.setTextColor(getResources().getColor(R.color.holo_red_light));
            }
            if (mPassword.getText().toString().matches(".*[a-z].*")) {
                mPasswordTypologyLowercases.setTextColor(getResources().getColor(R.color.holo_green_light));
                typologyCount++;
            } else {
                mPasswordTypologyLowercases.setTextColor(getResources().getColor(R.color.holo_red_light));
            }
            if (mPassword.getText().toString().matches(".*[A-Z].*")) {
                mPasswordTypologyUppercases.setTextColor(getResources().getColor(R.color.holo_green_light));
                typologyCount++;
            } else {
                mPasswordTypologyUppercases.setTextColor(getResources().getColor(R.color.holo_red_light));
            }
            if (mPassword.getText().toString().matches(".*[0-9].*")) {
                mPasswordTypologyNumber.setTextColor(getResources().getColor(R.color.holo_green_light));
                typologyCount++;
            } else {
                mPasswordTypologyNumber.setTextColor(getResources().getColor(R.color.holo_red_light));
            }
            // This class test is checked on its own, apart from PASSWORD_REGEX, and only sets the
            // label colour and the count.
            if (mPassword.getText().toString().matches(".*[!@#$%&\\/=?_.,:;\\\\-].*")) {
                mPasswordTypologySpecialCharacter.setTextColor(getResources().getColor(R.color.holo_green_light));
                typologyCount++;
            } else {
                mPasswordTypologySpecialCharacter.setTextColor(getResources().getColor(R.color.holo_red_light));
            }
            // Mirrors the three-of-four rule: "Passw0rd" counts lower, upper and digit, giving 3
            // and a green label, while "password1" counts 2 and stays red.
            if (typologyCount >= 3) {
                mPasswordTypologies.setTextColor(getResources().getColor(R.color.holo_green_light));
            } else {
                mPasswordTypologies.setTextColor(getResources().getColor(R.color.holo_red_light));
            }
            mPasswordTypologies.setText(getString(
                    R.string.sampler_password_label_password_format_typologies, typologyCount, 3));
        } else {
            mPasswordLength.setTextColor(getResources().getColor(R.color.secondary_text));
            mPasswordTypologies.setTextColor(getResources().getColor(R.color.secondary_text));
            mPasswordTypologyLowercases.setTextColor(getResources().getColor(R.color.secondary_text));
            mPasswordTypologyUppercases.setTextColor(getResources().getColor(R.color.secondary_text));
            mPasswordTypologyNumber.setTextColor(getResources().getColor(R.color.secondary_text));
            mPasswordTypologySpecialCharacter.setTextColor(getResources().getColor(R.color.secondary_text));
        }

    }

    private void save() {
        try {
            // Any rule failure shows its message in a dialog and stops before the sampler is
            // modified.
            if (!control()) return;
        } catch (IntegrityException e) {
            displayError(e.getMessage());
            return;
        }
        // The password init date is set only on the first change and kept on later ones.
        if (mEnvironment.getSampler().getPasswordInit() == null) {
            mEnvironment.getSampler().setPasswordInit(new Date());
        }
        // The plain text is stored here so the task can send it; onSuccessExecute later replaces
        // it with its hash.
        mEnvironment.getSampler().setPassword(mPassword.getText().toString());
        // Flags the sampler as not yet synchronised until the server update succeeds.
        mEnvironment.getSampler().setSync(false);
        new SamplerSync(this, mEnvironment).execute(mEnvironment.getSampler());
    }

    private boolean control() throws IntegrityException {
        // The stored password is a hash, so the typed old password is hashed before comparing.
        // Checks run in order and stop at the first failure: a wrong old password is reported even
        // if the confirmation also mismatches.
        if (!StringUtils.sha256(mOldPassword.getText().toString()).equals(mEnvironment.getSampler().getPassword())) {
            throw new IntegrityException(getString(R.string.sampler_password_error_old_password));
        }
        if (mOldPassword.getText().toString().equals(mPassword.getText().toString())) {
            throw new IntegrityException(getString(R.string.sampler_password_error_password_same));
        }
        // The same pattern used for live feedback decides acceptance, so a field shown blue passes
        // this step.
        if (!Pattern.compile(PASSWORD_REGEX).matcher(mPassword.getText()).matches()) {
            throw new IntegrityException(getString(R.string.sampler_password_error_password_format));
        }
        if (!mPassword.getText().toString().equals(mConfirmPassword.getText().toString())) {
            throw new IntegrityException(getString(R.string.sampler_password_error_password_mismatch));
        }
        return true;
    }

    private void displayError(String message) {
        // The dialog is shown only while isInForeground reports true; otherwise the message is
        // dropped.
        if (isInForeground()) {
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(R.string._ok, null)
                    .create()
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // When not cancelable, back presses are swallowed entirely.
        if (mCancelable) super.onBackPressed();
    }

    /**
     * Builds the launching intent carrying the cancelable flag that onCreate requires.
     */
    public static Intent newInstance(Context context, boolean cancelable) {
        Intent intent = new Intent(context, SamplerPasswordActivity.class);
        intent.putExtra(EXTRA_CANCELABLE, cancelable);
        return intent;
    }

    /**
     * Sends the updated sampler to the server off the main thread, then updates the environment or
     * rolls back depending on the outcome.
     */
    private class SamplerSync extends PadAsyncTask<SamplerBeans, Void, SamplerBeans> {

        private SamplerBeans mSampler;

        SamplerSync(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected SamplerBeans doIt(SamplerBeans... params) {
            // Kept so both result callbacks can reach the sampler that was sent.
            mSampler = params[0];
            // Ids of the updated sampler fields (password and password init date)
            return new SamplerDaoImpl(getContext()).update(getEnvironment(), mSampler,
                    new long[]{UserBeans.ATTR_SECRET_COD, UserBeans.ATTR_PASSWORD_INIT});
        }

        @Override
        protected void onSuccessExecute(SamplerBeans bean) {
            super.onSuccessExecute(bean);
            // The environment keeps the plain password, while the sampler stored in the
            // environment holds its SHA-256 hash, matching what control compares against on the
            // next change.
            SamplerPasswordActivity.this.mEnvironment.setPassword(mSampler.getPassword());
            bean.setPassword(StringUtils.sha256(mSampler.getPassword()));
            SamplerPasswordActivity.this.mEnvironment.setSampler(bean);
            Intent intent = new Intent();
            // Signals the calling screen that the password was changed before closing.
            setResult(RESULT_OK, intent);
            SamplerPasswordActivity.this.finish();
        }

        @Override
        protected void onFailExecute(Exception e) {
            // A Spring ResourceAccessException means the request could not reach the server, so a
            // connection message replaces the raw exception text.
            if (e instanceof ResourceAccessException) {
                displayError(getString(R.string._error_need_connexion));
            } else {
                displayError(e.getMessage());
            }
            // Restores the hash on the sampler sent to the task, so a retry's old-password check
            // compares against a hash again rather than against the rejected plain text.
            mSampler.setPassword(mOldPasswordSha);
            super.onFailExecute(e);
        }
    }

}
