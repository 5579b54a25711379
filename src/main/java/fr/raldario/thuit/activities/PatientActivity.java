/*
 * Screen for entering or editing a patient's identity, address and phone numbers. onCreate takes
 * the patient from the saved state or from the launching intent, and whether one was given fixes
 * the mode: with a patient, validation returns the edited bean and the identity flags in the
 * result; without one, it creates the patient and its link to the sampler locally, then starts an
 * upload task. showPatient and readPatient move data between the bean and the fields. Phone
 * numbers are split into indicator and number for display and joined again on reading. Recreation
 * writes the form back under the same keys the intent uses.
 */
package fr.raldario.thuit.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.PhoneIndicatorAdapter;
import fr.raldario.thuit.activities.menu.PatientMenu;
import fr.raldario.thuit.activities.utils.DatePicker;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.idcheckio.Patient;
import fr.raldario.thuit_core.beans.PatientSamplerBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.sql.PatientSamplerDaoImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A patient's identity and contacts, new (from the patient list: saved here and sent to the
 * server) or of a record (handed back to the record in the result). The identity can be read
 * from an ID document through IdcheckioActivity.
 */
public class PatientActivity extends ThuitActivity {

    /**
     * The same keys serve the launching intent, the result intent and the saved state, so onCreate
     * reads each source the same way.
     */
    public static final String EXTRA_PATIENT = "fr.raldario.thuit.activities.PatientActivity.patient";
    public static final String EXTRA_INITIAL_PATIENT = "fr.raldario.thuit.activities.PatientActivity.initialPatient";
    public static final String EXTRA_PHONE_CONTROL = "fr.raldario.thuit.activities.PatientActivity.phoneControl";
    public static final String EXTRA_IDENTITY_CARD = "fr.raldario.thuit.activities.PatientActivity.identityCard";
    public static final String EXTRA_WELNOLIN = "fr.raldario.thuit.activities.PatientActivity.welnolin";
    public static final String EXTRA_PATIENT_CHANGE = "fr.raldario.thuit.activities.PatientActivity.patientChange";
    /**
     * Sex is saved separately because a new patient's bean is not saved, so without this key the
     * chosen sex would be lost on recreation.
     */
    private static final String STATE_SEX = "fr.raldario.thuit.activities.PatientActivity.sex";

    /** Birth dates as typed and shown, read in UTC so that the day doesn't move. */
    private static final String DATE_PATTERN = "dd/MM/yyyy";

    private PatientBeans mPatient;
    private PatientBeans mInitialPatient;
    /**
     * This is true when a patient arrived with the intent or saved state. In that case save
     * returns the patient instead of writing it.
     */
    private boolean mRecord;
    private boolean mPhoneControl;
    /**
     * This is set from the scanned document and returned only in record mode. The new-patient path
     * does not use it.
     */
    private String mIdentityCard;
    private boolean mWelnolin;
    /**
     * This stays null until a sex is chosen, and validate rejects null.
     */
    private String mSex;

    private EditText mName;
    private EditText mFirstname;
    private EditText mBirthname;
    private EditText mBirthFirstNameAll;
    private EditText mBirthplace;
    private EditText mBirthdate;
    private EditText mBirthdateString;
    private EditText mAddress1;
    private EditText mAddress2;
    private EditText mZipcode;
    private EditText mCity;
    private EditText mPhone;
    private EditText mMobile;
    private EditText mEmail;
    private EditText mSocialSecurity;
    private Spinner mPhoneIndicator;
    private Spinner mMobileIndicator;
    private PhoneIndicatorAdapter mPhoneIndicatorAdapter;
    private PhoneIndicatorAdapter mMobileIndicatorAdapter;
    /**
     * The list starts empty rather than null, so showPhone finds no match when the catalog lookup
     * fails.
     */
    private List<CatalogBeans> mIndicators = Collections.emptyList();

    /**
     * The launcher is registered as a field initializer because the result API needs registration
     * before the activity is started.
     */
    private final ActivityResultLauncher<Intent> mIdcheckioResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled scan, or one that returns no data, leaves the form unchanged.
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Patient patient = (Patient) result.getData().getSerializableExtra(IdcheckioActivity.EXTRA_PATIENT);
                    if (patient != null) {
                        fillFromDocument(patient);
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patient);

        // Saved state takes priority over the intent extras, so after recreation the screen
        // resumes from the last onSaveInstanceState.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        mPatient = bundle == null ? null : (PatientBeans) bundle.getSerializable(EXTRA_PATIENT);
        // The mode is decided once here and does not change for the rest of the screen's life.
        mRecord = mPatient != null;
        if (mPatient == null) {
            mPatient = new PatientBeans();
        }
        mInitialPatient = bundle == null ? null : (PatientBeans) bundle.getSerializable(EXTRA_INITIAL_PATIENT);
        // When a key is missing, the flag reads as false or the value as null. Without any bundle,
        // every flag stays false.
        mPhoneControl = bundle != null && bundle.getBoolean(EXTRA_PHONE_CONTROL);
        if (bundle != null) {
            mIdentityCard = bundle.getString(EXTRA_IDENTITY_CARD);
            mWelnolin = bundle.getBoolean(EXTRA_WELNOLIN);
        }

        mName = findViewById(R.id.patient_name);
        mFirstname = findViewById(R.id.patient_firstname);
        mBirthname = findViewById(R.id.patient_birthname);
        mBirthFirstNameAll = findViewById(R.id.patient_birthfirstnameall);
        mBirthplace = findViewById(R.id.patient_birthplace);
        mBirthdate = findViewById(R.id.patient_birthdate);
        mBirthdateString = findViewById(R.id.patient_birthdate_string);
        mAddress1 = findViewById(R.id.patient_address1);
        mAddress2 = findViewById(R.id.patient_address2);
        mZipcode = findViewById(R.id.patient_zipcode);
        mCity = findViewById(R.id.patient_city);
        mPhone = findViewById(R.id.patient_phone);
        mMobile = findViewById(R.id.patient_mobile);
        mEmail = findViewById(R.id.patient_email);
        mSocialSecurity = findViewById(R.id.patient_socialsecurity);
        mPhoneIndicator = findViewById(R.id.patient_phone_indicator);
        mMobileIndicator = findViewById(R.id.patient_mobile_indicator);

        mPhoneIndicatorAdapter = new PhoneIndicatorAdapter(this, mEnvironment);
        mPhoneIndicator.setAdapter(mPhoneIndicatorAdapter);
        mMobileIndicatorAdapter = new PhoneIndicatorAdapter(this, mEnvironment);
        mMobileIndicator.setAdapter(mMobileIndicatorAdapter);
        try {
            // If loading fails, mIndicators stays the empty list, so every phone number is shown
            // whole with the default indicator.
            mIndicators = new CatalogDaoImpl(this).findByType(mEnvironment, CatalogDao.TYPE_TEL_INDICATOR);
            // the longest indicator that fits wins, e.g. "+590" over "+5"
            mIndicators.sort((i1, i2) -> Integer.compare(i2.getMnemo().length(), i1.getMnemo().length()));
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        findViewById(R.id.patient_sex_m).setOnClickListener(v -> setSex("M"));
        findViewById(R.id.patient_sex_f).setOnClickListener(v -> setSex("F"));
        findViewById(R.id.patient_sex_i).setOnClickListener(v -> setSex("I"));
        // This copies the name text as it is at the moment of the click and does not keep the two
        // fields in sync afterwards.
        findViewById(R.id.patient_name_copy).setOnClickListener(v -> mBirthname.setText(mName.getText()));
        findViewById(R.id.patient_birthdate_calendar).setOnClickListener(v -> pickBirthdate());

        ThuitParamsBeans.Arianext welnolin = mEnvironment.getParams() == null ? null : mEnvironment.getParams().getWelnolin();
        View scan = findViewById(R.id.patient_scan_identity);
        // The scan button appears only when the parameters hold a welnolin value other than NO.
        // Missing parameters hide it.
        scan.setVisibility(welnolin == null || welnolin == ThuitParamsBeans.Arianext.NO ? View.GONE : View.VISIBLE);
        scan.setOnClickListener(v -> mIdcheckioResultLauncher.launch(IdcheckioActivity.newInstance(this)));
        // The lock marker follows mWelnolin from the extras or the saved state, and
        // fillFromDocument turns it on later.
        findViewById(R.id.patient_id_lock_identity).setVisibility(mWelnolin ? View.VISIBLE : View.GONE);

        // showPatient calls setSex with the bean's value, so the saved sex has to be applied
        // afterwards to take effect.
        showPatient();
        if (savedInstanceState != null) {
            setSex(savedInstanceState.getString(STATE_SEX));
        }
    }

    private void showPatient() {
        mName.setText(mPatient.getName());
        mFirstname.setText(mPatient.getFirstName());
        mBirthname.setText(mPatient.getBirthName());
        mBirthFirstNameAll.setText(mPatient.getBirthFirstNameAll());
        mBirthplace.setText(mPatient.getBirthPlace());
        // The date is formatted with the same UTC pattern that readBirthdate parses, so a date
        // that is shown and then read back stays the same day.
        mBirthdate.setText(mPatient.getBirthday() == null ? null : dateFormat().format(mPatient.getBirthday()));
        mBirthdateString.setText(mPatient.getBirthdayString());
        mAddress1.setText(mPatient.getAdr1());
        mAddress2.setText(mPatient.getAdr2());
        mZipcode.setText(mPatient.getPostCodeNumber());
        mCity.setText(mPatient.getTown());
        showPhone(mPatient.getPhone(), mPhone, mPhoneIndicator, mPhoneIndicatorAdapter);
        showPhone(mPatient.getPortablePhone(), mMobile, mMobileIndicator, mMobileIndicatorAdapter);
        mEmail.setText(mPatient.getMail());
        mSocialSecurity.setText(mPatient.getSocialSecurity());
        setSex(mPatient.getSex());
    }

    /**
     * A number stored with an indicator ("+33 612345678") shows it in the spinner; others get the
     * default indicator.
     */
    private void showPhone(String number, EditText field, Spinner spinner, PhoneIndicatorAdapter adapter) {
        // Indicators are sorted longest first in onCreate, so the first prefix match is the most
        // specific. With "+590" and "+5", the number "+590 690123456" matches "+590" and the field
        // shows "690123456".
        for (CatalogBeans indicator : mIndicators) {
            // Parentheses are removed from the mnemo before matching, so "(+33)" is compared as
            // "+33". readPhone strips them the same way when joining.
            String mnemo = indicator.getMnemo().replaceAll("[()]", "");
            if (number != null && number.startsWith(mnemo)) {
                spinner.setSelection(adapter.getPosition(indicator.getServerPK()));
                field.setText(number.substring(mnemo.length()).trim());
                return;
            }
        }
        // When no indicator matches, or the number is null, the number is shown as stored and the
        // spinner moves to the catalog default if there is one.
        field.setText(number);
        try {
            CatalogBeans defaultIndicator = new CatalogDaoImpl(this).findDefault(mEnvironment, CatalogDao.TYPE_TEL_INDICATOR);
            if (defaultIndicator != null) {
                spinner.setSelection(adapter.getPosition(defaultIndicator.getServerPK()));
            }
        } catch (DaoException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private String readPhone(EditText field, Spinner spinner, PhoneIndicatorAdapter adapter) {
        String number = text(field);
        // A number that already starts with "+" is kept as typed, and so is any number when no
        // indicator is selected. An empty field gives null.
        if (number == null || number.startsWith("+") || spinner.getSelectedItemPosition() < 0) {
            return number;
        }
        CatalogBeans indicator = adapter.getItem(spinner.getSelectedItemPosition());
        // For example, the indicator "(+33)" and the field "612345678" give "+33 612345678", which
        // showPhone splits back apart.
        return indicator == null ? number : indicator.getMnemo().replaceAll("[()]", "") + " " + number;
    }

    private void setSex(String sex) {
        mSex = sex;
        ((ImageButton) findViewById(R.id.patient_sex_m)).setSelected("M".equals(sex));
        ((ImageButton) findViewById(R.id.patient_sex_f)).setSelected("F".equals(sex));
        ((ImageButton) findViewById(R.id.patient_sex_i)).setSelected("I".equals(sex));
    }

    private void pickBirthdate() {
        // The picker starts from the typed date when it parses and receives null otherwise.
        DatePicker picker = DatePicker.newInstance(readBirthdate(), new Date());
        picker.setCallBack((view, year, month, day) -> {
            // The chosen day is built at midnight UTC, the zone dateFormat uses, so the text shows
            // the day that was picked. A local-time midnight could be formatted as the previous
            // day.
            Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            calendar.clear();
            calendar.set(year, month, day);
            mBirthdate.setText(dateFormat().format(calendar.getTime()));
        });
        picker.show(getFragmentManager(), "Date Picker");
    }

    /**
     * A new formatter is made on each call because SimpleDateFormat holds mutable state.
     * Non-lenient parsing rejects day 31 in a 30-day month instead of rolling over into the next
     * month.
     */
    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    private Date readBirthdate() {
        String text = text(mBirthdate);
        // text() returns null for blank input, so an empty field means no birth date.
        if (text == null) {
            return null;
        }
        try {
            return dateFormat().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String text(EditText field) {
        // Trims the text and turns blank into null, so every reader on this screen treats "   " as
        // absent.
        String text = field.getText() == null ? "" : field.getText().toString().trim();
        return text.isEmpty() ? null : text;
    }

    /**
     * The identity read on the document replaces the typed one; its photo is kept for the record.
     */
    private void fillFromDocument(Patient patient) {
        // Name, first name and all first names are overwritten even when the document gives null,
        // which empties the field. Birth date and sex change only when present.
        mName.setText(patient.getLastname());
        mFirstname.setText(patient.getFirstname());
        mBirthFirstNameAll.setText(patient.getBirthFirstNameAll());
        if (patient.getBirthdate() != null) {
            mBirthdate.setText(dateFormat().format(patient.getBirthdate()));
        }
        if (patient.getSex() != null) {
            setSex(patient.getSex());
        }
        // These values record that the identity came from a document. save returns them in record
        // mode, and onSaveInstanceState keeps them.
        mIdentityCard = patient.getIdentityCard();
        mWelnolin = true;
        findViewById(R.id.patient_id_lock_identity).setVisibility(View.VISIBLE);
    }

    /**
     * Name, first name, sex and a birth date (a date or its 8-digit form) are needed, and a phone
     * when the laboratory asks for one.
     */
    private boolean validate() {
        // Using &= instead of && runs every check even after a failure, so all missing fields show
        // their errors at once.
        boolean valid = required(mName, R.id.patient_name_layout);
        valid &= required(mFirstname, R.id.patient_firstname_layout);
        // The birth date is accepted when the date field parses, or otherwise when the other field
        // holds exactly eight digits. "12345678" passes and "1234567" does not.
        boolean birthdate = readBirthdate() != null || (text(mBirthdateString) != null && text(mBirthdateString).matches("\\d{8}"));
        ((TextInputLayout) findViewById(R.id.patient_birthdate_layout)).setError(birthdate ? null : getString(R.string.appointment_error_missing_value));
        valid &= birthdate;
        // Sex has no error text, so focus moves to the sex group instead.
        if (mSex == null) {
            findViewById(R.id.patient_sex).requestFocus();
            valid = false;
        }
        // Only when phone control is on, either the phone or the mobile number is enough.
        if (mPhoneControl) {
            boolean phone = text(mPhone) != null || text(mMobile) != null;
            ((TextInputLayout) findViewById(R.id.patient_phone_layout)).setError(phone ? null : getString(R.string.appointment_error_missing_value));
            valid &= phone;
        }
        return valid;
    }

    private boolean required(EditText field, int layout) {
        boolean filled = text(field) != null;
        ((TextInputLayout) findViewById(layout)).setError(filled ? null : getString(R.string.appointment_error_missing_value));
        return filled;
    }

    private void readPatient() {
        // Names and birth names are stored upper-cased with locale-neutral rules. First names are
        // stored as typed.
        mPatient.setName(text(mName) == null ? null : text(mName).toUpperCase(Locale.ROOT));
        mPatient.setFirstName(text(mFirstname));
        mPatient.setBirthName(text(mBirthname) == null ? null : text(mBirthname).toUpperCase(Locale.ROOT));
        mPatient.setBirthFirstNameAll(text(mBirthFirstNameAll));
        mPatient.setBirthPlace(text(mBirthplace));
        // The string form is stored only when no date parses, so the bean never holds both forms
        // after this method.
        mPatient.setBirthday(readBirthdate());
        mPatient.setBirthdayString(mPatient.getBirthday() == null ? text(mBirthdateString) : null);
        mPatient.setSex(mSex);
        mPatient.setAdr1(text(mAddress1));
        mPatient.setAdr2(text(mAddress2));
        mPatient.setPostCodeNumber(text(mZipcode));
        mPatient.setTown(text(mCity));
        mPatient.setPhone(readPhone(mPhone, mPhoneIndicator, mPhoneIndicatorAdapter));
        mPatient.setPortablePhone(readPhone(mMobile, mMobileIndicator, mMobileIndicatorAdapter));
        mPatient.setMail(text(mEmail));
        mPatient.setSocialSecurity(text(mSocialSecurity));
        // Every read marks the bean as not synchronised, including the read made from
        // onSaveInstanceState.
        mPatient.setSync(false);
    }

    /**
     * Whether the identity differs from the patient as the record first had it.
     */
    private boolean identityChanged() {
        PatientBeans initial = mInitialPatient;
        // With no initial patient, any identity counts as changed. Address, phone, email and
        // social security fields are not compared.
        return initial == null
                || !Objects.equals(initial.getName(), mPatient.getName())
                || !Objects.equals(initial.getFirstName(), mPatient.getFirstName())
                || !Objects.equals(initial.getBirthName(), mPatient.getBirthName())
                || !Objects.equals(initial.getBirthday(), mPatient.getBirthday())
                || !Objects.equals(initial.getBirthdayString(), mPatient.getBirthdayString())
                || !Objects.equals(initial.getSex(), mPatient.getSex());
    }

    private void save() {
        if (!validate()) {
            return;
        }
        readPatient();
        // In record mode nothing is written here. The caller receives the patient, the document
        // data and whether the identity changed.
        if (mRecord) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PATIENT, mPatient);
            intent.putExtra(EXTRA_IDENTITY_CARD, mIdentityCard);
            intent.putExtra(EXTRA_WELNOLIN, mWelnolin);
            intent.putExtra(EXTRA_PATIENT_CHANGE, identityChanged());
            setResult(Activity.RESULT_OK, intent);
        } else {
            try {
                // The patient is created before the link that refers to it. A DaoException in
                // either step ends save early and keeps the screen open.
                new PatientDaoImpl(this).create(mEnvironment, mPatient);
                // linked to the sampler's establishment, as the patient list finds its patients
                PatientSamplerBeans link = new PatientSamplerBeans();
                link.setPatient(mPatient);
                link.setSampler(mEnvironment.getSampler());
                String establishment = mEnvironment.getSampler().getEstablishmentSamplerPK();
                // A null establishment key leaves the link's id null.
                link.setEstablishmentSampleId(establishment == null ? null : Long.valueOf(establishment));
                new PatientSamplerDaoImpl(this).create(mEnvironment, link);
            } catch (DaoException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                return;
            }
            // The upload task is started after local creation, and the result is set without
            // waiting for it to finish.
            new PatientMenu.PatientSave(this, mEnvironment).execute(mPatient);
            setResult(Activity.RESULT_OK);
        }
        // This point is reached only when validation passed and, for a new patient, both inserts
        // succeeded.
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_patient, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_valid) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The fields are read into the bean first so the saved state carries the current edits.
        readPatient();
        // Null is stored for a new patient so that recreation stays in new-patient mode, because
        // mRecord depends only on this key.
        outState.putSerializable(EXTRA_PATIENT, mRecord ? mPatient : null);
        outState.putSerializable(EXTRA_INITIAL_PATIENT, mInitialPatient);
        outState.putBoolean(EXTRA_PHONE_CONTROL, mPhoneControl);
        outState.putString(EXTRA_IDENTITY_CARD, mIdentityCard);
        outState.putBoolean(EXTRA_WELNOLIN, mWelnolin);
        outState.putString(STATE_SEX, mSex);
    }

    /**
     * A new patient, saved on validation.
     */
    public static Intent newInstance(Context context) {
        // With no extras, onCreate finds no bundle and starts in new-patient mode with every flag
        // false.
        return new Intent(context, PatientActivity.class);
    }

    /**
     * The patient of a record, handed back in the result.
     *
     * @param initialPatient the patient as the record first had it, to tell whether the identity changed
     * @param phoneControl   whether a phone number is required
     */
    public static Intent newInstance(Context context, PatientBeans patient, PatientBeans initialPatient, boolean phoneControl) {
        Intent intent = new Intent(context, PatientActivity.class);
        Bundle bundle = new Bundle();
        // A null patient here also leads to new-patient mode, because mRecord checks only whether
        // this value is non-null.
        bundle.putSerializable(EXTRA_PATIENT, patient);
        bundle.putSerializable(EXTRA_INITIAL_PATIENT, initialPatient);
        bundle.putBoolean(EXTRA_PHONE_CONTROL, phoneControl);
        intent.putExtras(bundle);
        return intent;
    }
}
