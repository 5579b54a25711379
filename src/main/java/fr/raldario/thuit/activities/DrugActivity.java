/*
 * Lets the user view, add and delete the drug entries (type TYPE_DRUG) of the appointment inside a
 * serialized SampleRecord. The record arrives through newInstance's extra, is kept across
 * recreation by onSaveInstanceState, and goes back to the caller with RESULT_OK from returnClinic.
 * The name spinner is filled from the local medication catalog. A background DrugNameSync then
 * runs a REST medication find and refills the spinner from the local catalog. The mState field
 * tracks which keyboard is open: none, the custom one, or the system one. Picking a medication
 * whose dosage string holds "#"-separated choices builds the custom keyboard's buttons and routes
 * dosage-field touches to it.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.slc_med_core.beans.MedicationBeans;
import fr.raldario.slc_med_core.dao.sql.MedicationDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.DrugAdapter;
import fr.raldario.thuit.activities.adapter.MedicationAdapter;
import fr.raldario.thuit.activities.utils.DatePicker;
import fr.raldario.thuit.activities.utils.KeyboardFlowLayout;
import fr.raldario.thuit.activities.utils.KeyboardListenerRelativeLayout;
import fr.raldario.thuit.activities.utils.KeyboardScrollView;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.activities.utils.TimePicker;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DrugBeans;
import fr.raldario.thuit_core.dao.sql.DrugDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.web.client.HttpStatusCodeException;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class DrugActivity extends ThuitActivity {
    /**
     * Key for the SampleRecord in the launch intent extras, the saved instance state and the
     * result intent, so all three must use this same constant.
     */
    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.DrugActivity.record";
    private static final String TAG = "fr.raldario";


    private EditText mDosage;
    private EditText mDateLastTaken;
    private FloatLabelSpinner mName;
    private MedicationAdapter mNameAdapter;
    private RecyclerView mRecyclerView;
    private DrugAdapter mAdapter;
    private ImageButton mButtonAdd;
    private ImageButton mButtonChangeKeyboard;
    private RelativeLayout mKeyboard;
    private KeyboardFlowLayout mKeyboardFlowLayout;
    private KeyboardListenerRelativeLayout mDrugLayout;
    private KeyboardScrollView mScrollKeyboard;

    /**
     * Record being edited; addDrug and the delete action change its appointment's drug list in
     * place, and the whole record is what returnClinic sends back.
     */
    private SampleRecord mSampleRecord;

    /**
     * Keyboard states held in mState: DEFAULT means no keyboard is open, CUSTOM means the
     * flow-layout keyboard is shown, and SYSTEM means the soft keyboard was forced open by
     * openKeyboard. The open and close methods below set mState.
     */
    private static final int KEYBOARD_DEFAULT = 0;
    private static final int KEYBOARD_CUSTOM = 1;
    private static final int KEYBOARD_SYSTEM = 2;
    private int mState;

    /**
     * Assigned in onCreateOptionsMenu; mSelectedListener and the delete branch read the delete
     * item from it.
     */
    private Menu mMenu;

    /**
     * Installed on the dosage field only while the selected medication has dosage choices. It
     * hides any soft keyboard for the tapped view, then opens the custom keyboard unless it is
     * already open.
     */
    private View.OnClickListener mClickDosageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            if (mState == KEYBOARD_DEFAULT || mState == KEYBOARD_SYSTEM) {
                openCustomKeyboard();
            }
        }
    };
    // Disable system keyboard edit text
    private View.OnTouchListener mTouchDosageListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only down and up events are passed to the EditText, so it can still place the
            // cursor, and performClick fires mClickDosageListener. Other actions, such as moves,
            // are dropped. Returning true for every event stops the view's own touch handling from
            // running as well.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDosage.onTouchEvent(event);
                    v.performClick();
                    break;
                case MotionEvent.ACTION_UP:
                    mDosage.onTouchEvent(event);
                    v.performClick();
                    break;
            }
            return true;
        }
    };
    /**
     * Returning false leaves the long press unconsumed, so the view's usual long-press handling
     * still runs after the soft input mode is set to hidden.
     */
    private View.OnLongClickListener mLongClickDosageListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            return false;
        }
    };
    /**
     * Registered on the root layout. Both callbacks request a hidden soft input state; a hide also
     * removes the change-keyboard button.
     */
    private KeyboardListenerRelativeLayout.SoftKeyboardVisibilityChangeListener mVisibilitySoftKeyboardListenenr = new KeyboardListenerRelativeLayout.SoftKeyboardVisibilityChangeListener() {
        @Override
        public void onSoftKeyboardShow() {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        @Override
        public void onSoftKeyboardHide() {
            mButtonChangeKeyboard.setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        }
    };

    /**
     * Row selection listener for the drug list. It toggles the cell through the adapter, then pins
     * the delete action to the action bar while at least one row is selected and hides it once
     * none are.
     */
    private SelectedListener mSelectedListener = new SelectedListener() {
        @Override
        public boolean onLongPressItem(Context context, Environment environment, View view, int which) {
            return false;
        }

        public void onSelectedItem(Context context, Environment environment, View view, int which) {
            mAdapter.cellSelected(which);
            mAdapter.notifyDataSetChanged();
            MenuItem delete = mMenu.findItem(R.id.action_delete);
            if (mAdapter.hasRowSelected()) {
                delete.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                delete.setVisible(true);
            } else {
                delete.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_NEVER);
                delete.setVisible(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drug);
        // After recreation the record is read from the saved state rather than the launch intent,
        // so drugs added or deleted before a rotation are kept.
        Bundle extras = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        mSampleRecord = (SampleRecord) extras.getSerializable(EXTRA_RECORD);
        AppointmentBeans appointment = mSampleRecord.getAppointment();
        mName = (FloatLabelSpinner) findViewById(R.id.drug_name);
        mDateLastTaken = (EditText) findViewById(R.id.drug_date);
        mDosage = (EditText) findViewById(R.id.drug_dosage);
        mRecyclerView = (RecyclerView) findViewById(R.id.drug_list);
        mButtonAdd = (ImageButton) findViewById(R.id.drug_add);
        mButtonChangeKeyboard = (ImageButton) findViewById(R.id.change_keyboard);
        mKeyboard = (RelativeLayout) findViewById(R.id.keyboard_relative_layout);
        // The custom keyboard starts hidden; only openCustomKeyboard makes it visible.
        mKeyboard.setVisibility(View.GONE);
        mKeyboardFlowLayout = (KeyboardFlowLayout) findViewById(R.id.custom_keyboard_flow_layout);
        mDrugLayout = (KeyboardListenerRelativeLayout) findViewById(R.id.drug_layout);
        mScrollKeyboard = (KeyboardScrollView) findViewById(R.id.scroll_keyboard);
        final LinearLayoutManager llm = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(llm);
        mAdapter = new DrugAdapter(this, mEnvironment, CatalogDao.TYPE_DRUG);

        // The list shows only TYPE_DRUG entries. Entries of other types stay in the appointment's
        // list but are not displayed, so adapter indexes count drug-type entries only, which the
        // delete action relies on.
        List<DrugBeans> list = new ArrayList<>();
        for (DrugBeans drugBeans : appointment.getDrugList()) {
            if (drugBeans.getTypeId().equals(CatalogDao.TYPE_DRUG)) {
                list.add(drugBeans);
            }
        }
        mAdapter.setDrugs(list);
        // Caps the custom keyboard's scroll area at 200 dp, converted to pixels by dpToPx.
        mScrollKeyboard.setMaxHeight(dpToPx(200));
        mRecyclerView.setAdapter(mAdapter);
        // A finished appointment is read-only: all inputs are hidden and no selection listener is
        // attached, so rows cannot be selected for deletion.
        if (appointment.isOver()) {
            mName.setVisibility(View.GONE);
            mDosage.setVisibility(View.GONE);
            mDateLastTaken.setVisibility(View.GONE);
            mButtonAdd.setVisibility(View.GONE);
            mButtonChangeKeyboard.setVisibility(View.GONE);
        } else {
            mDateLastTaken.setOnClickListener(datePicker());

            mNameAdapter = new MedicationAdapter(this);
            // Fills mNameAdapter, so it must come after the adapter is created and before the
            // spinner is bound to it.
            loadDrugName();

            mName.getSpinner().setAdapter(mNameAdapter);
            mButtonChangeKeyboard.setVisibility(View.GONE);
            mState = KEYBOARD_DEFAULT;

            // Preselects the medication last recorded for this patient, using the spinner position
            // that MedicationAdapter returns for that drug id. A DAO error is only reported to
            // Crashlytics, and the default selection stays.
            DrugDaoImpl drugDao = null;
            try {
                drugDao = new DrugDaoImpl(this);
                DrugBeans last = drugDao.findLast(mEnvironment, appointment.getPatient().getId(), CatalogDao.TYPE_DRUG);
                if (last != null) {
                    int position = mNameAdapter.getPosition(last.getDrugId());
                    mName.setSelection(position);
                }
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            mAdapter.setSelectedListener(mSelectedListener);

            // Each new selection resets the keyboard state to DEFAULT, closes both keyboards and
            // rebuilds the custom keys from the medication's dosage string.
            mName.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    MedicationBeans medicationBeans = (MedicationBeans) ((FloatLabelSpinner) mName).getSpinner().getSelectedItem();
                    if (medicationBeans != null) {
                        mState = KEYBOARD_DEFAULT;
                        closeKeyboard(parent);
                        closeCustomKeyboard();
                        mButtonChangeKeyboard.setVisibility(View.GONE);
                        if (medicationBeans.getDosage() != null) {
                            mKeyboardFlowLayout.removeAllViews();
                            // For example, "5 mg# #10 mg" splits into "5 mg", " " and "10 mg". The
                            // blank piece fails the trim check, so two buttons are made, each
                            // labelled with its untrimmed text. Trailing empty pieces are dropped
                            // by split itself.
                            String[] dosageArray = medicationBeans.getDosage().split("#");
                            for (String dosage : dosageArray) {
                                if (!dosage.trim().equals("")) {

                                    Button button = (Button) getLayoutInflater()
                                            .inflate(R.layout.button_keyboard, mKeyboardFlowLayout, false);
                                    button.setText(dosage);
                                    mKeyboardFlowLayout.addView(button);
                                    addButtonListener(button);
                                }
                            }
                            mDosage.setOnClickListener(mClickDosageListener);
                            mDosage.setOnTouchListener(mTouchDosageListener);
                            mDosage.setOnLongClickListener(mLongClickDosageListener);
                        } else {
                            mDosage.setOnClickListener(null);
                            mDosage.setOnTouchListener(null);
                            mDosage.setOnLongClickListener(null);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            mDrugLayout.setOnSoftKeyboardVisibilityChangeListener(mVisibilitySoftKeyboardListenenr);
        }
    }

    /**
     * Uses the physical horizontal dpi over DENSITY_DEFAULT (160) as the scale. For example, 200
     * dp at an xdpi of 320 gives round(200 × 2) = 400 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to Nammu so the PermissionCallback given in onOptionsItemSelected
        // gets called.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Load drug from DB
     */
    private void loadDrugName() {
        // Reads the local catalog first. If it is empty, the name spinner is disabled and the
        // date, dosage and add inputs are hidden. A DAO error is only reported to Crashlytics.
        try {
            MedicationDaoImpl medicationDao = new MedicationDaoImpl(this);
            List<MedicationBeans> medicationBeansList = medicationDao.findByType(mEnvironment, CatalogDao.TYPE_DRUG);
            if (medicationBeansList.isEmpty()) {
                mName.setEnabled(false);
                mName.getSpinner().setEnabled(false);
                mName.setBackground(null);
                mDateLastTaken.setVisibility(View.GONE);
                mDosage.setVisibility(View.GONE);
                mButtonAdd.setVisibility(View.GONE);
            } else {
                mNameAdapter.setMedications(medicationBeansList);
            }
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The sync is started whether or not the local read succeeded.
        DrugNameSync drugNameSync = new DrugNameSync(this, mEnvironment);
        drugNameSync.execute();
    }

    /**
     * Synchronize drug from the server
     */
    private static class DrugNameSync extends PadAsyncTask<Void, Void, Void> {
        DrugNameSync(Context context, Environment env) {
            super(context, env);
        }

        @Override
        protected Void doIt(Void... voids) {

            try {
                fr.raldario.slc_med_core.dao.rest.MedicationDaoImpl medicationDao = new fr.raldario.slc_med_core.dao.rest.MedicationDaoImpl(getContext());
                medicationDao.find(getEnvironment());
            } catch (HttpStatusCodeException ex) {
            }
            return null;
        }

        @Override
        protected void onSuccessExecute(Void aVoid) {
            // Rereads the local catalog for TYPE_DRUG and replaces the spinner adapter's list with
            // it. This refreshes the list only; the visibility of the inputs is not changed here.
            try {
                MedicationDaoImpl medicationDao = new MedicationDaoImpl(getContext());
                List<MedicationBeans> medicationBeansList = medicationDao.findByType(getEnvironment(), CatalogDao.TYPE_DRUG);

                DrugActivity activity = (DrugActivity) getContext();
                activity.mNameAdapter.setMedications(medicationBeansList);
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Dosage input via the custom keyboard
     *
     * @param btn Button
     */
    private void addButtonListener(final Button btn) {
        // Into an empty field the key text is appended as is. Otherwise it is inserted at the
        // cursor with a leading space. For example, "5 mg" with the cursor at the end becomes "5
        // mg x2" after a press on "x2".
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDosage.getText().length() == 0) {
                    mDosage.append(btn.getText());
                } else {
                    int position = mDosage.getSelectionStart();
                    mDosage.getText().insert(position, " " + btn.getText());
                }
            }
        });
        // Shows a preview label while the key is held and removes it on up or cancel. Each button
        // gets its own listener, so textViewKeyboard tracks that key's label only. Returning false
        // lets the click listener above still fire.
        btn.setOnTouchListener(new View.OnTouchListener() {
            TextView textViewKeyboard = null;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    textViewKeyboard = (TextView) DrugActivity.this.getLayoutInflater().inflate(R.layout.text_view_keyboard, mDrugLayout, false);

                    textViewKeyboard.setText(btn.getText());
                    textViewKeyboard.setX(btn.getX());
                    // Places the label one key height above the key: keyboard top plus the key's
                    // offset, minus the key height and the current scroll of the keyboard area.
                    textViewKeyboard.setY(mKeyboard.getY() + btn.getY() - (btn.getHeight() + mScrollKeyboard.getScrollY()));
                    textViewKeyboard.setWidth(btn.getWidth());
                    mDrugLayout.addView(textViewKeyboard);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    mDrugLayout.removeView(textViewKeyboard);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    mDrugLayout.removeView(textViewKeyboard);
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the activity, the forced system keyboard is no longer tracked, so the
        // state returns to DEFAULT and the switch button is hidden.
        if (mState == KEYBOARD_SYSTEM) {
            mState = KEYBOARD_DEFAULT;
            mButtonChangeKeyboard.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the launch intent with the record serialized under EXTRA_RECORD, the key onCreate
     * reads.
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecord) {
        Intent intent = new Intent(context, DrugActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, sampleRecord);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_drug, menu);
        // The emergency call action is only offered when the environment has a phone number.
        if (mEnvironment.getEmergencyPhone() == null) {
            MenuItem menuItem = menu.findItem(R.id.action_apps_call);
            menuItem.setVisible(false);
        }
        // Kept so the selection listener can show and hide the delete action later.
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            returnClinic();
            return true;
        }
        // Logs an analytics event, then asks for the call permission. ACTION_CALL starts only once
        // the permission is granted; a refusal shows a dialog, but only while the activity is in
        // the foreground.
        if (id == R.id.action_apps_call) {
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", bundle);

            PermissionRequest.checkCallPermission(this, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
                    startActivity(callIntent);
                }

                @Override
                public void permissionRefused() {
                    if (isInForeground()) {
                        new AlertDialog.Builder(DrugActivity.this)
                                .setMessage(getString(R.string.permission_error_phone))
                                .setPositiveButton(android.R.string.ok, null)
                                .create()
                                .show();
                    }
                }
            });

            return true;
        }

        // cpt counts only TYPE_DRUG entries so it matches the adapter indexes built in onCreate.
        // For example, with [drugA, other, drugB] and selection {1}, drugB is removed.
        // Iterator.remove keeps the iteration valid while the list shrinks. Each removed index
        // also gets cellSelected, the same call a row tap makes.
        if (id == R.id.action_delete) {
            AppointmentBeans appointment = mSampleRecord.getAppointment();
            Set<Integer> selectedIndexes = mAdapter.getSelectedIndexes();
            Iterator<DrugBeans> it = appointment.getDrugList().iterator();
            int cpt = 0;
            while (it.hasNext()) {
                DrugBeans element = it.next();
                if (!element.getTypeId().equals(CatalogDao.TYPE_DRUG)) {
                    continue;
                }
                if (selectedIndexes.contains(cpt)) {
                    it.remove();
                    mAdapter.cellSelected(cpt);
                    Logger.log(LogLevel.DEBUG, this, mEnvironment, "Drug deleted " + element.getDrugId(), getClass(), "onOptionsItemSelected");
                }
                cpt++;
            }
            mAdapter.setDrugs(appointment.getDrugList());

            // Hides the delete action again after the removal.
            item.setShowAsAction(MenuItemCompat.SHOW_AS_ACTION_NEVER);
            item.setVisible(false);
        }
        // Every item, including delete, also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Close the custom keyboard if it is open, otherwise go back to the clinic
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open custom keyboard; only when it is closed does it leave the
        // screen.
        if (mState == KEYBOARD_CUSTOM) {
            mButtonChangeKeyboard.setVisibility(View.GONE);
            closeCustomKeyboard();
        } else {
            returnClinic();
        }
    }

    /**
     * Back to clinic
     */
    private void returnClinic() {
        // Sends the edited record back under EXTRA_RECORD with RESULT_OK before finishing.
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_RECORD, mSampleRecord);
        Intent data = new Intent();
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Select a date and a time for "Drug taken"
     */
    public View.OnClickListener datePicker() {
        // Two-step picker: a date dialog, then a time dialog. The text is written in the default
        // locale's LONG date and SHORT time format, which addDrug parses back, so both formats
        // must stay the same.
        return new View.OnClickListener() {
            public void onClick(final View v) {
                DatePicker datePicker = DatePicker.newInstance();
                datePicker.setCallBack(new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Each callback acts only while its picker is still shown or visible.
                        if (view.isShown()) {
                            final Calendar cal = new GregorianCalendar();
                            // Months are zero-based as given by the date dialog. The seconds are
                            // left from the current time, and the text shows only hours and
                            // minutes.
                            cal.set(year, monthOfYear, dayOfMonth);
                            TimePicker timePicker = TimePicker.newInstance();
                            timePicker.setCallBack((timePickerDialog, hourOfDay1, minute, second) -> {
                                if (timePickerDialog.isVisible()) {
                                    cal.set(Calendar.HOUR_OF_DAY, hourOfDay1);
                                    cal.set(Calendar.MINUTE, minute);
                                    ((EditText) v).setText(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(cal.getTime()));
                                }
                            });
                            timePicker.show(getSupportFragmentManager(), "Time Picker");
                        }
                    }
                });
                // The date picker is shown through the framework fragment manager and the time
                // picker through the support one.
                datePicker.show(getFragmentManager(), "Date Picker");
            }
        };
    }

    /**
     * Add a drug
     *
     * @param view View
     */
    public void addDrug(View view) {
        AppointmentBeans appointment = mSampleRecord.getAppointment();
        Object obj = ((FloatLabelSpinner) mName).getSpinner().getSelectedItem();
        if (obj != null) {
            MedicationBeans name = (MedicationBeans) obj;

            DrugBeans drug = new DrugBeans();
            drug.setTypeId(CatalogDao.TYPE_DRUG);
            // The medication's server key is parsed as the drug id; a key that is not numeric
            // throws NumberFormatException.
            drug.setDrugId(Long.parseLong(name.getServerPK()));
            drug.setAppointment(appointment);
            drug.setDosage(mDosage.getText().toString());
            // An empty date field leaves the date unset, and text that fails to parse is ignored,
            // so the drug is still added without a date.
            if (mDateLastTaken.getText().length() > 0) {
                try {
                    drug.setDateLastTaken(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).parse(mDateLastTaken.getText().toString()));
                } catch (ParseException e) {
                }
            }

            // The new drug goes into the appointment's own list, and the adapter receives a copy
            // of the whole list.
            appointment.getDrugList().add(drug);
            mAdapter.setDrugs(new ArrayList<>(appointment.getDrugList()));

            Logger.log(LogLevel.DEBUG, this, mEnvironment, "Drug added " + drug.getDrugId(), getClass(), "addDrug");

            // Clears the dosage and date after adding; the selected name stays for the next entry.
            mDosage.setText(null);
            mDosage.clearFocus();
            mDateLastTaken.setText(null);
            mDateLastTaken.clearFocus();
        }
    }

    /**
     * Switch between the custom keyboard and the system keyboard
     */
    public void changeKeyboard(View view) {
        // Swaps between the custom and system keyboards; in the DEFAULT state it does nothing.
        if (mState == KEYBOARD_CUSTOM) {
            closeCustomKeyboard();
            openKeyboard(view);
        } else if (mState == KEYBOARD_SYSTEM) {
            closeKeyboard(view);
            openCustomKeyboard();
        }
    }

    /**
     * Open the system keyboard
     */
    public void openKeyboard(View v) {
        mState = KEYBOARD_SYSTEM;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the soft keyboard up until it is explicitly hidden, as closeKeyboard
        // does.
        imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Close the system keyboard
     */
    public void closeKeyboard(View v) {
        mState = KEYBOARD_DEFAULT;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Open the custom keyboard
     */
    public void openCustomKeyboard() {
        // Anchors the add button, the switch button and the list above the keyboard at once. After
        // 150 ms it slides the keyboard up 250 px over 100 ms and clears their ALIGN_PARENT_BOTTOM
        // rules; addRule with 0 removes a rule.
        mState = KEYBOARD_CUSTOM;
        mButtonChangeKeyboard.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams buttonAddParams = ((RelativeLayout.LayoutParams) mButtonAdd.getLayoutParams());
        buttonAddParams.addRule(RelativeLayout.ABOVE, R.id.keyboard_relative_layout);

        final RelativeLayout.LayoutParams buttonChangeParams = ((RelativeLayout.LayoutParams) mButtonChangeKeyboard.getLayoutParams());
        buttonChangeParams.addRule(RelativeLayout.ABOVE, R.id.keyboard_relative_layout);

        final RelativeLayout.LayoutParams recyclerViewParams = ((RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams());
        recyclerViewParams.addRule(RelativeLayout.ABOVE, R.id.keyboard_relative_layout);
        final TranslateAnimation anim = new TranslateAnimation(0, 0, 250, 0);

        anim.setDuration(100);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeyboard.setAnimation(anim);
                mKeyboard.setVisibility(View.VISIBLE);
                buttonAddParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                buttonChangeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                recyclerViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
        }, 150);
    }

    /**
     * Close the custom keyboard
     */
    public void closeCustomKeyboard() {
        // Reverses openCustomKeyboard without the delay: the buttons are realigned to the bottom
        // and their ABOVE rules cleared, while the list keeps its ABOVE rule. The keyboard then
        // slides down 250 px as it is hidden.
        mState = KEYBOARD_DEFAULT;
        final RelativeLayout.LayoutParams buttonAddParams = ((RelativeLayout.LayoutParams) mButtonAdd.getLayoutParams());
        buttonAddParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final RelativeLayout.LayoutParams buttonChangeParams = ((RelativeLayout.LayoutParams) mButtonChangeKeyboard.getLayoutParams());
        buttonChangeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        final RelativeLayout.LayoutParams recyclerViewParams = ((RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams());
        recyclerViewParams.addRule(RelativeLayout.ABOVE, R.id.keyboard_relative_layout);

        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, 250);
        anim.setDuration(100);
        mKeyboard.setAnimation(anim);
        mKeyboard.setVisibility(View.GONE);
        buttonAddParams.addRule(RelativeLayout.ABOVE, 0);
        buttonChangeParams.addRule(RelativeLayout.ABOVE, 0);
        recyclerViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
    }

    // Deletes the word before the cursor, back to the previous space or the start of the text
    public void onClickUndo(View view) {
        int position = mDosage.getSelectionStart();
        String word = mDosage.getText().toString();
        int indexSpace = 0;
        // Index 0 is never checked, and the character right before the cursor is skipped. For
        // example, with "5 mg x2" and the cursor at 7, the space at 4 is found and 4..7 is
        // deleted, leaving "5 mg". With no space found, everything before the cursor is deleted.
        for (int cpt = position - 1; cpt > 0; cpt--) {
            if (cpt < (position - 1) && word.charAt(cpt) == ' ') {
                indexSpace = cpt;
                break;
            }
        }
        mDosage.getText().delete(indexSpace, position);
    }

    public void onClickSpace(View view) {
        int position = mDosage.getSelectionStart();
        // Inserts a single space at the cursor, or at the start if the field has no selection.
        mDosage.getText().insert(position, " ");
    }

    public void onClickBackspace(View view) {
        int position = mDosage.getSelectionStart();
        // At the start of the field there is nothing before the cursor, so nothing is deleted.
        if (position > 0) {
            mDosage.getText().delete(position - 1, position);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current record so onCreate reads it back in place of the launch extras.
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }
}
