/*
 * Catalog adapter for telephone indicator entries, sorted by short label and shown as the short
 * label followed by the mnemonic.
 */
package fr.raldario.thuit.activities.adapter;

import android.content.Context;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.thuit_core.environment.Environment;

import java.util.Collections;
import java.util.List;

public class PhoneIndicatorAdapter extends CatalogAdapter {

    public PhoneIndicatorAdapter(Context context, Environment environment) {
        super(context, environment, CatalogDao.TYPE_TEL_INDICATOR);
    }

    @Override
    protected List<CatalogBeans> loadCatatlog() {
        final List<CatalogBeans> catalogBeans = super.loadCatatlog();
        // Plain String comparison, so the order is case-sensitive and goes character by character.
        Collections.sort(catalogBeans, (first, second) -> first.getShortLabel().compareTo(second.getShortLabel()));
        return catalogBeans;
    }

    @Override
    protected String getTextValue(int position) {
        final CatalogBeans label = getItem(position);
        return label.getShortLabel() + " - " + label.getMnemo();
    }
}
