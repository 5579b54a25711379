/*
 * ORMLite entity for the color table that adds only an orderNumber column, held as a string, to
 * the columns AbstractBeans maps.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entity mapped to the color table.
 */
@DatabaseTable(tableName = ColorBeans.TABLE_NAME)
public class ColorBeans extends AbstractBeans {
	public static final String TABLE_NAME = "color";
	/**
	 * Kept as a constant so that queries and the annotation use the same column name.
	 */
	public static final String COLUMN_ORDER_NUMBER = "orderNumber";

	@DatabaseField(columnName = COLUMN_ORDER_NUMBER)
	private String orderNumber;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
}
