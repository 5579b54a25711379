/*
 * Adds one filter to the catalog DAO. It loads every entry of type TYPE_FACT_DOCUMENT_TYPE and
 * keeps, in their original order, only those whose server key is absent from the given used keys.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.utils.DaoException;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ThuitCatalogDaoImpl extends CatalogDaoImpl {

	public ThuitCatalogDaoImpl(Context ctx) {
		super(ctx);
	}

	/**
	 * An empty usedDocumentTypesPK returns every entry of that type.
	 */
	public List<CatalogBeans> findPatientAttachmentDocumentType(Environment environment, Collection<String> usedDocumentTypesPK) throws DaoException {
		List<CatalogBeans> types = super.findByType(environment, TYPE_FACT_DOCUMENT_TYPE);
		List<CatalogBeans> newTypes = new LinkedList<>();
		for (CatalogBeans type : types) {
			if (!usedDocumentTypesPK.contains(type.getServerPK())) {
				newTypes.add(type);
			}
		}
		return newTypes;
	}
}
