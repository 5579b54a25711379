/*
 * Read-only counts of observations, measures and QC results, total and unread.
 */
package fr.raldario.labpad.event;

public interface MeasureStatus {

    int getNbTotalObs();

    int getNbUnreadObs();

    int getNbTotalMeas();

    int getNbUnreadMeas();

    int getNbTotalQC();

    int getNbUnreadQC();
}
