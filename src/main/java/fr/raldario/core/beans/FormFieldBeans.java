/*
 * ORMLite entity for one field of a form: its label, comment, input name and id, size limit,
 * whether it is obligatory and whether it is an input. It also links to an attribute row and to
 * the form that owns it. Both links are foreign fields, so each is stored as the id of the
 * referenced row. The form link is left out of JSON by @JsonIgnore, and toString leaves out both
 * form and input, so printing or serialising a field does not print its form.
 */
package fr.raldario.core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entity mapped to the formField table
 * 
 */
@DatabaseTable(tableName = FormFieldBeans.TABLE_NAME)
public class FormFieldBeans extends AbstractBeans {
	public static final String TABLE_NAME = "formField";
	public static final String COLUMN_BUTTON_TYPE = "buttonType";
	public static final String COLUMN_LABEL = "label";
	public static final String COLUMN_ATTRIBUTE = "attribute";
	public static final String COLUMN_COMMENT = "comment";
	public static final String COLUMN_INPUT_ID = "inputId";
	public static final String COLUMN_INPUT_NAME = "inputName";
	public static final String COLUMN_INPUT_MAX_SIZE = "inputMaxSize";
	public static final String COLUMN_FORM = "form";
	public static final String COLUMN_INPUT = "input";
	public static final String COLUMN_INPUT_OBLIGATORY = "inputObligatory";

	/**
	 * Plain int codes. buttonType is an Integer, so comparing it with one of these using ==
	 * unboxes it, and that throws a NullPointerException when the column held null.
	 */
	public static final int FORM_FIELD_TEXT = 6;
	public static final int FORM_FIELD_COMBO_BOX = 3;
	public static final int FORM_FIELD_NUMERIC = 4;
	public static final int FORM_FIELD_PHONE = 39;

	/**
	 * A boxed Integer, so a null column stays null instead of becoming 0.
	 */
	@DatabaseField(columnName = COLUMN_BUTTON_TYPE)
	private Integer buttonType;
	@DatabaseField(columnName = COLUMN_LABEL)
	private String label;
	@DatabaseField(columnName = COLUMN_COMMENT)
	private String comment;
	@DatabaseField(columnName = COLUMN_INPUT_NAME)
	private String inputName;
	@DatabaseField(columnName = COLUMN_INPUT_ID)
	private String inputId;
	@DatabaseField(columnName = COLUMN_INPUT_MAX_SIZE)
	private Integer inputMaxSize;
	/**
	 * Stored as the id of the attribute row. By default ORMLite sets only that id on the loaded
	 * AttributeBeans; its other fields stay unset until the object is refreshed or queried
	 * separately.
	 */
	@DatabaseField(columnName = COLUMN_ATTRIBUTE, foreign = true)
	private AttributeBeans attribute;
	@JsonIgnore
	@DatabaseField(columnName = COLUMN_FORM, foreign = true)
	private FormBeans form;

	/**
	 * Held as a nullable Long rather than a boolean, so null, zero and other numbers are three
	 * distinct stored states.
	 */
	@DatabaseField(columnName = COLUMN_INPUT_OBLIGATORY)
	private Long inputObligatory;

	/**
	 * A primitive boolean, so a new instance starts with false and the value can never be null.
	 */
	@DatabaseField(columnName = COLUMN_INPUT)
	private boolean input;
	
	public Integer getButtonType() {
		return buttonType;
	}

	public void setButtonType(Integer buttonType) {
		this.buttonType = buttonType;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getInputName() {
		return inputName;
	}

	public void setInputName(String inputName) {
		this.inputName = inputName;
	}



	public String getInputId() {
		return inputId;
	}


	public void setInputId(String inputId) {
		this.inputId = inputId;
	}


	public Integer getInputMaxSize() {
		return inputMaxSize;
	}

	public void setInputMaxSize(Integer inputMaxSize) {
		this.inputMaxSize = inputMaxSize;
	}

	public AttributeBeans getAttribute() {
		return attribute;
	}

	public void setAttribute(AttributeBeans attribute) {
		this.attribute = attribute;
	}

	public FormBeans getForm() {
		return form;
	}

	public void setForm(FormBeans form) {
		this.form = form;
	}

	public Long getInputObligatory() {
		return inputObligatory;
	}

	public void setInputObligatory(Long inputObligatory) {
		this.inputObligatory = inputObligatory;
	}

	public boolean isInput() {
		return input;
	}

	public void setInput(boolean input) {
		this.input = input;
	}

	/**
	 * Prints attribute through its own toString, which by default shows only what ORMLite filled
	 * in, usually just its id. form and input are not printed.
	 */
	@Override
	public String toString() {
		return "FormFieldBeans{" +
				"buttonType=" + buttonType +
				", label='" + label + '\'' +
				", comment='" + comment + '\'' +
				", inputName='" + inputName + '\'' +
				", inputId='" + inputId + '\'' +
				", inputMaxSize=" + inputMaxSize +
				", inputObligatory=" + inputObligatory +
				", attribute=" + attribute +
				'}';
	}
}
