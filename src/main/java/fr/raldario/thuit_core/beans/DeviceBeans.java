/*
 * Maps one row of the device table through ORMLite, with a numeric type, a serial number, a model
 * and a version. Each column is named by a public constant, so queries can refer to the column
 * names without repeating the text.
 */
package fr.raldario.thuit_core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

/**
 * Point-of-care device (LabPad, Monoceros sensor...) known to the laboratory, looked up by its
 * type and serial number; dateO set means the device is no longer in use.
 */
@DatabaseTable(tableName = DeviceBeans.TABLE_NAME)
public class DeviceBeans extends AbstractBeans {

    public static final String TABLE_NAME = "device";

    /**
     * Public so that DAO queries can build conditions on these columns; changing a value changes
     * the stored column name.
     */
    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_SERIAL_NUMBER = "serialNumber";

    public static final String COLUMN_MODEL = "model";

    public static final String COLUMN_VERSION = "version";

    /**
     * A boxed Long, so a device with no type is stored as NULL rather than 0.
     */
    @DatabaseField(columnName = COLUMN_TYPE)
    private Long type;

    @DatabaseField(columnName = COLUMN_SERIAL_NUMBER)
    private String serialNumber;

    @DatabaseField(columnName = COLUMN_MODEL)
    private String model;

    @DatabaseField(columnName = COLUMN_VERSION)
    private String version;

    public Long getType() {
        return type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Prints only the four fields declared here; inherited fields are not included.
        return "DeviceBeans{" +
                "type=" + type +
                ", serialNumber='" + serialNumber + '\'' +
                ", model='" + model + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}
