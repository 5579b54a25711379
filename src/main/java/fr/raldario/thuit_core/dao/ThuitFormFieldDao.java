/*
 * Adds to FormFieldDao a set of negative Long identifiers for patient form fields; the values are
 * not contiguous, so none can be derived from another.
 */
package fr.raldario.thuit_core.dao;

import fr.raldario.core.dao.FormFieldDao;

public interface ThuitFormFieldDao extends FormFieldDao {


    Long PATIENT_NAME = -3L;
    Long PATIENT_BIRTHNAME = -4L;
    Long PATIENT_FIRSTNAME = -5L;

    Long PATIENT_ADDRESS_1 = -9L;
    Long PATIENT_ADDRESS_2 = -10L;
    Long PATIENT_PHONE = -11L;
    Long PATIENT_MOBILE = -12L;
    Long PATIENT_SEX = -13L;
    Long PATIENT_POST_CODE = -16L;

    Long PATIENT_EMAIL = -15L;
    Long PATIENT_CITY = -17L;
    Long PATIENT_BIRTHDATE = -20L;

    /**
     * These boxed values lie outside the Long cache of -128 to 127, so compare them with equals
     * rather than ==.
     */
    Long PATIENT_SOCIAL_SECURITY = -351L;
    Long PATIENT_BIRTHDATE_STRING = -495L;
    Long PATIENT_BIRTHPLACE = -665L;
    Long PATIENT_BIRTH_FIRST_NAME_ALL = -733L;

}
