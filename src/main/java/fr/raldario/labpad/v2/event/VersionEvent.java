/*
 * Decodes a version event. After the Event constructor it reads a device type byte, a 13-length
 * serial number and an 8-length software version, then a count byte followed by that many
 * 10-length test names.
 */
package fr.raldario.labpad.v2.event;

import fr.raldario.labpad.Event;
import fr.raldario.labpad.event.Version;
import fr.raldario.labpad.utils.ByteReader;

import java.util.Arrays;

public class VersionEvent extends Event implements Version {
    private final int deviceType;
    private final String serialNumber;
    private final String softwareVersionNumber;
    private final String[] availableTest;

    public VersionEvent(byte separator, ByteReader reader) {
        super(separator, reader);
        // The byte is widened to int with sign extension, so a byte of 0x80 gives -128.
        deviceType = reader.get();
        serialNumber = reader.getString(13);
        softwareVersionNumber = reader.getString(8);
        byte moduleTestCount = reader.get();
        // The array length comes from the count byte. A count of 0 gives an empty array with no
        // further reads, and a count of 3 reads three names.
        availableTest = new String[moduleTestCount];
        for (int i = 0; i < moduleTestCount; i++) {
            availableTest[i] = reader.getString(10);
        }
    }

    @Override
    public int getDeviceType() {
        return deviceType;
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
    public String[] getAvailableTest() {
        // Returns the stored array itself, so any change a caller makes to it shows in this event.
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
        return 0x100D;
    }
}
