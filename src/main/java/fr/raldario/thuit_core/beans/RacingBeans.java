/*
 * Maps a row of the racing table through ORMLite and carries its deposits as an eagerly loaded
 * child collection, each child pointing back at this row through its racing foreign key.
 */
package fr.raldario.thuit_core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

import java.util.ArrayList;
import java.util.Collection;

@DatabaseTable(tableName = RacingBeans.TABLE_NAME)
public class RacingBeans extends AbstractBeans {
    public static final String TABLE_NAME="racing";
    public static final String COLUMN_NAME="name";
    public static final String COLUMN_CODE = "code";
    public static final String COLUMN_TYPE_ID = "typeId";
    /**
     * Fixed type ids held as Long objects. Compare them to typeId with equals, because == on two
     * Long values this far outside the small cached range compares references and can be false
     * even when the numbers are equal.
     */
    public static final Long ENTITY_TYPE_RACING_COURIER = -70105L;
    public static final Long ENTITY_TYPE_RACING_SAMPLER = -70106L;
    public static final String COLUMN_CONTENER_SCAN_ID = "contenerScannId";
    public static final String COLUMN_BAG_SCAN_ID = "bagScannId";

    @DatabaseField(columnName = COLUMN_NAME)
    private String name;

    @DatabaseField(columnName = COLUMN_CODE)
    private String code;

    @DatabaseField(columnName = COLUMN_TYPE_ID)
    private Long typeId;

    @DatabaseField(columnName = COLUMN_CONTENER_SCAN_ID)
    private Long contenerScannId;

    @DatabaseField(columnName = COLUMN_BAG_SCAN_ID)
    private Long bagScannId;

    /**
     * ORMLite fills this on every load with each RacingDepositBeans row whose racing column holds
     * this row's id. The ArrayList start value keeps a new, unsaved object from returning null
     * until a setter replaces it.
     */
    @ForeignCollectionField(eager = true)
    private Collection<RacingDepositBeans> depositList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    public Long getContenerScannId() {
        return contenerScannId;
    }

    public void setContenerScannId(Long contenerScannId) {
        this.contenerScannId = contenerScannId;
    }

    public Long getBagScannId() {
        return bagScannId;
    }

    public void setBagScannId(Long bagScannId) {
        this.bagScannId = bagScannId;
    }

    public Collection<RacingDepositBeans> getDepositList() {
        return depositList;
    }

    public void setDepositList(Collection<RacingDepositBeans> depositList) {
        this.depositList = depositList;
    }

    /**
     * Prints the deposits through their own toString, which leaves out the racing back-reference,
     * so the two classes do not call each other endlessly.
     */
    @Override
    public String toString() {
        return "RacingBeans{" +
                "name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", depositList=" + depositList +
                '}';
    }
}
