/*
 * Driver variant of the user bean, stored in its own driver table. It adds no fields of its own:
 * only a table name, a copying constructor, a clone that returns a DriverBeans, and a toString
 * that lists inherited user fields by hand.
 */
package fr.raldario.thuit_core.beans;

import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.UserBeans;

/**
 * ORMLite maps this class to table driver. The annotated fields inherited from UserBeans become
 * its columns.
 */
@DatabaseTable(tableName = DriverBeans.TABLE_NAME)
public class DriverBeans extends UserBeans {

	 public static final String TABLE_NAME = "driver";

    public DriverBeans() {
        super();
    }

    /**
     * Delegates to the UserBeans copy constructor, which decides what is copied and how deeply.
     */
    public DriverBeans(DriverBeans beans) {
        super(beans);
    }

    /**
     * Does not call super.clone, so no Cloneable check applies. The copy constructor returns a
     * DriverBeans, so a copied driver keeps its type.
     */
    @Override
    public DriverBeans clone() {
        return new DriverBeans(this);
    }

    /**
     * Reads the inherited fields directly, so they must stay visible to this subclass. The list is
     * fixed by hand and does not include other inherited fields automatically.
     */
    @Override
    public String toString() {
        return "DriverBeans{" +
                "firstName='" + firstName + '\'' +
                ", adr1='" + adr1 + '\'' +
                ", adr2='" + adr2 + '\'' +
                ", phone='" + phone + '\'' +
                ", phonePortable='" + phonePortable + '\'' +
                ", mail='" + mail + '\'' +
                ", fonctionId=" + fonctionId +
                ", sex='" + sex + '\'' +
                ", birthday=" + birthday +
                ", prefixId=" + prefixId +
                ", maritalStatusId=" + maritalStatusId +
                ", nationality='" + nationality + '\'' +
                ", rootApplicationId='" + rootApplicationId + '\'' +
                ", externalId='" + externalId + '\'' +
                ", postCode='" + postCode + '\'' +
                ", postCodeBirthPlace='" + postCodeBirthPlace + '\'' +
                ", phonePersonal='" + phonePersonal + '\'' +
                ", mailPersonal='" + mailPersonal + '\'' +
                ", maritalStatusBeginDate=" + maritalStatusBeginDate +
                ", fax='" + fax + '\'' +
                ", birthTown='" + birthTown + '\'' +
                ", nationalNumber='" + nationalNumber + '\'' +
                ", qualificationLine1='" + qualificationLine1 + '\'' +
                ", qualificationLine2='" + qualificationLine2 + '\'' +
                ", qualificationLine3='" + qualificationLine3 + '\'' +
                ", qualificationLine4='" + qualificationLine4 + '\'' +
                '}';
    }
}
