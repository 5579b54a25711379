/*
 * Maps a named, typed record onto ORMLite columns: a type code, a name with a separate upper-case
 * copy, a mnemonic, an external key and a merge flag. Subclasses inherit these annotated fields,
 * so the columns land in each subclass's table. The long constants are fixed negative type codes
 * for entityType. clone() builds its copy through the copy constructor, so a new field must be
 * copied there and printed in toString.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;

public class EntityBeans extends AbstractBeans {

    private static final long serialVersionUID = -4697385368210564085L;

    /**
     * The codes are primitive long while entityType is a nullable Long, so entityType == PROVIDER
     * unboxes entityType and throws NullPointerException when it is null;
     * Long.valueOf(PROVIDER).equals(entityType) returns false instead.
     */
    public static final long PROVIDER = -2;
    public static final long STAFF = -3;
    public static final long ADMIN = -4;
    public static final long ORGANISATION = -5;

    public static final long COLLECTOR = -321;

    public static final long THUIT_ESTABLISHMENT = -249;
    public static final long LATIS_PROJECT = -248;
    public static final long LATIS_PROJECT_TIME = -271;
    public static final long RALDARIO_QRCODE = -252;
    public static final long CATALOG = -251;
    public static final long BIO_ANALYSIS = -250;
    public static final long INTERFACE_COMM = -246;
    public static final long SCETIDE_FACT_HSCT = -235;
    public static final long SCETIDE_FACT_CELL_THERAPY = -236;
    public static final long SCETIDE_FACT_DEATH = -237;
    public static final long THUIT_FACT_APPOINTMENT = -240;
    public static final long THUIT_SAMPLER = -241;
    public static final long SCETIDE_FACT_DISEASE = -229;
    public static final long SCETIDE_FACT_FOLLOW = -230;
    public static final long OCMR_FACT_DIAG = -210;
    public static final long OCMR_FACT_FOLLOW = -211;
    public static final long COURTAGE_CIF = -208;
    public static final long RALDARIO_MAIL = -209;
    public static final long RALDARIO_REAPER = -207;
    public static final long RALDARIO_CALC = -222;
    public static final long RALDARIO_EXPLORER = -191;
    public static final long COURTAGE_CREDIT = -189;
    public static final long COURTAGE_STAFF = -188;
    public static final long RALDARIO_SCANNER = -192;
    public static final long RALDARIO_PRINTER = -115;
    public static final long STAFF_HEALTH_EXT = -120;

    public static final long PATIENT = -37;
    public static final long CLIENT = -122;

    public static final long ESTABLISHMENT = -112;
    public static final long ARRIVAL = -9;
    public static final long OPPORTUNITY = -166;

    public static final long RALDARIO_LETTER = -171;

    public static final long ARCHIVE_PATIENT = -172;
    public static final long ARCHIVE_PATIENT_FACT = -176;
    public static final long ALCOHOL_FORM = -130;

    public static final long PHONE_USER = -289;

    /**
     * These codes run from -70017 to -72301, far below the others, which lie between -2 and -321;
     * no two codes in the class share a value, so keep a new one distinct.
     */
    public static final long THUIT_CATALOG_MEDICAL = -70032;
    public static final long THUIT_CATALOG_ANTI_COAG = -70031;
    public static final long THUIT_CATALOG_COMMENT_TYPE = -70017;
    public static final long THUIT_COURSIER_VEHICLE = -72301;
    public static final long THUIT_COURSIER_RACING = -71301;
    public static final long THUIT_COURSIER_CONTENER = -71501;
    public static final long THUIT_COURSIER_TOUR = -71601;

    /**
     * Nothing in this class checks that the stored code is one of the constants above, so any long
     * value, or null, is accepted.
     */
    @DatabaseField(columnName = COLUMN_ENTITY_TYPE)
    protected Long entityType;

    /**
     * upperName is its own column and setName does not touch it, so code that changes name must
     * set upperName too or the two drift apart.
     */
    @DatabaseField(columnName = COLUMN_UPPER_NAME)
    protected String upperName;
    @DatabaseField(columnName = COLUMN_NAME)
    protected String name;
    @DatabaseField(columnName = COLUMN_MNEMONIC)
    protected String mnemonic;

    /**
     * index = true has ORMLite create an index on this column when it creates the table; it does
     * not make the key unique.
     */
    @DatabaseField(columnName = COLUMN_EXTERNALPK, index = true)
    protected String externalPk;

    @DatabaseField(columnName = COLUMN_MERGE)
    protected boolean merge;

    /**
     * The annotations above use these constants before their declaration, which Java allows for
     * compile-time constants; changing a value changes the mapped column, so rows stored under the
     * old name no longer load into the field.
     */
    public static final String COLUMN_MERGE = "merge";
    public static final String COLUMN_EXTERNALPK = "externalPk";
    public static final String COLUMN_ENTITY_TYPE = "entityType";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_UPPER_NAME = "upperName";
    public static final String COLUMN_MNEMONIC = "mnemonic";

    public EntityBeans() {}

    /**
     * Copies the parent state through super(entityBeans), then this class's six fields; Strings
     * and Longs are immutable, so sharing their references keeps the copy independent of the
     * source.
     */
    public EntityBeans(EntityBeans entityBeans) {
        super(entityBeans);

        this.entityType = entityBeans.getEntityType();
        this.upperName = entityBeans.getUpperName();
        this.name = entityBeans.getName();
        this.mnemonic = entityBeans.getMnemonic();
        this.externalPk = entityBeans.getExternalPk();
        this.merge = entityBeans.isMerge();
    }

    /**
     * Copies through the constructor, not Object.clone, so no Cloneable check runs; a subclass
     * that does not override this gets a plain EntityBeans back, without its own fields.
     */
    @Override
    protected Object clone() {
        return new EntityBeans(this);
    }


    public Long getEntityType() {
        return entityType;
    }

    public void setEntityType(Long entityType) {
        this.entityType = entityType;
    }

    public String getUpperName() {
        return upperName;
    }

    public void setUpperName(String upperName) {
        this.upperName = upperName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getExternalPk() {
        return externalPk;
    }

    public void setExternalPk(String externalPk) {
        this.externalPk = externalPk;
    }

    public boolean isMerge() {
        return merge;
    }

    public void setMerge(boolean merge) {
        this.merge = merge;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("EntityBeans{");
        sb.append("super=").append(super.toString());
        sb.append("entityType=").append(entityType);
        sb.append(", upperName='").append(upperName).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", mnemonic='").append(mnemonic).append('\'');
        sb.append(", externalPk='").append(externalPk).append('\'');
        sb.append(", merge='").append(merge).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
