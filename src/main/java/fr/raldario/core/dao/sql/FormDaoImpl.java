/*
 * Saves a form received from the server together with its children. saveByServerPK stores the form
 * first, saves each field's attribute, and points every field and catalog at the stored form. It
 * then deletes the form's old field and catalog rows and inserts the new ones. The form must be
 * stored before its children, because its local id is the key they are deleted and inserted by.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.FormBeans;
import fr.raldario.core.beans.FormCatalogBeans;
import fr.raldario.core.beans.FormFieldBeans;
import fr.raldario.core.dao.FormDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Local DAO for the forms and their fields.
 */
public class FormDaoImpl extends AbstractDao<FormBeans> implements FormDao {

    public FormDaoImpl(Context context) {
        super(context);
    }

    @Override
    public FormBeans find(Environment env, String id) {
        return super.find(env, id, FormBeans.class);
    }

    @Override
    public FormBeans findByServerPK(Environment env, String serverPK) throws DaoException {
        return super.findByServerPK(env, serverPK, FormBeans.class);
    }

    /**
     * Saves the form, then replaces its fields (with their attributes) and its catalogs, which the
     * form reads back through its foreign collections.
     */
    @Override
    public FormBeans saveByServerPK(Environment env, FormBeans form) throws DaoException {
        // The returned bean holds the local id, so it, not the incoming form, is set as the
        // children's parent.
        FormBeans saved = super.saveByServerPK(env, form);
        if (form.getFields() != null) {
            for (FormFieldBeans field : form.getFields()) {
                if (field.getAttribute() != null) {
                    // Attributes are saved by server key before the fields are inserted, so each
                    // field row refers to an attribute already in the database.
                    new AttributeDaoImpl(mContext).saveByServerPK(env, field.getAttribute());
                }
                field.setForm(saved);
            }
        }
        if (form.getFormCatalogs() != null) {
            for (FormCatalogBeans formCatalog : form.getFormCatalogs()) {
                formCatalog.setForm(saved);
            }
        }
        // A null collection leaves that child table as it is. An empty collection deletes the
        // form's rows and inserts none.
        replaceChildren(env, FormFieldBeans.class, FormFieldBeans.COLUMN_FORM, saved, form.getFields());
        replaceChildren(env, FormCatalogBeans.class, FormCatalogBeans.COLUMN_FORM, saved, form.getFormCatalogs());
        return saved;
    }

    private <T extends AbstractBeans> void replaceChildren(Environment env, Class<T> clazz, String formColumn, FormBeans form, Collection<T> children) throws DaoException {
        if (children == null) {
            return;
        }
        try {
            Dao<T, Integer> dao = getDao(env, clazz);
            DeleteBuilder<T, Integer> deleteBuilder = dao.deleteBuilder();
            // The delete keys on the stored form's local id, so the children of other forms stay
            // untouched.
            deleteBuilder.where().eq(formColumn, form.getId());
            deleteBuilder.delete();
            for (T child : children) {
                // create always inserts; the delete above removes the previous set first. Each
                // child is flagged as synced before it is written.
                child.setSync(true);
                dao.create(child);
            }
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }
}
