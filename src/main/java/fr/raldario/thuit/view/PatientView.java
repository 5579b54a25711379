/*
 * Shows a patient's header card. Each constructor inflates the layout once, and setPatient stores
 * the patient, then colours the card and fills its rows from that stored patient. initHeader sets
 * a sex-based top-to-bottom gradient as the view's own background and may reveal the edit icon.
 * fillHeader sets the sex icon, name, birth date, address, identifiers, phones and mail, hiding
 * each optional row whose data is absent. Both methods read mPatient, so calling setPatient again
 * redraws the whole card from the new patient.
 */
package fr.raldario.thuit.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import fr.raldario.core.utils.DateUtils;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.util.GeocodingUtils;
import fr.raldario.thuit.R;
import fr.raldario.thuit.utils.PatientUtils;

import java.text.DateFormat;
import java.util.TimeZone;

public class PatientView extends FrameLayout {

    /**
     * Null until setPatient runs; both fill methods dereference it without a check.
     */
    private PatientBeans mPatient;

    public PatientView(Context context) {
        super(context);
        initView();
    }

    public PatientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PatientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here, so the layout's children exist before any findViewById in the
     * fill methods. The inflated root becomes the only child of this FrameLayout.
     */
    private void initView() {
        addView(inflate(getContext(), R.layout.view_patient, null));

    }

    /**
     * Assigns first because initHeader and fillHeader read the field, not the argument; a null
     * patient makes initHeader throw a NullPointerException. invalidate and requestLayout then
     * redraw and re-measure, since rows may have switched between GONE and VISIBLE.
     */
    public void setPatient(PatientBeans patient) {
        this.mPatient = patient;
        initHeader();
        fillHeader();
        invalidate();
        requestLayout();
    }

    private void fillHeader() {
        final PatientBeans patient = mPatient;
        final ImageView patientSex = (ImageView) findViewById(R.id.patient_sex);
        // A patient without sex falls to the default: the neutral icon, as initHeader's colours.
        switch (String.valueOf(patient.getSex())) {
            case "M":
                patientSex.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_sex_header_m));
                break;
            case "F":
                patientSex.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_sex_header_f));
                break;
            default:
                patientSex.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_sex_header_i));
                break;
        }

        final TextView patientName = (TextView) findViewById(R.id.patient_name);
        final String fullName = PatientUtils.getFullName(getContext(), patient, true);
        patientName.setText(fullName);

        // age
        TextView patientAge = (TextView) findViewById(R.id.patient_age);
        // A birthday string takes precedence over the Date and must start with yyyyMMdd:
        // "19850312" gives year "1985", month "03" and day "12", shown as "12/03/1985", with no
        // age. A string shorter than eight characters throws StringIndexOutOfBoundsException.
        if (patient.getBirthdayString() != null) {
            String birthday = patient.getBirthdayString();
            String dd_mm_yyyy;
            String year = birthday.substring(0,4);
            String month = birthday.substring(4, 6);
            dd_mm_yyyy = birthday.substring(6,8) + "/" + month + "/" + year;
            patientAge.setText(dd_mm_yyyy);
            patientAge.setVisibility(View.VISIBLE);
        } else if (patient.getBirthday() != null) {
            // Uses the device's medium date style but the UTC zone, so the shown day is the UTC
            // calendar day of the stored instant whatever the device zone; DateUtils' age text
            // follows after " - ".
            DateFormat df = android.text.format.DateFormat.getMediumDateFormat(getContext());
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            patientAge.setText(df.format(patient.getBirthday()) + " - " + DateUtils.getAge(getContext(), patient.getBirthday()));
            patientAge.setVisibility(View.VISIBLE);
        } else {
            patientAge.setVisibility(View.GONE);
        }

        final TextView patientAddress = (TextView) findViewById(R.id.patient_address);
        final String address = GeocodingUtils.getAddress(patient);
        if (address != null && !address.trim().isEmpty()) {
            patientAddress.setText(address);
            patientAddress.setVisibility(View.VISIBLE);
        } else {
            patientAddress.setVisibility(View.GONE);
        }

        final TextView patientInfo = (TextView) findViewById(R.id.patient_info);
        // Joins the social security number (all whitespace removed), the external key and the INS,
        // each through its localized label, with " - " only between parts that are present. If
        // only the external key and INS are set, the text is those two labels with one separator.
        // Only null skips a part; an empty string still adds its label.
        StringBuilder info = new StringBuilder();
        if (patient.getSocialSecurity() != null) {
            info.append(getContext().getString(R.string.appointment_label_patient_socialsecurity, patient.getSocialSecurity().replaceAll("\\s+","")));
        }
        if (patient.getExternalPk() != null) {
            if (info.length() > 0) {
                info.append(" - ");
            }
            info.append(getContext().getString(R.string.appointment_label_patient_iplabo, patient.getExternalPk()));
        }
        if (patient.getInsNir() != null) {
            if (info.length() > 0) {
                info.append(" - ");
            }
            info.append(getContext().getString(R.string.appointment_label_patient_ins, patient.getInsNir()));
        }
        if(info.length() > 0) {
            patientInfo.setText(info.toString());
            patientInfo.setVisibility(View.VISIBLE);
        } else {
            patientInfo.setVisibility(View.GONE);
        }

        TextView patientPhone = (TextView) findViewById(R.id.patient_phone);
        // Landline first, then mobile, with " - " only when both are non-null; if neither is set,
        // the row is hidden.
        StringBuilder phone = new StringBuilder();
        if (patient.getPhone() != null) {
            phone.append(patient.getPhone());
        }
        if (patient.getPortablePhone() != null) {
            if (patient.getPhone() != null) {
                phone.append(" - ");
            }
            phone.append(patient.getPortablePhone());
        }
        if(phone.length() > 0) {
            patientPhone.setText(phone.toString());
            patientPhone.setVisibility(View.VISIBLE);
        } else {
            patientPhone.setVisibility(View.GONE);
        }

        final TextView patientMail = (TextView) findViewById(R.id.patient_mail);
        final String mail = patient.getMail();
        // As with the address, a whitespace-only mail counts as missing and hides the row.
        if (mail != null && !mail.trim().isEmpty()) {
            patientMail.setText(mail);
            patientMail.setVisibility(View.VISIBLE);
        } else {
            patientMail.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the male, female or fallback colour pair with "M".equals and "F".equals, which
     * return false instead of throwing when the sex is null.
     */
    private void initHeader() {
        GradientDrawable gradient;
        GradientDrawable bgRect;
        if ("M".equals(mPatient.getSex())) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {getResources().getColor(R.color.section_male), getResources().getColor(R.color.section_male_gradient)});
            bgRect = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {getResources().getColor(R.color.section_male), getResources().getColor(R.color.section_male_gradient)});

        } else if("F".equals(mPatient.getSex())) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {getResources().getColor(R.color.section_female), getResources().getColor(R.color.section_female_gradient)});
            bgRect = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {getResources().getColor(R.color.section_female), getResources().getColor(R.color.section_female_gradient)});

        } else {
            gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {getResources().getColor(R.color.section_unknow), getResources().getColor(R.color.section_unknow_gradient)});
            bgRect = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {getResources().getColor(R.color.section_unknow), getResources().getColor(R.color.section_unknow_gradient)});
        }
        // The radius of 15 is in pixels and applies to all four corners of the background that is
        // set.
        gradient.setCornerRadius(15);
        bgRect.setCornerRadii(new float[] {15,15,15,15,0,0,0,0});

        setBackground(gradient);

        ImageView editView = (ImageView) findViewById(R.id.patient_edit);
        // This only shows the icon and never hides it: a disabled view leaves the icon with
        // whatever visibility the layout or an earlier call gave it.
        if (isEnabled()) {
            editView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks the icon up on every call instead of caching it; initHeader decides whether it is
     * visible.
     */
    public ImageView getEditIcon() {
        return (ImageView) findViewById(R.id.patient_edit);
    }

}
