/*
 * Holds a form with its fields, its catalog entries and an HTML string. When a form is loaded,
 * ORMLite fills both collections at once by finding child rows whose foreign field points back at
 * this form. getField then finds one field in the loaded collection by its server id.
 */
package fr.raldario.core.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Collection;

@DatabaseTable(tableName = FormBeans.TABLE_NAME)
public class FormBeans extends AbstractBeans {
    public static final String TABLE_NAME = "form";

    public static final String COLUMN_FIELDS = "fields";
    public static final String COLUMN_FORM_CATALOGS = "formCatalogs";
    public static final String COLUMN_CMS_HTML = "cmsHtml";

    /**
     * The form table has no column for this collection; ORMLite loads every child row with each
     * form query because eager is true.
     */
    @ForeignCollectionField(columnName = COLUMN_FIELDS, eager = true)
    private Collection<FormFieldBeans> fields;

    @ForeignCollectionField(columnName = COLUMN_FORM_CATALOGS, eager = true)
    private Collection<FormCatalogBeans> formCatalogs;

    @DatabaseField(columnName = COLUMN_CMS_HTML)
    private String cmsHtml;

    public Collection<FormFieldBeans> getFields() {
        return fields;
    }

    /**
     * Scans in order and returns the first field whose server id equals the argument, or null when
     * none does. It throws NullPointerException when fields is null or an element's server id is
     * null; a null argument matches nothing.
     */
    public FormFieldBeans getField(Long serverId){
        for (FormFieldBeans formFieldBean:fields){
            if (formFieldBean.getServerId().equals(serverId)){
                return formFieldBean;
            }
        }
        return null;
    }

    public void setFields(Collection<FormFieldBeans> fields) {
        this.fields = fields;
    }

    public Collection<FormCatalogBeans> getFormCatalogs() {
        return formCatalogs;
    }

    public void setFormCatalogs(Collection<FormCatalogBeans> formCatalogs) {
        this.formCatalogs = formCatalogs;
    }

    public String getCmsHtml() {
        return cmsHtml;
    }

    public void setCmsHtml(String cmsHtml) {
        this.cmsHtml = cmsHtml;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FormBeans{");
        sb.append("fields=").append(fields);
        sb.append(", formCatalogs=").append(formCatalogs);
        sb.append(", cmsHtml='").append(cmsHtml).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
