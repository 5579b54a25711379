package fr.raldario.thuit_core.beans;

import com.j256.ormlite.table.DatabaseTable;

import fr.raldario.core.beans.AbstractBeans;

/**
 * Courier vehicle, referenced by TourBeans#getVehiclePK; only the common columns are kept.
 */
@DatabaseTable(tableName = VehicleBeans.TABLE_NAME)
public class VehicleBeans extends AbstractBeans {

    /**
     * No column is declared in this class; the table maps only what it inherits.
     */
    public static final String TABLE_NAME = "vehicle";
}
