/*
 * Read-only view of a device's integration settings: mode, separator, fleet id and counts of
 * stored lists.
 */
package fr.raldario.labpad.event;

public interface IntegrationProfil {

    byte getMode();

    byte getSeparator();

    byte getConfigurationActivationFlag();

    byte getFleetIdSize();

    String getFleetId();

    int getNbWorkList();

    int getNbPatient();

    int getNbOperators();

    int getNbComments();
}
