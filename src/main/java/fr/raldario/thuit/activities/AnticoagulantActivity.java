/*
 * Shows and edits the single anticoagulant treatment held on the appointment of a SampleRecord,
 * which arrives in the launching intent and is handed back to the caller as the activity result.
 * onCreate fills a medication spinner, status, target and optional diapason lists from catalog
 * DAOs and prefills them from the patient's last anticoagulant or the appointment's existing
 * entry. Picking a medication rebuilds a custom on-screen keyboard from that medication's dosage
 * suggestions, and mState tracks which keyboard is open while the listeners below switch between
 * them. Leaving by back or up calls saveAnticoagulant, which writes the form into the record's
 * drug list, then returnClinic; deleting removes the entry instead.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.core.utils.FloatLabelSpinner;
import fr.raldario.slc_med_core.beans.MedicationBeans;
import fr.raldario.slc_med_core.dao.sql.MedicationDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.CatalogAdapter;
import fr.raldario.thuit.activities.adapter.MedicationAdapter;
import fr.raldario.thuit.activities.utils.DatePicker;
import fr.raldario.thuit.activities.utils.KeyboardFlowLayout;
import fr.raldario.thuit.activities.utils.KeyboardListenerRelativeLayout;
import fr.raldario.thuit.activities.utils.KeyboardScrollView;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.activities.utils.TimePicker;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.utils.PadAsyncTask;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.beans.DrugBeans;
import fr.raldario.thuit_core.dao.sql.DrugDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.springframework.web.client.HttpStatusCodeException;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class AnticoagulantActivity extends ThuitActivity {

    private static final String TAG = "fr.raldario";
    /**
     * Key for the SampleRecord in the launching intent, in the result intent built by returnClinic
     * and in the saved instance state, so all three stay readable only while they share this
     * constant.
     */
    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.AnticoagulantActivity.record";

    private FloatLabelSpinner mName;
    private LinearLayout mOtherLayout;

    private TextInputLayout mDosageLabel;
    private EditText mDosage;

    private FloatLabelSpinner mStatus;
    private CatalogAdapter mStatusAdapter;

    private FloatLabelSpinner mTarget;
    private LinearLayout mDiapasonLayout;
    private FloatLabelSpinner mDiapason;
    private CatalogAdapter mTargetAdapter;

    private TextInputLayout mNewDosageLabel;
    private EditText mNewDosage;

    private TextInputLayout mCommentLabel;
    private EditText mComment;

    private CatalogAdapter mDiapasonAdapter;
    private EditText mDateLastTaken;
    private TextInputLayout mDateLastTakenLabel;

    /**
     * Also read by DrugNameSync, which replaces its medications once the server refresh finishes.
     */
    private MedicationAdapter mNameAdapter;
    /**
     * Record received at launch; saveAnticoagulant and removeAnticoagulant change its
     * appointment's drug list in place, and returnClinic and onSaveInstanceState pass it back out.
     */
    private SampleRecord mSampleRecord;

    private ImageButton mButtonChangeKeyboard;
    private KeyboardListenerRelativeLayout mDrugLayout;

    /**
     * The keyboard
     */
    private RelativeLayout mKeyboard;
    private KeyboardFlowLayout mKeyboardFlowLayout;

    private KeyboardScrollView mScrollKeyboard;
    /**
     * Field that custom keyboard keys, space, backspace and undo write into; mClickDosageListener
     * switches it to whichever dosage field was tapped.
     */
    private EditText mLastEditText;
    // Keyboard state: 0 closed, 1 custom keyboard open, 2 system keyboard open
    private int mState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_anticoagulant);

        Bundle bundle;
        // A fresh start reads the record from the intent extras, while recreation reads it from
        // the state that onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            bundle = getIntent().getExtras();
        } else {
            bundle = savedInstanceState;
        }

        mSampleRecord = (SampleRecord) bundle.getSerializable(EXTRA_RECORD);
        AppointmentBeans appointmentBeans = mSampleRecord.getAppointment();

        mName = findViewById(R.id.anticoagulant_name);
        mOtherLayout = findViewById(R.id.anticoagulant_other_layout);

        mDosageLabel = findViewById(R.id.anticoagulant_label_dosage);
        mDosage = findViewById(R.id.anticoagulant_dosage);

        // Default target, so keys have a field to write into before any dosage field has been
        // clicked.
        mLastEditText = mDosage;

        // dosing status
        mStatus = findViewById(R.id.anticoagulant_status);

        // targeted
        mTarget = findViewById(R.id.anticoagulant_target);

        // diapason
        mDiapasonLayout = findViewById(R.id.anticoagulant_diapason_layout);
        mDiapason = findViewById(R.id.anticoagulant_diapason);

        // new dosage
        mNewDosageLabel = findViewById(R.id.anticoagulant_label_new_dosage);
        mNewDosage = findViewById(R.id.anticoagulant_new_dosage);

        // comment
        mCommentLabel = findViewById(R.id.anticoagulant_label_comment);
        mComment = findViewById(R.id.anticoagulant_comment);

        // Keyboard
        this.mButtonChangeKeyboard = findViewById(R.id.change_keyboard);
        this.mKeyboard = findViewById(R.id.keyboard_relative_layout);
        mKeyboard.setVisibility(View.GONE);
        this.mKeyboardFlowLayout = (KeyboardFlowLayout) findViewById(R.id.custom_keyboard_flow_layout);
        this.mDrugLayout = findViewById(R.id.anticoagulant_layout);
        this.mScrollKeyboard = findViewById(R.id.scroll_keyboard);
        // Caps the scrolling key area at 200 dp, converted to pixels by dpToPx.
        mScrollKeyboard.setMaxHeight(dpToPx(200));

        mDateLastTakenLabel = findViewById(R.id.anticoagulant_label_date);
        mDateLastTaken = findViewById(R.id.anticoagulant_date);
        mDateLastTaken.setOnClickListener(datePicker());

        // For a finished appointment the name spinner is locked here; all other inputs are locked
        // further down.
        if (appointmentBeans.isOver()) {
            mName.setEnabled(false);
        }

        mNameAdapter = new MedicationAdapter(this);
        mNameAdapter.setOptional(true);

        // The adapter is filled from the local store before it is attached, so the position
        // lookups below can find entries.
        loadDrugName();
        mName.getSpinner().setAdapter(mNameAdapter);

        //Keyboard
        this.mButtonChangeKeyboard.setVisibility(View.GONE);
        this.mState = 0;

        try {
            // Preselects the medication this patient last used; when there is none, the remaining
            // fields stay hidden until a name is picked. Any anticoagulant already on the
            // appointment overrides this choice further down.
            DrugBeans medication = new DrugDaoImpl(this).findLast(mEnvironment, appointmentBeans.getPatient().getId(), CatalogDao.TYPE_ANTICOAGULANT);

            if (medication == null) {
                mOtherLayout.setVisibility(View.GONE);
            } else {
                int pos = mNameAdapter.getPosition(medication.getDrugId());
                mName.setSelection(pos);
            }
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // The diapason is only shown for these LabPad analyses
        boolean apts = false;
        for (DmdivResultBeans dmdiv : mSampleRecord.getAppointment().getDmdivResultList()) {
            if (dmdiv.getDmdivId().equals(CatalogDao.DMDIV_LABPAD) &&
                    ("46418-0".equals(dmdiv.getDmdivAnalysisCode()) || "34714-6".equals(dmdiv.getDmdivAnalysisCode()))) {
                apts = true;
                break;
            }
        }
        // Copied into a final local so the anonymous name listener below can read it.
        final boolean finalDmdivLabpad = apts;

        // Spinner Element
        mName.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MedicationBeans med = (MedicationBeans) mName.getSpinner().getSelectedItem();
                // Each change of medication resets the keyboards: both close and the toggle button
                // hides, so a key set built for the previous medication is not left open.
                mState = 0;

                closeKeyboard(view);
                closeCustomKeyboard();
                mButtonChangeKeyboard.setVisibility(View.GONE);

                // Without dosage suggestions the fields lose the custom handlers and fall back to
                // the system keyboard.
                if ((med == null) || (med.getDosage() == null)) {
                    mDosage.setOnClickListener(null);
                    mDosage.setOnTouchListener(null);
                    mDosage.setOnLongClickListener(null);

                    mNewDosage.setOnClickListener(null);
                    mNewDosage.setOnTouchListener(null);
                    mNewDosage.setOnLongClickListener(null);

                    mComment.setOnClickListener(null);
                    mComment.setOnTouchListener(null);
                } else {
                    // Rebuilds the keys from the dosage string split on '#', skipping blank
                    // pieces; for example "1/4#1/2##1" yields the three keys "1/4", "1/2" and "1".
                    mKeyboardFlowLayout.removeAllViews();

                    for (String dosage : med.getDosage().split("#")) {
                        if (!dosage.trim().equals("")) {
                            Button button = (Button) getLayoutInflater().inflate(R.layout.button_keyboard, mKeyboardFlowLayout, false);
                            button.setText(dosage);

                            mKeyboardFlowLayout.addView(button);
                            addButtonListener(button);
                        }
                    }
                    mDosage.setOnClickListener(mClickDosageListener);
                    mDosage.setOnTouchListener(mTouchListener);
                    mDosage.setOnLongClickListener(mLongClickDosageListener);

                    mNewDosage.setOnClickListener(mClickDosageListener);
                    mNewDosage.setOnTouchListener(mTouchListener);
                    mNewDosage.setOnLongClickListener(mLongClickDosageListener);

                    // The comment field gets only the handler that closes the custom keyboard, so
                    // text there is typed with the system keyboard.
                    mComment.setOnClickListener(mClickCommentListener);
                    mComment.setOnTouchListener(mTouchListener);
                }

                if (med == null) {
                    mOtherLayout.setVisibility(View.GONE);
                } else {
                    mOtherLayout.setVisibility(View.VISIBLE);
                }

                // Diapason visibility follows the medication only when the diapason block was
                // built; otherwise it stays hidden.
                if (finalDmdivLabpad) {
                    if (med == null) {
                        mDiapasonLayout.setVisibility(View.GONE);
                    } else {
                        mDiapasonLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Reports when the system keyboard shows or hides, handled by
        // mVisibilitySoftKeyboardListenenr.
        mDrugLayout.setOnSoftKeyboardVisibilityChangeListener(mVisibilitySoftKeyboardListenenr);


        // status
        mStatusAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_ANTICOAGULANT_STATUS);
        mStatusAdapter.setOptional(true);
        mStatus.getSpinner().setAdapter(mStatusAdapter);

        // cible traitement
        mTargetAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_ANTICOAGULANT_TARGET);
        mTargetAdapter.setOptional(true);
        mTarget.getSpinner().setAdapter(mTargetAdapter);


        // diapason
        if (apts) {
            mDiapasonLayout.setVisibility(View.VISIBLE);
            mDiapasonAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_ANTICOAGULANT_DIAPASON);
            mDiapasonAdapter.setOptional(false);
            mDiapason.getSpinner().setAdapter(mDiapasonAdapter);

            mDiapason.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each diapason pick toggles two extra fields: new dosage appears only for the
                    // new-dosage entry and comment only for the comment entry. Hiding a field also
                    // empties it, so saveAnticoagulant then stores an empty string for it.
                    CatalogBeans catalogBeans = mDiapasonAdapter.getItem(position);

                    if(catalogBeans.getServerPK().equals(Long.toString(CatalogDao.DIAPASON_NEW_DOSAGE))){
                        mNewDosageLabel.setVisibility(View.VISIBLE);
                    }else{
                        mNewDosageLabel.setVisibility(View.GONE);
                        mNewDosage.setText("");
                    }

                    if(catalogBeans.getServerPK().equals(Long.toString(CatalogDao.DIAPASON_COMMENT))){
                        mCommentLabel.setVisibility(View.VISIBLE);
                    }else{
                        mCommentLabel.setVisibility(View.GONE);
                        mComment.setText("");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            mDiapasonLayout.setVisibility(View.GONE);
        }

        // Read-only mode for a finished appointment: inputs are disabled and their end icons
        // removed.
        if (appointmentBeans.isOver()) {
            mName.getSpinner().setEnabled(false);

            mDosageLabel.setEndIconMode(TextInputLayout.END_ICON_NONE);
            mDosage.setEnabled(false);

            mStatus.getSpinner().setEnabled(false);

            mTarget.getSpinner().setEnabled(false);

            mDateLastTakenLabel.setEndIconMode(TextInputLayout.END_ICON_NONE);
            mDateLastTaken.setEnabled(false);

            mDiapason.getSpinner().setEnabled(false);

            mNewDosageLabel.setEndIconMode(TextInputLayout.END_ICON_NONE);
            mNewDosage.setEnabled(false);

            mComment.setEnabled(false);

            // hide keyboard custom button
            mButtonChangeKeyboard.setVisibility(View.GONE);
        }

        // Prefills from the first anticoagulant already on the appointment; running after the
        // last-used preselection lets this entry win.
        DrugBeans drug = null;
        for (DrugBeans drugBeans : mSampleRecord.getAppointment().getDrugList()) {
            if (drugBeans.getTypeId().equals(CatalogDao.TYPE_ANTICOAGULANT)) {
                drug = drugBeans;
                break;
            }
        }
        if (drug != null) {
            if (drug.getDrugId() != null) {
                int pos = mNameAdapter.getPosition(drug.getDrugId());
                mName.setSelection(pos);
            }

            if (drug.getDosage() != null) {
                mDosage.setText(drug.getDosage());
            }

            if (drug.getDateLastTaken() != null) {
                // Written in the default-locale LONG/SHORT format that saveAnticoagulant parses,
                // the same one the date picker callback uses.
                DateFormat longDesc = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);

                mDateLastTaken.setText(longDesc.format(drug.getDateLastTaken()));
            }

            if (drug.getTreatmentStatusId() != null) {
                int pos = mStatusAdapter.getPosition(drug.getTreatmentStatusId());
                mStatus.getSpinner().setSelection(pos);
            }

            if (drug.getCibleId() != null) {
                int pos = mTargetAdapter.getPosition(drug.getCibleId());
                mTarget.getSpinner().setSelection(pos);
            }

            // Diapason, new dosage and comment are restored only when the diapason block exists,
            // because mDiapasonAdapter is set only in that case.
            if (apts) {
                if (drug.getDiapasonActivationId() != null) {
                    int pos = mDiapasonAdapter.getPosition(drug.getDiapasonActivationId());
                    mDiapason.getSpinner().setSelection(pos);
                }

                if (drug.getDoseNew() != null) {
                    mNewDosage.setText(drug.getDoseNew());
                }

                if (drug.getComment() != null) {
                    mComment.setText(drug.getComment());
                }
            }
        }
    }

    /**
     * Scales by the horizontal dpi against the 160 dpi baseline; with xdpi 320, 200 dp gives
     * round(200 * 2.0) = 400 px.
     */
    public int dpToPx(int dp) {
        Float dpi = getResources().getDisplayMetrics().xdpi;

        return Math.round(dp * (dpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Forwards the result to Nammu so the PermissionCallback given for the emergency call receives
     * its granted or refused answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Reads anticoagulant medications from the local store; an empty list disables the spinner and
     * drops its background. The server sync starts in every case, including after a DaoException.
     */
    private void loadDrugName() {
        // Premier chargement
        try {
            List<MedicationBeans> medicationList = new MedicationDaoImpl(this).findByType(mEnvironment, CatalogDao.TYPE_ANTICOAGULANT);

            if (medicationList.isEmpty()) {
                mName.setEnabled(false);
                mName.getSpinner().setEnabled(false);
                mName.setBackground(null);
            } else {
                mNameAdapter.setMedications(medicationList);
            }
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        new DrugNameSync(this, mEnvironment).execute();
    }

    /**
     * Refreshes the medications from the server, then reloads the anticoagulant list
     */
    private static class DrugNameSync extends PadAsyncTask<Void, Void, Void> {
        /**
         * The context is expected to be this activity, since onSuccessExecute casts it back to
         * reach mNameAdapter.
         */
        DrugNameSync(Context context, Environment environment) {
            super(context, environment);
        }

        @Override
        protected Void doIt(Void... params) {
            // The REST result is not kept here; an HTTP status error is swallowed and null is
            // returned either way.
            try {
                new fr.raldario.slc_med_core.dao.rest.MedicationDaoImpl(getContext()).find(getEnvironment());
            } catch (HttpStatusCodeException e) {
                return null;
            }

            return null;
        }

        @Override
        protected void onSuccessExecute(Void result) {
            try {
                // Rereads the local anticoagulant list and pushes it into the activity's adapter.
                List<MedicationBeans> medicationList = new MedicationDaoImpl(getContext()).findByType(getEnvironment(), CatalogDao.TYPE_ANTICOAGULANT);
                ((AnticoagulantActivity) getContext()).mNameAdapter.setMedications(medicationList);

            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    /**
     * Ajout d'ecouteur sur chaque bouton du clavier custom
     * @param btn
     */
    private void addButtonListener(Button btn){
        // An empty field gets the key text appended as is; otherwise the text goes in at the
        // cursor with a leading space, so "2" with the cursor at the end plus key "1/2" becomes "2
        // 1/2".
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mLastEditText.getText().length() == 0) {
                    mLastEditText.append(btn.getText());
                } else {
                    int cursorPosition = mLastEditText.getSelectionStart();
                    mLastEditText.getText().insert(cursorPosition, " " + btn.getText());
                }
            }
        });

        // While a key is pressed, a floating label with its text is added to the root layout; it
        // is removed on release or cancel.
        btn.setOnTouchListener(new View.OnTouchListener() {
            TextView textViewKeyboard = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    textViewKeyboard = (TextView) getLayoutInflater().inflate(R.layout.text_view_keyboard, mDrugLayout, false);
                    textViewKeyboard.setText(btn.getText());
                    textViewKeyboard.setX(btn.getX());
                    // Places the label one key height above the key: keyboard top plus key offset,
                    // minus key height, minus how far the key area is scrolled.
                    textViewKeyboard.setY(((mKeyboard.getY() + btn.getY()) - (btn.getHeight() + mScrollKeyboard.getScrollY())));
                    textViewKeyboard.setWidth(btn.getWidth());
                    mDrugLayout.addView(textViewKeyboard);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mDrugLayout.removeView(textViewKeyboard);
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mDrugLayout.removeView(textViewKeyboard);
                }
                // Returning false leaves the touch unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });
    }

    /**
     * Masque le clavier systeme et ouvre le clavier custom au clic sur un edit text
     */
    private View.OnClickListener mClickDosageListener = new View.OnClickListener() {
        // Makes the tapped field the key target and hides the system keyboard for it. The custom
        // keyboard opens only when it is not open already, so a repeated call while mState is 1
        // does nothing.
        @Override
        public void onClick(View v) {
            if (v != null) {
                mLastEditText = (EditText) v;
                InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
            if (mState == 0 || mState == 2) {
                openCustomKeyboard();
            }
        }
    };

    /**
     * Listener commentaire et clavier custom
     */
    private View.OnClickListener mClickCommentListener = new View.OnClickListener() {
        // Only closes the custom keyboard when it is open; the system keyboard is left to the
        // field itself.
        @Override
        public void onClick(View v) {
            // hide keyboard custom button
            mButtonChangeKeyboard.setVisibility(View.GONE);
            if (mState == 1) {
                closeCustomKeyboard();
            }
        }
    };

    /**
     * Transmet le toucher a la vue et declenche son clic
     */
    private View.OnTouchListener mTouchListener = (view, motionEvent) -> {
        // Hands press and release to the view's own handler so it takes focus and places the
        // cursor, then calls performClick on each, so the click listener runs on press and again
        // on release. Returning true consumes the touch.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.onTouchEvent(motionEvent);
                view.performClick();

                break;

            case MotionEvent.ACTION_UP:

                view.onTouchEvent(motionEvent);
                view.performClick();

                break;
        }

        return true;
    };

    /**
     * Masque le clavier systeme sur un appui long
     */
    private View.OnLongClickListener mLongClickDosageListener = view -> {

        // Keeps the window's system keyboard hidden; returning false leaves the long press
        // unconsumed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        return false;
    };

    /**
     * Whenever the root layout reports the system keyboard shown or hidden, the window's
     * soft-input mode is set to hidden; on hide the toggle button also disappears.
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


    @Override
    protected void onResume() {
        super.onResume();
        // Coming back while the system keyboard was marked open resets the state to closed and
        // hides the toggle button.
        if (mState == 2) {
            mState = 0;
            mButtonChangeKeyboard.setVisibility(View.GONE);
        }
    }

    /**
     * caller
     *
     * @param context
     * @param sampleRecord
     * @return
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecord) {
        // Builds the launch intent with the record under EXTRA_RECORD, which onCreate reads back.
        Intent intent = new Intent(context, AnticoagulantActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(AnticoagulantActivity.EXTRA_RECORD, sampleRecord);
        intent.putExtras(bundle);

        return intent;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_anticoagulant, menu);

        // Delete is hidden for a finished appointment or when the local store has no medications
        // of TYPE_DRUG. The call action is hidden when no emergency phone is configured.
        long count = new MedicationDaoImpl(this).countByType(mEnvironment, CatalogDao.TYPE_DRUG);

        if (mSampleRecord.getAppointment().isOver() || (count == 0)) {
            MenuItem deleteItem = menu.findItem(R.id.action_delete);
            deleteItem.setVisible(false);
        }

        // Emergency
        if (mEnvironment.getEmergencyPhone() == null) {
            MenuItem callItem = menu.findItem(R.id.action_apps_call);
            callItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // Back
        if (id == android.R.id.home) {
            // Up navigation saves the form into the record before returning it.
            saveAnticoagulant();
            returnClinic();

            return true;
        }

        // Emergency
        if (id == R.id.action_apps_call) {
            // Logs an analytics event with an empty bundle, then starts the call only after
            // permission is granted; a refusal shows a dialog if the activity is still in the
            // foreground.
            Bundle bundle = new Bundle();
            FirebaseAnalytics.getInstance(this).logEvent("emergency_phone_call", bundle);

            PermissionRequest.checkCallPermission(this, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    Intent phoneIntent = new Intent(Intent.ACTION_CALL);
                    phoneIntent.setData(Uri.parse(String.format("tel:%s", mEnvironment.getEmergencyPhone())));
                    startActivity(phoneIntent);
                }

                @Override
                public void permissionRefused() {
                    if (isInForeground()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(AnticoagulantActivity.this);
                        builder.setMessage(getString(R.string.permission_error_phone))
                                .setPositiveButton(android.R.string.ok, null);
                        builder.create().show();
                    }
                }
            });
            return true;
        }

        // Delete
        if (id == R.id.action_delete) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder
                    .setMessage(R.string.drug_label_delete_alert_message)
                    .setPositiveButton(R.string._yes, (dialog, id1) -> {
                        // Confirming removes the entry and returns at once, without saving the
                        // form.
                        removeAnticoagulant();
                        returnClinic();
                    })
                    .setNegativeButton(R.string._no, null);
            alertDialogBuilder.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open custom keyboard; only a back press with it closed saves and
        // leaves.
        if (mState == 1) {
            mButtonChangeKeyboard.setVisibility(View.GONE);
            closeCustomKeyboard();
        } else {
            saveAnticoagulant();
            returnClinic();
        }
    }

    /**
     * Renvoie l'enregistrement a l'activite appelante
     */
    private void returnClinic() {
        // Returns the record as RESULT_OK and finishes; callers save or remove the entry first.
        Bundle bundle = new Bundle();
        bundle.putSerializable(AnticoagulantActivity.EXTRA_RECORD, mSampleRecord);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * @return View.Onclicklistener
     */
    public View.OnClickListener datePicker() {

        // Chains a date dialog and then a time dialog. The calendar starts at the current time,
        // takes the picked year, month and day, then hour and minute, and is written in the LONG
        // date, SHORT time default-locale format that saveAnticoagulant parses.
        return view -> {
            DatePicker dpd = DatePicker.newInstance();

            dpd.setCallBack((datePicker, year, month, day) -> {
                if (datePicker.isShown()) {
                    final Calendar calendar = new GregorianCalendar();
                    calendar.set(year, month, day);

                    TimePicker tpd1 = TimePicker.newInstance();
                    tpd1.setCallBack((view1, hour, minute, second) -> {
                        if (view1.isVisible()) {
                            calendar.set(Calendar.HOUR_OF_DAY, hour);
                            calendar.set(Calendar.MINUTE, minute);

                            DateFormat longDesc = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);

                            ((EditText) view).setText(longDesc.format(calendar.getTime()));
                        }
                    });

                    tpd1.show(getSupportFragmentManager(), "Time Picker");
                }
            });

            dpd.show(getFragmentManager(), "Date Picker");
        };
    }

    /**
     * Enregistrement de l'anticoagulent
     */
    public void saveAnticoagulant() {
        // Handles four cases. With no entry and no medication nothing changes. With no entry and a
        // medication a new bean is appended. With an entry and no medication the entry is removed.
        // Otherwise the existing entry is overwritten.
        AppointmentBeans appointment = mSampleRecord.getAppointment();
        MedicationBeans medication = (MedicationBeans) mName.getSpinner().getSelectedItem();

        DrugBeans drugAnticoagulant = null;
        for (DrugBeans dbean : mSampleRecord.getAppointment().getDrugList()) {
            if (dbean.getTypeId().equals(CatalogDao.TYPE_ANTICOAGULANT)) {
                drugAnticoagulant = dbean;
                break;
            }
        }

        if (drugAnticoagulant == null) {
            if (medication == null) {
                return;
            }

            drugAnticoagulant = new DrugBeans();
            appointment.getDrugList().add(drugAnticoagulant);

        } else if (medication == null) {
            removeAnticoagulant();

            return;
        }
        drugAnticoagulant.setTypeId(CatalogDao.TYPE_ANTICOAGULANT);
        drugAnticoagulant.setDrugId(medication.getServerId());
        drugAnticoagulant.setAppointment(appointment);

        // With no adapter set, as when the diapason block was not built, getSelectedItem returns
        // null and the id is cleared.
        CatalogBeans diapasonActivationBeans = (CatalogBeans) mDiapason.getSpinner().getSelectedItem();
        if (diapasonActivationBeans != null) {
            drugAnticoagulant.setDiapasonActivationId(diapasonActivationBeans.getServerId());
        }else{
            drugAnticoagulant.setDiapasonActivationId(null);
        }

        // Text fields are stored as typed, so a hidden or blank field gives an empty string, not
        // null.
        drugAnticoagulant.setDosage(mDosage.getText().toString());
        drugAnticoagulant.setDoseNew(mNewDosage.getText().toString());
        drugAnticoagulant.setComment(mComment.getText().toString());

        // Date text that does not match the format is stored as null, the same as an empty field.
        if (mDateLastTaken.getText().length() > 0) {
            try {
                DateFormat longFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
                drugAnticoagulant.setDateLastTaken(longFormat.parse(mDateLastTaken.getText().toString()));
            } catch (ParseException e) {
                drugAnticoagulant.setDateLastTaken(null);
            }
        } else {
            drugAnticoagulant.setDateLastTaken(null);
        }

        CatalogBeans treatmentStatusBeans = (CatalogBeans) mStatus.getSpinner().getSelectedItem();
        if (treatmentStatusBeans != null) {
            drugAnticoagulant.setTreatmentStatusId(treatmentStatusBeans.getServerId());
        } else {
            drugAnticoagulant.setTreatmentStatusId(null);
        }

        CatalogBeans cibleTreatementBeans = (CatalogBeans) mTarget.getSpinner().getSelectedItem();
        if (cibleTreatementBeans != null) {
            drugAnticoagulant.setCibleId(cibleTreatementBeans.getServerId());
        } else {
            drugAnticoagulant.setCibleId(null);
        }

        // Logs the saved drug id at debug level.
        Logger.log(LogLevel.DEBUG, this, mEnvironment, "Anticoagulant added " + drugAnticoagulant.getDrugId(), getClass(), "addDrug");
    }

    /**
     * Suppression de l'anticoagulant
     */
    private void removeAnticoagulant() {
        // Only the first anticoagulant is removed, matching the single entry that onCreate and
        // saveAnticoagulant look up.
        for (Iterator<DrugBeans> it = mSampleRecord.getAppointment().getDrugList().iterator(); it.hasNext(); ) {
            DrugBeans drugBeans = it.next();
            if (drugBeans.getTypeId().equals(CatalogDao.TYPE_ANTICOAGULANT)) {
                it.remove();
                break;
            }
        }
    }

    /**
     * Swaps between the two keyboards; with both closed (state 0) it does nothing. The close call
     * runs first because it resets mState to 0 before the open call sets the new value.
     */
    public void changeKeyboard(View view) {
        if (mState == 1) {
            closeCustomKeyboard();
            openKeyboard(view);
        } else if (mState == 2) {
            closeKeyboard(view);

            openCustomKeyboard();
        }
    }

    /**
     * clavier système open keyboard one  openKeyboard
     *
     * @param v
     */
    public void openKeyboard(View v) {

        // A null view leaves the state and keyboard untouched; otherwise the system keyboard is
        // toggled with SHOW_FORCED and marked open.
        if (v != null) {
            mState = 2;

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * clavier système close keyboard one  closeKeyboard
     *
     * @param v
     */
    public void closeKeyboard(View v) {

        // A null view leaves the state unchanged.
        if (v != null) {
            mState = 0;
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * open customKeyboard one open_keyboard
     */
    public void openCustomKeyboard() {
        // Marks the custom keyboard open and puts the toggle button above it at once. After a 150
        // ms delay the keyboard slides up from 250 px below over 100 ms, and the button's
        // bottom-alignment rule is dropped.
        mState = 1;

        mButtonChangeKeyboard.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mButtonChangeKeyboard.getLayoutParams();
        lp.addRule(RelativeLayout.ABOVE, R.id.keyboard_relative_layout);

        TranslateAnimation animation = new TranslateAnimation(0, 0, 250, 0);
        animation.setDuration(100);

        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeyboard.setAnimation(animation);
                mKeyboard.setVisibility(View.VISIBLE);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
        }, 150);

    }

    /**
     * close customKeyboard one close_keyboard
     */
    public void closeCustomKeyboard() {
        // Works in reverse without a delay: the button is anchored back to the parent bottom, the
        // keyboard slides 250 px down over 100 ms and hides, and the ABOVE rule is removed.
        mState = 0;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mButtonChangeKeyboard.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, 250);
        mAnimation.setDuration(100);
        mKeyboard.setAnimation(mAnimation);
        mKeyboard.setVisibility(View.GONE);
        lp.addRule(RelativeLayout.ABOVE, 0);
    }

    /**
     * Suppression de la derniere valeur du clavier custom
     *
     * @param view
     */
    public void onClickUndo(View view) {
        // Deletes the word before the cursor along with the space in front of it. For "5 mg" with
        // the cursor at 4, tempCursor is 3 and the scan stops at the space at index 1, so
        // delete(1, 4) leaves "5". For "mg" the scan reaches 0 and the whole word goes. At cursor
        // 0, start is -1 and delete(0, 0) changes nothing.
        int cursorPosition = mLastEditText.getSelectionStart();
        String textHold = mLastEditText.getText().toString();
        int tempCursor = cursorPosition - 1;

        // Goes back to the previous space, or to the start of the text
        int start = tempCursor;
        for (; start > 0; start--) {
            if (start < tempCursor && textHold.charAt(start) == ' ') {
                break;
            }
        }
        mLastEditText.getText().delete(Math.max(start, 0), cursorPosition);
    }

    /**
     * Ajout d'un espace dans le texte
     *
     * @param view
     */
    public void onClickSpace(View view) {
        // Inserts at the selection start, so any selected text stays.
        int cursorPosition = mLastEditText.getSelectionStart();
        mLastEditText.getText().insert(cursorPosition, " ");
    }

    /**
     * Suppression du dernier caractere (bouton retour arriere)
     *
     * @param view
     */
    public void onClickBackspace(View view) {
        int cursorPosition = mLastEditText.getSelectionStart();

        // At position 0 nothing is deleted; with a selection, only the character before its start
        // is removed.
        if (cursorPosition > 0) {
            mLastEditText.getText().delete(cursorPosition - 1, cursorPosition);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the record under the key that onCreate reads on recreation.
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }
}
