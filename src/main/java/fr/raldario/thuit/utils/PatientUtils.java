/*
 * Formats a patient's display name from string resources. The resource is chosen by whether a
 * birth name is set, whether the sex is "F", and whether the full birth first names are present
 * and requested.
 */
package fr.raldario.thuit.utils;

import android.content.Context;

import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.thuit.R;

public class PatientUtils {

    /**
     * Uses false for showFirstNameAll, which hides the birth first names whenever a birth name is
     * set.
     */
    public static String getFullName(Context context, PatientBeans patient) {
        return getFullName(context, patient, false);
    }

    public static String getFullName(Context context, PatientBeans patient, boolean showFirstNameAll) {
        // A null name or first name becomes an empty string, so the formatted text never shows
        // "null".
        String lastName = patient.getName() != null ? patient.getName() : "";
        String firstName = patient.getFirstName() != null ? patient.getFirstName() : "";
        // With no birth name, showFirstNameAll is ignored: the full birth first names are shown
        // whenever they are present.
        if (patient.getBirthName() == null) {
            if (patient.getBirthFirstNameAll() == null) {
                return context.getString(R.string._label_patient_name, lastName,
                                         firstName);
            } else {
                return context.getString(R.string._label_patient_name_birthfirstnameall, lastName,
                                         firstName, patient.getBirthFirstNameAll()
                );
            }
        } else {
            // Any sex other than exactly "F", including null, uses the _m resources.
            if ("F".equals(patient.getSex())) {
                // The full birth first names are added only when they are present and
                // showFirstNameAll is true; otherwise the shorter resource is used.
                if (patient.getBirthFirstNameAll() == null || !showFirstNameAll) {
                    return context.getString(R.string._label_patient_name_f, lastName, firstName,
                                             patient.getBirthName()
                    );
                } else {
                    return context.getString(R.string._label_patient_name_f_birthfirstnameall, lastName, firstName,
                                             patient.getBirthName(), patient.getBirthFirstNameAll()
                    );
                }
            } else {
                if (patient.getBirthFirstNameAll() == null || !showFirstNameAll) {
                    return context.getString(R.string._label_patient_name_m, lastName, firstName,
                                             patient.getBirthName()
                    );
                } else {
                    return context.getString(R.string._label_patient_name_m_birthfirstnameall, lastName, firstName,
                                             patient.getBirthName(), patient.getBirthFirstNameAll()
                    );
                }
            }
        }
    }
}
