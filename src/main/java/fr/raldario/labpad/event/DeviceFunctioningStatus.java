/*
 * Read-only view of two status bytes that a device reports.
 */
package fr.raldario.labpad.event;

public interface DeviceFunctioningStatus {

    byte getFunctioningStatus();

    byte getTsmartPresence();
}
