/*
 * Maps one catalog entry of a form, with a group and a label, into the formCatalog table; its form
 * foreign field is how FormBeans finds the rows of its formCatalogs collection.
 */
package fr.raldario.core.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = FormCatalogBeans.TABLE_NAME)
public class FormCatalogBeans extends AbstractBeans {

    public static final String TABLE_NAME = "formCatalog";

    public static final String COLUMN_FORM_ID = "formId";
    public static final String COLUMN_GROUP = "grp";
    public static final String COLUMN_LABEL = "label";
    public static final String COLUMN_FORM = "form";

    /**
     * Primitive long, so an unset formId is stored as 0; it is a separate column from the form
     * foreign key, and nothing here keeps the two equal.
     */
    @DatabaseField(columnName = COLUMN_FORM_ID)
    private long formId;

    /**
     * The column is named grp, not group, so queries must use COLUMN_GROUP rather than the field
     * name.
     */
    @DatabaseField(columnName = COLUMN_GROUP)
    private String group;

    @DatabaseField(columnName = COLUMN_LABEL)
    private String label;

    @DatabaseField(columnName = COLUMN_FORM, foreign = true)
    @JsonIgnore
    private FormBeans form;

    public long getFormId() {
        return formId;
    }

    public void setFormId(long formId) {
        this.formId = formId;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public FormBeans getForm() {
        return form;
    }

    public void setForm(FormBeans form) {
        this.form = form;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FormCatalogBeans{");
        sb.append("formId=").append(formId);
        sb.append(", group='").append(group).append('\'');
        sb.append(", label='").append(label).append('\'');
        // Only the parent form's key: printing the form would print its catalogs, and this again.
        sb.append(", form=").append(form == null ? null : form.getServerPK());
        sb.append('}');
        return sb.toString();
    }
}
