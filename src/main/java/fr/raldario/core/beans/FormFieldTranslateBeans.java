/*
 * ORMLite row of the formFieldTranslate table holding the texts of one form field in one langage:
 * the label, postLabel, filterLabel, editLabel and editComment. Unlike FormFieldBeans, the
 * references to langage, form field and form are plain Long id columns rather than foreign
 * objects, so loading a row reads no other table. Because the row stores the form id as well as
 * the form field id, all translations of a form can be selected on formId alone. Nothing in this
 * class checks that the two ids agree with each other.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = FormFieldTranslateBeans.TABLE_NAME)
public class FormFieldTranslateBeans extends AbstractBeans {

	public static final String TABLE_NAME = "formFieldTranslate";
	public static final String COLUMN_LANGAGE_ID = "langageId";
	public static final String COLUMN_LABEL = "label";
	public static final String COLUMN_POST_LABEL = "postLabel";
	public static final String COLUMN_FILTER_LABEL = "filterLabel";
	public static final String COLUMN_EDIT_LABEL = "editLabel";
	public static final String COLUMN_EDIT_COMMENT = "editComment";
	/**
	 * formFieldId and formId are independent columns. Setting one does not update the other, so a
	 * caller that moves a field to another form must change both.
	 */
	public static final String COLUMN_FORM_FIELD_ID = "formFieldId";
	public static final String COLUMN_FORM_ID = "formId";

	/**
	 * A boxed Long, so an unset langage stays null rather than 0; a query on langageId with a
	 * value therefore skips rows where it is null.
	 */
	@DatabaseField(columnName = COLUMN_LANGAGE_ID)
	private Long langageId;

	@DatabaseField(columnName = COLUMN_LABEL)
	private String label;

	@DatabaseField(columnName = COLUMN_POST_LABEL)
	private String postLabel;

	@DatabaseField(columnName = COLUMN_FILTER_LABEL)
	private String filterLabel;

	@DatabaseField(columnName = COLUMN_EDIT_LABEL)
	private String editLabel;
	
	@DatabaseField(columnName = COLUMN_EDIT_COMMENT)
	private String editComment;
	
	@DatabaseField(columnName = COLUMN_FORM_FIELD_ID)
	private Long formFieldId;
	
	@DatabaseField(columnName = COLUMN_FORM_ID)
	private Long formId;

	/**
	 * ORMLite needs this no-argument constructor to create instances when reading rows.
	 */
	public FormFieldTranslateBeans() {		
	}
	
	public Long getLangageId() {
		return langageId;
	}


	public void setLangageId(Long langageId) {
		this.langageId = langageId;
	}


	public String getLabel() {
		return label;
	}


	public void setLabel(String label) {
		this.label = label;
	}


	public String getPostLabel() {
		return postLabel;
	}


	public void setPostLabel(String postLabel) {
		this.postLabel = postLabel;
	}


	public String getFilterLabel() {
		return filterLabel;
	}


	public void setFilterLabel(String filterLabel) {
		this.filterLabel = filterLabel;
	}


	public String getEditLabel() {
		return editLabel;
	}


	public void setEditLabel(String editLabel) {
		this.editLabel = editLabel;
	}


	public String getEditComment() {
		return editComment;
	}


	public void setEditComment(String editComment) {
		this.editComment = editComment;
	}


	public Long getFormFieldId() {
		return formFieldId;
	}


	public void setFormFieldId(Long formFieldId) {
		this.formFieldId = formFieldId;
	}


	public Long getFormId() {
		return formId;
	}


	public void setFormId(Long formId) {
		this.formId = formId;
	}

	/**
	 * Prints all eight columns. The string columns are quoted, so a null text shows as 'null' and
	 * an empty one as ''.
	 */
	@Override
	public String toString() {
		return "FormFieldTranslateBeans{" +
				"langageId=" + langageId +
				", label='" + label + '\'' +
				", postLabel='" + postLabel + '\'' +
				", filterLabel='" + filterLabel + '\'' +
				", editLabel='" + editLabel + '\'' +
				", editComment='" + editComment + '\'' +
				", formFieldId=" + formFieldId +
				", formId=" + formId +
				'}';
	}

}
