/*
 * Three blocks each open the enterprise chooser for one user-key form field, filtered by an entity
 * type and, for pharmacies, a nature. A fourth block reads and writes one key on the current user
 * that selects the appointment subtitle. That key is found by scanning the user's keys and is
 * created on first use. Each change marks the user unsynced, and onPause writes the user to the
 * local database whenever the screen leaves the foreground, including when the chooser opens over
 * it.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.sql.UserDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit_core.dao.sql.ThuitEnterpriseDaoImpl;

import java.util.List;

/**
 * The sampler's settings: the deposit points, care laboratories and pharmacies offered on a
 * record (each chosen in DepositActivity, which keeps them as user keys), and what the
 * appointment list shows under each patient (the hour or the address). The user is saved on
 * leaving, and sent to the server with the sampler.
 */
public class SettingsActivity extends ThuitActivity {

    /**
     * Entity types passed to the enterprise lookup; the pharmacy block reuses the deposit type and
     * narrows it with the nature id.
     */
    private static final long ENTITY_DEPOSIT = -321L;
    private static final long ENTITY_LABORATORY = -112L;
    private static final long NATURE_PHARMACY = -70026L;

    /**
     * Written by showSubtitle, so it must be assigned before the first showSubtitle call in
     * onCreate.
     */
    private TextView mSubtitleValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        // The last argument is forwarded to DepositActivity as mandatory: only the care laboratory
        // choice is mandatory; deposits and pharmacies are not.
        findViewById(R.id.settings_block_deposit).setOnClickListener(v -> openDeposit(
                R.string.settings_title_deposit, ENTITY_DEPOSIT, null, UserKeyBeans.SAMPLER_KEY_DEPOSIT, false));
        findViewById(R.id.settings_block_laboratory_care).setOnClickListener(v -> openDeposit(
                R.string.settings_title_laboratory_care, ENTITY_LABORATORY, null, UserKeyBeans.SAMPLER_KEY_LABORATORYCARE, true));
        findViewById(R.id.settings_block_pharmacy).setOnClickListener(v -> openDeposit(
                R.string.settings_title_pharmacy, ENTITY_DEPOSIT, NATURE_PHARMACY, UserKeyBeans.SAMPLER_KEY_PHARMACY, false));
        // The establishments are chosen on the appointment list, not here.
        findViewById(R.id.settings_block_establishments).setVisibility(View.GONE);

        // Assigned before showSubtitle on the next lines, which writes the current choice into it.
        mSubtitleValue = findViewById(R.id.settings_label_appointment_subtitle_value);
        findViewById(R.id.settings_block_appointment_subtitle).setOnClickListener(v -> chooseSubtitle());
        showSubtitle();
    }

    /**
     * Opens the choice among every enterprise of the type; the current choice is read from the
     * user's keys there.
     */
    private void openDeposit(int title, long entityType, Long natureId, Long formField, boolean mandatory) {
        // The lookup runs synchronously before the chooser starts; if the DAO throws, the error is
        // only reported and no screen opens, so the tap appears to do nothing.
        try {
            // Enterprises are looked up for the current sampler's server key and for the form
            // field that DepositActivity later reads and writes.
            List<EnterpriseBeans> enterprises = new ThuitEnterpriseDaoImpl(this).findByEntityType(mEnvironment,
                    entityType, natureId, mEnvironment.getSampler().getServerPK(), formField, false);
            startActivity(DepositActivity.newInstance(this, title, enterprises, mandatory, true, formField));
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Returns the first key whose form field is the subtitle field, or null when there is none;
     * setSubtitle relies on this to reuse that key instead of adding a second one.
     */
    private UserKeyBeans getSubtitleKey() {
        for (UserKeyBeans key : mEnvironment.getUser().getKeys()) {
            if (UserKeyBeans.APPOINTMENT_SUBTITLE.equals(key.getFormFieldId())) {
                return key;
            }
        }
        return null;
    }

    /**
     * With no key, the list shows the hour.
     */
    private void showSubtitle() {
        UserKeyBeans key = getSubtitleKey();
        // Only the address constant selects the address; a null key, a null data id or the hour
        // constant all show the hour.
        boolean address = key != null && UserKeyBeans.APPOINTMENT_SUBTITLE_ADDRESS.equals(key.getDataId());
        mSubtitleValue.setText(address ? R.string.settings_label_appointment_subtitle_address
                : R.string.settings_label_appointment_subtitle_hour);
    }

    private void chooseSubtitle() {
        UserKeyBeans key = getSubtitleKey();
        // Index 0 is the hour and index 1 the address, the order of the choices array below; the
        // click handler maps the index back the same way.
        int checked = key != null && UserKeyBeans.APPOINTMENT_SUBTITLE_ADDRESS.equals(key.getDataId()) ? 1 : 0;
        String[] choices = {getString(R.string.settings_label_appointment_subtitle_hour),
                getString(R.string.settings_label_appointment_subtitle_address)};
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(choices, checked, (dialog, which) -> {
                    // Tapping the second item gives which == 1, which stores the address constant;
                    // any other index stores the hour.
                    setSubtitle(which == 1 ? UserKeyBeans.APPOINTMENT_SUBTITLE_ADDRESS : UserKeyBeans.APPOINTMENT_SUBTITLE_HOUR);
                    dialog.dismiss();
                })
                .create().show();
    }

    private void setSubtitle(Long subtitle) {
        UserKeyBeans key = getSubtitleKey();
        // On the first choice the key is built as a long-valued key owned by the current user and
        // appended to the user's keys, so the next getSubtitleKey finds it.
        if (key == null) {
            key = new UserKeyBeans();
            key.setUser(mEnvironment.getUser());
            key.setTypeId(UserKeyBeans.KEY_TYP_NUM_LONG);
            key.setUserId(Long.valueOf(mEnvironment.getUser().getServerPK()));
            key.setFormFieldId(UserKeyBeans.APPOINTMENT_SUBTITLE);
            mEnvironment.getUser().getKeys().add(key);
        }
        key.setDataId(subtitle);
        // Marks the user as not sent to the server yet; the local save itself happens only in
        // onPause.
        mEnvironment.getUser().setSync(false);
        // The label is redrawn from the key just written, not from the argument.
        showSubtitle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Runs after super.onPause on every pause; a DAO failure is only reported, and the
            // change stays in memory on the user.
            new UserDaoImpl(this).save(mEnvironment, mEnvironment.getUser());
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing the screen goes through onPause, which saves the user.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Takes no arguments; the extras bundle is empty.
     */
    public static Intent newInstance(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtras(new Bundle());
        return intent;
    }
}
