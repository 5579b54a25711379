/*
 * Maps one row of the formCatalogTranslate table through ORMLite, giving the label of one catalog
 * entry of a form in one langage. Each row is identified by the langage id, the form id and the
 * catalog entry id. The column-name constants feed the @DatabaseField annotations and are public
 * static, so other code can build queries with the same names; renaming a column then means
 * changing only its constant.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = FormCatalogTranslateBeans.TABLE_NAME)
public class FormCatalogTranslateBeans extends AbstractBeans {

	public static final String TABLE_NAME = "formCatalogTranslate";
	public static final String COLUMN_LANGAGE_ID = "langageId";
	public static final String COLUMN_FORM_ID = "formId";
	/**
	 * formCatalogId is a String column, while the langage and form ids are Long, so queries on it
	 * compare text rather than numbers.
	 */
	public static final String COLUMN_FORM_CATALOG_ID = "formCatalogId";
	public static final String COLUMN_LABEL = "label";

	@DatabaseField(columnName = COLUMN_LANGAGE_ID)
	private Long langageId;

	@DatabaseField(columnName = COLUMN_FORM_ID)
	private Long formId;
	
	@DatabaseField(columnName = COLUMN_FORM_CATALOG_ID)
	private String formCatalogId;
	
	@DatabaseField(columnName = COLUMN_LABEL)
	private String label;

	/**
	 * ORMLite needs this no-argument constructor to create an instance for each row it reads
	 * before filling the fields.
	 */
	public FormCatalogTranslateBeans() {
	}
	
	public Long getLangageId() {
		return langageId;
	}

	public void setLangageId(Long langageId) {
		this.langageId = langageId;
	}

	public Long getFormId() {
		return formId;
	}

	public void setFormId(Long formId) {
		this.formId = formId;
	}

	public String getFormCatalogId() {
		return formCatalogId;
	}

	public void setFormCatalogId(String formCatalogId) {
		this.formCatalogId = formCatalogId;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * String fields are wrapped in single quotes, so a null label prints as 'null' and an empty
	 * one as ''.
	 */
	@Override
	public String toString() {
		return "FormCatalogTranslateBeans{" +
				"langageId=" + langageId +
				", formId=" + formId +
				", formCatalogId='" + formCatalogId + '\'' +
				", label='" + label + '\'' +
				'}';
	}

}
