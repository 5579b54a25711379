package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entity mapped to the video table: a training video, opened by its URL.
 */
@DatabaseTable(tableName = VideoBeans.TABLE_NAME)
public class VideoBeans extends AbstractBeans {
	/**
	 * These constants also name the columns, so changing one renames the column in the table and
	 * in every query that uses it.
	 */
	public static final String TABLE_NAME = "video";
	public static final String COLUMN_LABEL = "label";
	public static final String COLUMN_TYPE_ID = "typeId";
	public static final String COLUMN_URL = "url";

	@DatabaseField(columnName = COLUMN_LABEL)
	private String label;

	/**
	 * Catalog entry of the channel (catalog type TYPE_VOD).
	 */
	@DatabaseField(columnName = COLUMN_TYPE_ID)
	private Long typeId;

	/**
	 * The video is opened from this value.
	 */
	@DatabaseField(columnName = COLUMN_URL)
	private String url;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Long getTypeId() {
		return typeId;
	}

	public void setTypeId(Long typeId) {
		this.typeId = typeId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
