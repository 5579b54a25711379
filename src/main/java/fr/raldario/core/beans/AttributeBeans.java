/*
 * Bean mapped to the "attribute" table, which adds a type number and an optional catalog type id
 * to the base fields.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Attribut des fiches
 */
@DatabaseTable(tableName = AttributeBeans.TABLE_NAME)
public class AttributeBeans extends AbstractBeans {

	public static final String TABLE_NAME = "attribute";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_CATALOG_TYPE_ID = "catalogTypeId";
	public static final int DATABASE_CAT = 10;
	public static final int DATABASE_TEXT = 12;
	public static final int DATABASE_CAT_MONO = 17;

	/**
	 * An Integer rather than an int, so it stays null until set.
	 */
	@DatabaseField(columnName = COLUMN_TYPE)
	private Integer type;

	@DatabaseField(columnName = COLUMN_CATALOG_TYPE_ID)
	private Long catalogTypeId;

	public Integer getType() { return type; }

	public void setType(Integer type) { this.type = type; }

	public Long getCatalogTypeId() { return catalogTypeId; }

	public void setCatalogTypeId(Long catalogTypeId) { this.catalogTypeId = catalogTypeId; }

	/**
	 * Prints only the two fields of this class, not the inherited ones.
	 */
	@Override
	public String toString() {
		return "AttributeBeans{" +
				"type=" + type +
				", catalogTypeId=" + catalogTypeId +
				'}';
	}
}
