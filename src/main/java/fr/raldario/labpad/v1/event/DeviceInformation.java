/*
 * Holds descriptive data about a device as a mutable bag of values. Nothing here parses bytes:
 * callers fill it through the setters and read it back through the getters, whose underscore names
 * differ from the setters (setModelNumber pairs with getModel_number). Every field starts unset,
 * so strings read as null and the record count reads as 0 until a setter runs.
 */
package fr.raldario.labpad.v1.event;

public class DeviceInformation {

    private String mManufacturerName;
    private String mModelNumber;
    private String mSerialNumber;
    private String mHardwareRevision;
    private String mFirmwareRevision;
    private String mSoftwareRevision;
    /**
     * Kept as text rather than a number, so the setter stores whatever string the caller supplies,
     * with no range check.
     */
    private String mBatteryLevel;
    /**
     * The only numeric field; getNbrecords returns 0 when setNbRecords was never called.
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

    public void setBatteryLevel(String batteryLevel) {
        this.mBatteryLevel = batteryLevel;
    }

    public void setNbRecords(int nbRecords) {
        this.mNbRecords = nbRecords;
    }

    public void setPeripheralName(String peripheralName) {
        this.mPeripheralName = peripheralName;
    }

    /**
     * The parameter has the same name as the field, so the assignment needs this. to reach the
     * field; without it the parameter would only be assigned to itself.
     */
    public void setAddress(String mAdress) {
        this.mAdress = mAdress;
    }

    @Override
    public String toString() {
        // Lists mNbRecords first and prints unset strings as null inside the quotes.
        return "DeviceInformation{" +
                "mNbRecords=" + mNbRecords +
                ", mManufacturerName='" + mManufacturerName + '\'' +
                ", mModelNumber='" + mModelNumber + '\'' +
                ", mSerialNumber='" + mSerialNumber + '\'' +
                ", mHardwareRevision='" + mHardwareRevision + '\'' +
                ", mFirmwareRevision='" + mFirmwareRevision + '\'' +
                ", mSoftwareRevision='" + mSoftwareRevision + '\'' +
                ", mBatteryLevel='" + mBatteryLevel + '\'' +
                ", mPeripheralName='" + mPeripheralName + '\'' +
                ", mAdress='" + mAdress + '\'' +
                '}';
    }
}
