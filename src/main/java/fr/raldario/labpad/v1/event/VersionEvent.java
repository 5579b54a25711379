/*
 * Builds version information after the Event base constructor. Only the serial number and software
 * version are read from the frame, as fixed-width strings of 13 and 8. The device type and the
 * available test list are constants set here.
 */
package fr.raldario.labpad.v1.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.event.Version;
import fr.raldario.labpad.utils.ByteReader;

import java.util.Arrays;

public class VersionEvent extends Event implements Version {

    private final int deviceType;
    private final String[] availableTest;
    private final String serialNumber;
    private final String softwareVersionNumber;

    public VersionEvent(byte messageType, ByteReader byteReader) {
        super(messageType, byteReader);
        this.deviceType = 0;
        // Every instance reports this same single test entry, whatever the device sends.
        this.availableTest = new String[]{"46418-0"};
        this.serialNumber = byteReader.getString(13);
        this.softwareVersionNumber = byteReader.getString(8);
    }

    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String getSoftwareVersionNumber() {
        return softwareVersionNumber;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public String[] getAvailableTest() {
        // Returns the array this event holds, not a copy, so a caller that changes an element
        // changes what later calls return.
        return availableTest;
    }

    @Override
    public String toString() {
        return "VersionEvent{" +
                "deviceType=" + deviceType +
                ", serialNumber='" + serialNumber + '\'' +
                ", softwareVersionNumber='" + softwareVersionNumber + '\'' +
                ", availableTest=" + Arrays.toString(availableTest) +
                ", eventId=" + eventId() +
                '}';
    }

    @Override
    protected int eventId() {
        return 0x1002;
    }
}
