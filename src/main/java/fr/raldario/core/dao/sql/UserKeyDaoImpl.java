/*
 * Queries, stores and removes user key rows, filtered on the userId column and optionally on type
 * or form field. User ids given as strings are parsed with Long.valueOf, so a non-numeric id
 * throws NumberFormatException instead of DaoException. Batch saves first drop entries that share
 * a server PK with an earlier one. recoverFormFields picks the form field ids that apply to a
 * given type and subtype.
 */
package fr.raldario.core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.UserKeyDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class UserKeyDaoImpl extends AbstractDao<UserKeyBeans> implements UserKeyDao {
	
	public UserKeyDaoImpl(Context context) {
		super(context);
	}

	@Override
	public UserKeyBeans find(Environment env, String id) {
		return super.find(env, id, UserKeyBeans.class);
	}

	@Override
	public UserKeyBeans findByServerPK(Environment env, String pk) throws DaoException {
		return super.findByServerPK(env, pk, UserKeyBeans.class);
	}

	public List<UserKeyBeans> findByUser(Environment env, Long idUser) throws DaoException {
		try {
			Dao<UserKeyBeans, Integer> dao = getDao(env, UserKeyBeans.class);
			QueryBuilder<UserKeyBeans, Integer> builderUserKey = dao.queryBuilder();

			// determine where
			Where<UserKeyBeans, Integer> where = builderUserKey.where();
			where.eq("userId", idUser);

			return where.query();
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * Both conditions must hold: the key belongs to the user and has the given type.
	 */
	public List<UserKeyBeans> findByType(Environment env, String userId, Long typeId) throws DaoException {
		try {
			Dao<UserKeyBeans, Integer> dao = getDao(env, UserKeyBeans.class);
			QueryBuilder<UserKeyBeans, Integer> builderUserKeyByType = dao.queryBuilder();

			// determine where
			Where<UserKeyBeans, Integer> where = builderUserKeyByType.where();
			where.eq("userId", Long.valueOf(userId));
			where.and();
			where.eq("typeId", typeId);

			return where.query();
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * Both conditions must hold: the key belongs to the user and is bound to the given form field.
	 */
	public List<UserKeyBeans> findByFormField(Environment env, String userId, Long formFieldId) throws DaoException {
		try {
			Dao<UserKeyBeans, Integer> dao = getDao(env, UserKeyBeans.class);
			QueryBuilder<UserKeyBeans, Integer> builderUserKeyByType = dao.queryBuilder();

			// determine where
			Where<UserKeyBeans, Integer> where = builderUserKeyByType.where();
			where.eq("userId", Long.valueOf(userId));
			where.and();
			where.eq("formFieldId", formFieldId);

			return where.query();
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	public List<UserKeyBeans> findByFormFields(Environment env, String userId, Long[] formFieldIds) throws DaoException {
		try {
			Dao<UserKeyBeans, Integer> dao = getDao(env, UserKeyBeans.class);
			QueryBuilder<UserKeyBeans, Integer> builderUserKeyByType = dao.queryBuilder();

			// determine where
			Where<UserKeyBeans, Integer> where = builderUserKeyByType.where();
			where.eq("userId", Long.valueOf(userId));

			// a key has a single form field, so match any of the given ones
			if (formFieldIds.length > 0) {
				where.and();
				where.in("formFieldId", (Object[]) formFieldIds);
			}

			return where.query();
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	@Override
	public List<UserKeyBeans> save(Environment env, Collection<UserKeyBeans> elements) throws DaoException {
		// Duplicates by server PK are removed before the base class stores the batch.
		return super.save(env, removeDuplicate(elements));
	}

	@Override
	public List<UserKeyBeans> saveByServerPK(Environment env, Collection<UserKeyBeans> elements) throws DaoException {
		// Same duplicate removal as save, before the base class stores by server PK.
		return super.saveByServerPK(env, removeDuplicate(elements));
	}

	/**
	 * Keeps the first element for each non-null server PK and keeps input order; elements with a
	 * null server PK never count as duplicates, so all of them stay. Example: PKs [A, null, A,
	 * null, B] give [A, null, null, B]. The nested scan takes quadratic time in the batch size.
	 */
	private Collection<UserKeyBeans> removeDuplicate(Collection<UserKeyBeans> elements) {
		Collection<UserKeyBeans> elementDedupString = new ArrayList();
		boolean find;
		for (UserKeyBeans t : elements) {
			find = false;
			for (UserKeyBeans dedupString : elementDedupString) {
				if (dedupString.getServerPK() != null && t.getServerPK() != null && dedupString.getServerPK().equals(t.getServerPK())) {
					find = true;
					break;
				}
			}
			if (!find) {
				elementDedupString.add(t);
			}
		}
		return elementDedupString;
	}

	/**
	 * Removes every key whose userId equals the parsed id and returns the number of rows ORMLite
	 * reports deleted.
	 */
	public int delete(Environment env, String idUser) throws DaoException {
		try {
			Dao<UserKeyBeans, Integer> dao = getDao(env, UserKeyBeans.class);
			DeleteBuilder<UserKeyBeans, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("userId", Long.valueOf(idUser));
			return deleteBuilder.delete();
		} catch (SQLException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * typeId must not be null, since equals is called on it; subTypeId may be null and then only
	 * the first and last branches can apply. Type -112 gives the laboratory-care field, type -321
	 * with subtype -70026 gives pharmacy and deposit, and anything else gives deposit alone.
	 */
	public static Long[] recoverFormFields(Long typeId, Long subTypeId) {
		if (typeId.equals(-112L)) {
			return new Long[]{UserKeyBeans.SAMPLER_KEY_LABORATORYCARE};
		} else if (subTypeId != null && typeId.equals(-321L) && subTypeId.equals(-70026L)) {
			return new Long[]{UserKeyBeans.SAMPLER_KEY_PHARMACY, UserKeyBeans.SAMPLER_KEY_DEPOSIT};
		} else {
			return new Long[]{UserKeyBeans.SAMPLER_KEY_DEPOSIT};
		}
	}

}
