/*
 * Holds descriptive details about a device as plain mutable values. Nine strings and a record
 * count are set one by one through setters and read back through getters whose names use
 * underscores, and toString joins them. Nothing here reads bytes, so the code that fills it
 * decides which fields get set.
 */
package fr.raldario.labpad.v2.event;

public class DeviceInformation {
    private String mManufacturerName;
    private String mModelNumber;
    private String mSerialNumber;
    private String mHardwareRevision;
    private String mFirmwareRevision;
    private String mSoftwareRevision;
    private String mBatteryLevel;
    /**
     * Stays 0 until setNbRecords is called, while the string fields stay null until they are set.
     */
    private int mNbRecords;
    private String mPeripheralName;
    private String mAdress;

    public void setManufacturerName(String manufacturerName) {
        this.mManufacturerName = manufacturerName;
    }

    public void setModelNumber(String modelNumber) {
        this.mModelNumber = modelNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.mSerialNumber = serialNumber;
    }

    public void setHardwareRevision(String hardwareRevision) {
        this.mHardwareRevision = hardwareRevision;
    }

    public String getManufacturer_name() {
        return mManufacturerName;
    }

    public String getModel_number() {
        return mModelNumber;
    }

    public String getSerial_number() {
        return mSerialNumber;
    }

    public String getHardware_revision() {
        return mHardwareRevision;
    }

    public String getFirmware_revision() {
        return mFirmwareRevision;
    }

    public String getSoftware_revision() {
        return mSoftwareRevision;
    }

    public String getBatteryLevel() {
        return mBatteryLevel;
    }

    public int getNbrecords() {
        return mNbRecords;
    }

    public String getPeripheral_name() {
        return mPeripheralName;
    }

    public String getAddress() {
        return mAdress;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.mFirmwareRevision = firmwareRevision;
    }

    public void setSoftwareRevision(String softwareRevision) {
        this.mSoftwareRevision = softwareRevision;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to reach the field.
     */
    public void setBatteryLevel(String mBatteryLevel) {
        this.mBatteryLevel = mBatteryLevel;
    }

    public void setNbRecords(int nbRecords) {
        this.mNbRecords = nbRecords;
    }

    public void setPeripheralName(String peripheralName) {
        this.mPeripheralName = peripheralName;
    }

    public void setAddress(String adress) {
        this.mAdress = adress;
    }

    @Override
    public String toString() {
        // Joins the values with single spaces, record count first and address last, in an order
        // that differs from the field declarations. Unset strings print as null, so a fresh object
        // prints as 0 followed by nine null words.
        return (getNbrecords()) + " " +
                (getManufacturer_name()) + " " +
                (getModel_number()) + " " +
                (getSerial_number()) + " " +
                (getHardware_revision()) + " " +
                (getFirmware_revision()) + " " +
                (getSoftware_revision()) + " " +
                (getBatteryLevel()) + " " +
                (getPeripheral_name()) + " " +
                (getAddress());
    }


}
