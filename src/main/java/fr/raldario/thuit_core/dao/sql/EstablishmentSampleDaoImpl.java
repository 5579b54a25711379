/*
 * Lists the establishments a sampler may deposit samples at, and saves establishments together
 * with their bar-code parameters. findCollector starts from establishments with collectorId 0 and
 * no dateO. It may then narrow serverPK to the deposits named in the sampler's deposit user keys
 * and to the deposits of the office's racing. These conditions are ANDed, so a row must pass all
 * of them. Saving writes the establishment before its bar-code parameters so each parameter can
 * point at the saved bean.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.sql.UserKeyDaoImpl;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.EstablishmentBarCodeParamBeans;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.RacingBeans;
import fr.raldario.thuit_core.beans.RacingDepositBeans;
import fr.raldario.thuit_core.beans.SamplerBeans;
import fr.raldario.thuit_core.dao.EstablishmentSampleDao;
import fr.raldario.thuit_core.environment.Environment;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EstablishmentSampleDaoImpl extends AbstractDao<EstablishmentSampleBeans> implements EstablishmentSampleDao {

    public EstablishmentSampleDaoImpl(Context context) {
        super(context);
    }

    @Override
    public List<EstablishmentSampleBeans> findByAlternateSampler(Environment environment, Long collectorId) throws DaoException {
        return null;
    }

    /**
     * When filterWithSampler is false, only the base conditions and the racing filter apply.
     */
    public List<EstablishmentSampleBeans> findCollector(Environment environment, boolean filterWithSampler) throws DaoException {
        try {
            Dao<EstablishmentSampleBeans, ?> dao = getDao(environment, EstablishmentSampleBeans.class);
            QueryBuilder<EstablishmentSampleBeans, ?> queryBuilder = dao.queryBuilder();
            Where<EstablishmentSampleBeans, ?> where = queryBuilder.where();

            where.eq("collectorId", 0);
            where.and();
            where.isNull("dateO");

            if(filterWithSampler) {
                SamplerDaoImpl samplerDao = new SamplerDaoImpl(mContext);
                // The sampler is reloaded from the database by the environment sampler's server
                // PK, so its collectorPK comes from stored data.
                SamplerBeans sampler = samplerDao.findByServerPK(environment, environment.getSampler().getServerPK());

                // Only a sampler whose collectorPK is the string "0" is restricted by its deposit
                // keys. Any other value leaves the list unfiltered by sampler.
                if("0".equals(sampler.getCollectorPK())) {
                    Long keyDeposit = UserKeyBeans.SAMPLER_KEY_DEPOSIT;
                    List<UserKeyBeans> userKeyList = new UserKeyDaoImpl(mContext)
                            .findByFormField(environment, sampler.getServerPK(), keyDeposit);
                    // No deposit key means no allowed deposit, so the result is empty rather than
                    // unfiltered.
                    if(userKeyList.isEmpty()) {
                        return Collections.emptyList();
                    }
                    else if(userKeyList.size() == 1) {
                        // A single key with a null dataId is treated the same as having no key.
                        if(userKeyList.get(0).getDataId() == null) {
                            return Collections.emptyList();
                        }
                    }

                    // Example: keys with dataIds 12 and 15 add serverPK IN (12, 15). The set drops
                    // duplicate dataIds.
                    Set<Object> depositPKList = new HashSet<>();
                    for (UserKeyBeans userKey : userKeyList) {
                        depositPKList.add(userKey.getDataId());
                    }

                    where.and();
                    where.in("serverPK", depositPKList);
                }
            }

            // An office tied to a deposit racing limits the results to that racing's deposits,
            // independently of the sampler filter. The id is passed as text to findByServerPK. If
            // the racing is not found locally, no racing filter is added.
            if (environment.getOffice() != null && environment.getOffice().getDepositRacingId() != null) {
                // get racing info
                RacingDaoImpl racingDao = new RacingDaoImpl(mContext);
                RacingBeans racing = racingDao.findByServerPK(environment, Long.toString(environment.getOffice().getDepositRacingId()));
                if (racing != null) {
                    Set<Object> depositPKList = new HashSet<>();
                    for (RacingDepositBeans row : racing.getDepositList()) {
                        depositPKList.add(row.getDeposit().getServerId());
                    }
                    where.and();
                    where.in("serverPK", depositPKList);
                }
            }

            // Results come back sorted by name ascending.
            queryBuilder.orderBy("name", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            throw new DaoException(e);
        }
    }

    @Override
    public EstablishmentSampleBeans saveByServerPK(fr.raldario.core.dao.environment.Environment environment, EstablishmentSampleBeans establishment) throws DaoException {
        EstablishmentSampleBeans savedEstablishment = super.saveByServerPK(environment, establishment);
        // The loop needs getBarCodeList() to be non-null. Each parameter is linked to the saved
        // establishment before the inherited collection saveByServerPK writes them.
        for(EstablishmentBarCodeParamBeans barCodeParam : savedEstablishment.getBarCodeList()) {
            barCodeParam.setEstablishmentSample(savedEstablishment);
        }
        EstablishmentBarCodeParamDaoImpl barcodeParamDao = new EstablishmentBarCodeParamDaoImpl(mContext);
        barcodeParamDao.saveByServerPK(environment, savedEstablishment.getBarCodeList());
        return savedEstablishment;
    }

    @Override
    public EstablishmentSampleBeans findByServerPK(fr.raldario.core.dao.environment.Environment environment, String serverPK) throws DaoException {
        return super.findByServerPK(environment, serverPK, EstablishmentSampleBeans.class);
    }

    @Override
    public EstablishmentSampleBeans find(fr.raldario.core.dao.environment.Environment environment, String internalPK) {
        return super.find(environment, internalPK, EstablishmentSampleBeans.class);
    }
}
