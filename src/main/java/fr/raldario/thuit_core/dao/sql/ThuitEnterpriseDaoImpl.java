/*
 * Lists enterprises of one entity type with a null dateO, sorted by name, adding conditions to one
 * ORMLite query. An optional nature id adds an equality test. When onlyForm is set, serverPK is
 * limited to the data ids of user keys for a form field. When the environment's office names a
 * deposit racing, serverPK is also limited to that racing's deposits. All conditions are joined
 * with AND, so both serverPK limits can apply at once.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.dao.sql.UserKeyDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.RacingBeans;
import fr.raldario.thuit_core.beans.RacingDepositBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThuitEnterpriseDaoImpl extends EnterpriseDaoImpl {

    public ThuitEnterpriseDaoImpl(Context ctx) {
        super(ctx);
    }

    /**
     * Passes a null natureId, so no nature condition is added.
     */
    public List<EnterpriseBeans> findByEntityType(Environment environment, long entityType, String form, Long formField, boolean onlyForm) throws DaoException {
        return findByEntityType(environment, entityType, null, form, formField, onlyForm);
    }

    public List<EnterpriseBeans> findByEntityType(Environment environment, long entityType, Long natureId, String form, Long formField, boolean onlyForm) throws DaoException {
        List<EnterpriseBeans> enterprises = null;
        try {
            Dao<EnterpriseBeans, Integer> dao = getDao(environment, EnterpriseBeans.class);
            QueryBuilder<EnterpriseBeans, Integer> builder = dao.queryBuilder();
            Where<EnterpriseBeans, Integer> where = builder.where();
            where.eq("entityType", entityType);
            if (natureId != null) {
                where.and().eq("natureId", natureId);
            }
            where.and().isNull("dateO");
            if (onlyForm) {
                UserKeyDaoImpl keyDao = new UserKeyDaoImpl(mContext);
                List<UserKeyBeans> keys = keyDao.findByFormField(environment, form, formField);
                // With no keys, the form limit is skipped and every enterprise of the type stays
                // eligible.
                if (keys.size() > 0) {
                    Set<Object> serverPK = new HashSet<>();
                    for (UserKeyBeans key : keys) {
                        // Keeps only keys whose form field id equals formField exactly. Each key's
                        // form field id must be non-null for equals to be called.
                        if (key.getFormFieldId().equals(formField)) {
                            serverPK.add(key.getDataId());
                        }
                    }
                    // A single collected data id that is null or -1 means no enterprise qualifies,
                    // so an empty list is returned without querying. The cast assumes data ids are
                    // Long.
                    if (serverPK.size() == 1) {
                        Long uPK = (Long) serverPK.iterator().next();
                        if (uPK == null || uPK.equals(-1L)) {
                            return Collections.emptyList();
                        }
                    }
                    where.and().in("serverPK", serverPK);
                }
            }
            // The racing is looked up by its server key. Only if it is found do its deposits'
            // server ids become the allowed serverPK values.
            if (environment.getOffice() != null && environment.getOffice().getDepositRacingId() != null) {
                RacingDaoImpl racingDao = new RacingDaoImpl(mContext);
                RacingBeans racing = racingDao.findByServerPK(environment, Long.toString(environment.getOffice().getDepositRacingId()));
                if (racing != null) {
                    Set<Object> pk = new HashSet<>();
                    for (RacingDepositBeans deposit : racing.getDepositList()) {
                        pk.add(deposit.getDeposit().getServerId());
                    }
                    where.and().in("serverPK", pk);
                }
            }
            builder.orderBy("name", true);
            enterprises = builder.query();
        } catch (SQLException sqle) {
            throw new DaoException(sqle);
        }
        return enterprises;
    }

}
