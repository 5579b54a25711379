/*
 * ORMLite entity for the land table holding a name, an upperName, a mnemonic, a euro flag and a
 * nullable defaultValue. It declares no constructor, so the implicit no-argument one is what
 * ORMLite uses to create an instance for each row.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = LandBeans.TABLE_NAME)
public class LandBeans extends AbstractBeans {
	public static final String TABLE_NAME = "land";
	public static final String COLUMN_NAME = "name";
	/**
	 * upperName is its own column. Nothing here derives it from name, so setName leaves upperName
	 * unchanged and callers must keep the two in step themselves.
	 */
	public static final String COLUMN_UPPERNAME = "upperName";
	public static final String COLUMN_MNEMONIC = "mnemonic";
	public static final String COLUMN_EURO = "euro";
	public static final String COLUMN_DEFAULT_VALUE = "defaultValue";


	@DatabaseField(columnName = COLUMN_NAME)
	private String name;
	@DatabaseField(columnName = COLUMN_UPPERNAME)
	private String upperName;
	@DatabaseField(columnName = COLUMN_MNEMONIC)
	private String mnemonic;
	/**
	 * A primitive boolean, so a new LandBeans starts with euro false.
	 */
	@DatabaseField(columnName = COLUMN_EURO)
	private boolean euro;
	/**
	 * A boxed Long, so an unset defaultValue stays null rather than 0.
	 */
	@DatabaseField(columnName = COLUMN_DEFAULT_VALUE)
	private Long defaultValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUpperName() {
		return upperName;
	}

	public void setUpperName(String upperName) {
		this.upperName = upperName;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	public boolean isEuro() {
		return euro;
	}

	public void setEuro(boolean euro) {
		this.euro = euro;
	}

	public Long getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(Long defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * Quotes the three string columns and prints euro and defaultValue bare, so a null
	 * defaultValue prints as null without quotes.
	 */
	@Override
	public String toString() {
		return "LandBeans{" +
				"name='" + name + '\'' +
				", upperName='" + upperName + '\'' +
				", mnemonic='" + mnemonic + '\'' +
				", euro=" + euro +
				", defaultValue=" + defaultValue +
				'}';
	}
}
