/*
 * Stores the fields inherited from StaffBeans in its own cityDoctor table and adds no fields of
 * its own.
 */
package fr.raldario.slc_med_core.beans;

import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.StaffBeans;

@DatabaseTable(tableName = CityDoctorBeans.TABLE_NAME)
public class CityDoctorBeans extends StaffBeans {

    public static final String TABLE_NAME = "cityDoctor";

}
