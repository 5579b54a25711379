/*
 * Read-only view of one stored result: up to two coded values with their codes, when and on which
 * serial number it was measured, its QC state and score, and the accession, operator and patient
 * data attached. Sizes are exposed beside the texts they go with.
 */
package fr.raldario.labpad.event;

import java.util.Date;

public interface Observation {

    String getPrimaryLOINC();

    float getMeasureValue1();

    String getSecondaryLOINC();

    float getMeasureValue2();

    Date getMeasureDate();

    String getLabPadSerialNumber();

    long getTestOrderNumber();

    int getBatchNumber();

    boolean isQc();

    byte getQcStatus();

    byte getAccessionNumberSize();

    String getAccessionNumber();

    byte getOperatorDataSize();

    String getOperatorCode();

    String getOperatorLastName();

    String getOperatorFirstName();

    byte getPatientIdSize();

    String getPatientId();

    byte getPatientNameSize();

    String getPatientLastName();

    String getPatientFirstName();

    Date getPatientBirthDate();

    char getPatientSex();

    int getQualityScore();
}
