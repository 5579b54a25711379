/*
 * Supplies spinner rows for the catalog entries of one type, loaded through CatalogDaoImpl for the
 * given environment at construction and again on reload. When optional, an extra leading row
 * stands for no value. It counts in getCount, returns null from getItem and shows the hint in
 * grey, so every real entry sits one position later. The getPosition overloads turn a server key
 * or a server id into the matching adapter position with the same shift, so callers can preselect
 * a value.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit_core.environment.Environment;

import java.util.List;

public class CatalogAdapter extends BaseAdapter {

    @SuppressWarnings("unused")
    private static final String TAG = "fr.raldario";

    protected Context mContext;
    protected Environment mEnvironment;

    /**
     * Catalog type passed to the DAO on every load.
     */
    protected Long mType;
    protected List<CatalogBeans> mCatalogs;

    protected boolean mOptional;
    protected String mHint;

    public CatalogAdapter(Context context, Environment environment, Long catalogId) {
        this(context, environment, catalogId, false);
    }

    public CatalogAdapter(Context context, Environment environment, Long catalogId, boolean isOptional) {
        mContext = context;
        mEnvironment = environment;

        // Type de catalog
        mType = catalogId;
        mCatalogs = loadCatatlog();
        mOptional = isOptional;

    }

    protected List<CatalogBeans> loadCatatlog() {
        return new CatalogDaoImpl(mContext).findByType(mEnvironment, mType);
    }

    public void reload() {
        // Reloads from the DAO, then notifies the attached view so it redraws with the new list.
        mCatalogs = loadCatatlog();
        this.notifyDataSetChanged();
    }

    public List<CatalogBeans> getCatalogs() {
        return mCatalogs;
    }

    /**
     * Indique si le champs peut être vide. Ajouter une entree null en première position.
     *
     * @param isOptional : true si optionnel, false sinon
     */
    public void setOptional(boolean isOptional) {
        // Only changes how count and positions are computed; no change notification is sent from
        // here.
        mOptional = isOptional;
    }

    public void setHint(String hint) {
        mHint = hint;
    }

    public void setHint(int hintId) {
        // Resolves the string resource through the context at call time.
        mHint = mContext.getString(hintId);
    }

    @Override
    public int getCount() {
        if (mOptional) {
            // One extra slot for the leading empty entry.
            return mCatalogs.size() + 1;
        }
        return mCatalogs.size();
    }

    @Override
    public CatalogBeans getItem(int position) {
        if (mOptional) {
            if (position == 0) {
                return null;
            }
            // Shifts back by one to skip the empty entry, so position 1 gives the first catalog.
            return mCatalogs.get(position - 1);
        }
        return mCatalogs.get(position);
    }

    /**
     * Matches on getServerPK. It returns 0 for a null id or no match, which is the empty entry
     * when optional and the first catalog otherwise. With optional on and a match at list index 2,
     * the result is 3.
     */
    public int getPosition(String catalogId) {
        if (catalogId == null) {
            return 0;
        }

        for (CatalogBeans catalogBeans : mCatalogs) {
            if (catalogBeans.getServerPK().equals(catalogId)) {
                if (mOptional) {
                    return mCatalogs.indexOf(catalogBeans) + 1;
                }
                return mCatalogs.indexOf(catalogBeans);
            }
        }
        return 0;
    }
    /**
     * Same lookup, keyed on getServerId instead of the server key.
     */
    public int getPosition(Long label) {
        if (label == null) {
            return 0;
        }

        for (CatalogBeans keyValueBeans : mCatalogs) {
            if (keyValueBeans.getServerId().equals(label)) {
                if (mOptional) {
                    return mCatalogs.indexOf(keyValueBeans) + 1;
                }
                return mCatalogs.indexOf(keyValueBeans);
            }
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View row;

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses the recycled view directly as the label; the row layout is cast straight to
        // TextView, so its root has to be one.
        TextView label = (TextView) v;
        if (label == null) {
            label = (TextView) inflater.inflate(R.layout.row_spinner_label_left, parent, false);
        }

        if (mOptional) {
            if (position == 0) {
                // The placeholder row shows the hint in grey. Real rows reset to the primary text
                // colour because this view may be recycled from the placeholder.
                label.setText(mHint);
                label.setTextColor(Color.GRAY);
            } else {
                label.setText(getTextValue(position - 1));
                label.setTextColor(mContext.getResources().getColor(R.color.primary_text));
            }
        } else {
            // Without the empty entry the text colour is left as inflated.
            label.setText(getTextValue(position));
        }

        row = label;

        return row;
    }

    /**
     * Takes an index into the catalog list, not an adapter position; callers subtract the
     * empty-row offset first.
     */
    protected String getTextValue(int position) {
        return mCatalogs.get(position).getLabel();
    }
}
