/*
 * A dialog to create, edit or delete the one sample tied to a tube in an appointment, matched on
 * the tube's server key. onCreate binds the views and wires the listeners, then init fills the
 * fields from the existing sample or with the current time. Collection and percutage times come
 * from chained date and time picker dialogs and are held in Date fields. minTime acts as a lower
 * bound for the percutage time. Save writes the fields into the sample, adding a new one to the
 * appointment's list when none matches, and delete removes it. Save, cancel and delete all dismiss
 * the dialog, so the caller's dismiss listener can refresh.
 */
package fr.raldario.thuit.activities.sample;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.slc_med_core.beans.TubeBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.CatalogAdapter;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit_core.beans.SampleBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TubePotDialog extends Dialog {

    private final Context mContext;
    private final Environment mEnvironment;
    private final SampleRecord mSampleRecord;
    private final TubeBeans mTube;

    private Button okButton;
    private Button annulerButton;
    private Button supprimerButton;
    private LinearLayout linear;
    private CheckBox percuteCheckBox;
    private EditText percutedEdit;
    private EditText collectEdit;
    private Spinner conservationSpinner;
    /**
     * Percutage time the user chose; saved only when the percute box is checked.
     */
    private Date percutedDateData;
    private Date collectDateData;
    /**
     * Lower bound for the percutage time. Picks earlier than it are raised to it.
     */
    private Date minTime;

    private CatalogAdapter mConservationModeAdapter;

    public TubePotDialog(Context context, Environment environment, SampleRecord sampleRecord, TubeBeans tube) {
        super(context);

        mContext = context;
        mEnvironment = environment;
        mSampleRecord = sampleRecord;
        mTube = tube;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Not cancelable, so the dialog closes only through its own buttons.
        this.setCancelable(false);
        setContentView(R.layout.dialog_tube_pot);

        annulerButton = (Button) findViewById(R.id.personnalized_alert_tube_pot_button_annuler);
        okButton = (Button) findViewById(R.id.personnalized_alert_tube_pot_button_ok);
        collectEdit = (EditText) findViewById(R.id.personnalized_alert_tube_pot_recueil_edit);
        conservationSpinner = (Spinner) findViewById(R.id.personnalized_alert_tube_pot_conservation_spinner);
        percuteCheckBox = (CheckBox) findViewById(R.id.personnalized_alert_tube_pot_percute_checkbox);
        percutedEdit = (EditText) findViewById(R.id.personnalized_alert_tube_pot_percute_edit);
        supprimerButton = (Button) findViewById(R.id.personnalized_alert_tube_pot_button_supprimer);
        linear = (LinearLayout) findViewById(R.id.personnalized_alert_tube_pot_percute_linear_button);

        // Pot tubes cannot be percuted, so the checkbox is hidden for them.
        if (CatalogDao.TUBE_TYPE_POT.equals(mTube.getTypeId())) {
            percuteCheckBox.setVisibility(View.GONE);
        }

        // The percute time field is shown only while the checkbox is visible and checked; the
        // listener below keeps it in step later.
        if (!percuteCheckBox.isChecked() || percuteCheckBox.getVisibility() == View.GONE) {
            percutedEdit.setVisibility(View.GONE);
        }

        percuteCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (percuteCheckBox.isChecked()) {
                percutedEdit.setVisibility(View.VISIBLE);
            } else {
                percutedEdit.setVisibility(View.GONE);
            }
        });

        percutedEdit.setClickable(true);
        collectEdit.setClickable(true);
        percutedEdit.setOnClickListener(this::percutedClick);
        collectEdit.setOnClickListener(this::collectClick);
        // With no key listener the fields cannot be typed into, so the dates come only from the
        // pickers opened on click.
        percutedEdit.setKeyListener(null);
        collectEdit.setKeyListener(null);

        Date date = Calendar.getInstance().getTime();
        // Placeholder time; init overwrites it in both the edit and the create branch.
        percutedEdit.setText(getDateWithFormat(date, false, mContext));

        mConservationModeAdapter = new CatalogAdapter(mContext, mEnvironment, CatalogDao.TYPE_SAMPLE_CONSERVATION_MODE);
        conservationSpinner.setAdapter(mConservationModeAdapter);

        okButton.setOnClickListener(this::saveClick);
        annulerButton.setOnClickListener(this::cancelClick);
        supprimerButton.setOnClickListener(this::deleteClick);

        init();
    }

    private void init() {

        // A non-null sample means an existing sample is being edited; null means a new one will be
        // created on save.
        SampleBeans sampleBeans = getSample();

        // Modification
        if (sampleBeans != null) {

            supprimerButton.setVisibility(View.VISIBLE);

            Calendar calendar = Calendar.getInstance();

            // A stored collection date is kept; otherwise the current time is used, and both the
            // text and minTime follow that choice.
            if (sampleBeans.getCollectionDate() != null) {
                collectDateData = sampleBeans.getCollectionDate();
            } else {
                collectDateData = calendar.getTime();
            }
            // Formats collectDateData, so a missing stored date shows the chosen fallback.
            collectEdit.setText(getDateWithFormat(collectDateData, true, mContext));
            minTime = collectDateData;

            if (sampleBeans.getPercutageDate() != null) {
                percutedDateData = sampleBeans.getPercutageDate();
            } else {
                percutedDateData = calendar.getTime();
            }
            // The checkbox starts unchecked, so checking it here also fires the listener that
            // shows the percute time field.
            if (sampleBeans.getPercutageId().equals(CatalogDao.YES)) {
                percuteCheckBox.setChecked(true);
                percutedEdit.setText(getDateWithFormat(percutedDateData, false, mContext));
            }
            // Finds the index of the catalog entry whose server id equals the stored conservation
            // mode and selects it; if none matches, the spinner keeps its default selection.
            int compteur = 0;
            for (CatalogBeans cat : mConservationModeAdapter.getCatalogs()) {
                if (cat.getServerId().equals(sampleBeans.getConservationModeId())) {
                    conservationSpinner.setSelection(compteur);
                    break;
                }
                compteur++;
            }
        } else {
            Calendar calendar = Calendar.getInstance();
            collectDateData = calendar.getTime();
            minTime = calendar.getTime();
            percutedDateData = calendar.getTime();

            supprimerButton.setVisibility(View.GONE);

            percutedEdit.setText(getDateWithFormat(percutedDateData, false, mContext));
            collectEdit.setText(getDateWithFormat(collectDateData, true, mContext));
        }

        // With delete hidden only two buttons remain, so the weight sum is set to 2 to share the
        // row between them.
        if (supprimerButton.getVisibility() == View.GONE) {
            linear.setWeightSum(2);
            annulerButton.setTextSize(15);
            okButton.setTextSize(15);
        }

    }

    /**
     * When first is true the output is a localized full date (weekday, day, month name, year), a
     * space, then the time; otherwise it is the time alone. The time follows the device's
     * 12/24-hour setting.
     */
    private String getDateWithFormat(Date date, boolean first, Context context) {

        String pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEEEdMMMMyyyy");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        java.text.DateFormat heure = DateFormat.getTimeFormat(context.getApplicationContext());
        StringBuilder dateSend = new StringBuilder();

        if (first)
            dateSend.append(simpleDateFormat.format(date)).append(" ");

        dateSend.append(heure.format(date));

        return dateSend.toString();
    }

    private void percutedClick(View view) {


        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final TimePicker timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        builder.setView(timePicker);

        builder.setNeutralButton("Ok", (dialog, which) -> {

            // The calendar keeps today's date and only takes the picked hour and minute. The
            // result is compared to minTime and raised to it when earlier.
            Calendar calendar = Calendar.getInstance();

            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

            if (this.minTime != null) {
                if (calendar.getTime().before(minTime)) {
                    // Example: minTime is today at 10:30 and the user picks 09:15; the percutage
                    // time becomes 10:30.
                    percutedDateData = minTime;
                    percutedEdit.setText(getDateWithFormat(minTime, false, mContext));
                } else {
                    percutedDateData = calendar.getTime();
                    percutedEdit.setText(getDateWithFormat(calendar.getTime(), false, mContext));
                }
            }

        });

        builder.setCancelable(false);
        builder.show();
    }

    private void collectClick(View view) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final DatePicker datePicker = new DatePicker(mContext);
        builder.setView(datePicker);

        builder.setNeutralButton("Ok", (dialog2, which2) -> {

            // The time picker opens only after the date is confirmed, and both pickers feed one
            // calendar, so collectDateData gets the picked date and time together.
            AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
            final TimePicker timePicker = new TimePicker(mContext);
            timePicker.setIs24HourView(true);
            builder2.setView(timePicker);

            builder2.setNeutralButton("Ok", (dialog3, which3) -> {

                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
                calendar.set(Calendar.MONTH, datePicker.getMonth());
                calendar.set(Calendar.YEAR, datePicker.getYear());

                calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                collectDateData = calendar.getTime();

                // minTime takes the picked hour and minute on the current day, not on the picked
                // date.
                Calendar calendar2 = Calendar.getInstance();

                calendar2.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
                calendar2.set(Calendar.MINUTE, timePicker.getCurrentMinute());
                minTime = calendar2.getTime();

                // A percutage time already earlier than the new minTime is raised to it, so the
                // two fields stay ordered.
                if (percutedDateData != null && percutedDateData.before(minTime)) {
                    percutedDateData = minTime;
                    percutedEdit.setText(getDateWithFormat(minTime, false, mContext));
                }
                collectEdit.setText(getDateWithFormat(calendar.getTime(), true, mContext));

            });

            builder2.setCancelable(false);
            builder2.show();

        });

        builder.setCancelable(false);
        builder.show();

    }

    private void saveClick(View view) {

        SampleBeans sample = getSample();
        if (sample == null) {
            // Creation
            sample = new SampleBeans();
            sample.setColorPK(mTube.getServerPK());
            mSampleRecord.getAppointment().getSampleList().add(sample);
        }

        if (collectDateData != null) {
            sample.setCollectionDate(collectDateData);
        }
        int type = conservationSpinner.getSelectedItemPosition();
        // The conservation mode is taken from the catalog entry at the selected spinner position.
        sample.setConservationModeId(mConservationModeAdapter.getItem(type).getServerId());

        if (percuteCheckBox.isChecked()) {
            sample.setPercutageId(CatalogDao.YES);
        } else {
            sample.setPercutageId(CatalogDao.NO);
        }

        // Unchecking percute clears any stored percutage date, so no stale date remains with the
        // NO flag.
        if (sample.getPercutageId().equals(CatalogDao.YES)) {
            if (percutedDateData != null) {
                sample.setPercutageDate(percutedDateData);
            }
        } else {
            sample.setPercutageDate(null);
        }
        // A tube of this kind holds one sample, so the count is always 1.
        sample.setColorSampleCount(1);
        this.dismiss();
    }

    private void cancelClick(View view) {
        this.dismiss();
    }

    private void deleteClick(View view) {
        SampleBeans sample = getSample();
        if (sample != null) {
            mSampleRecord.getAppointment().getSampleList().remove(sample);
            // Also detaches the sample from its appointment after removing it from the list.
            sample.setAppointment(null);
        }
        this.dismiss();
    }

    private SampleBeans getSample() {
        SampleBeans best = null;

        // The scan does not stop at the first match, so if several samples share the tube's key,
        // the last one in the list is returned.
        for (SampleBeans color : mSampleRecord.getAppointment().getSampleList()) {
            if (color.getColorPK().equals(mTube.getServerPK())) {
                best = color;
            }
        }
        return best;
    }
}
