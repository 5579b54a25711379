/*
 * Read-only view of a device's type, serial number, software version and tests.
 */
package fr.raldario.labpad.event;

public interface Version {

    int getDeviceType();

    String getSerialNumber();

    String getSoftwareVersionNumber();

    String[] getAvailableTest();
}
