/*
 * Data access for establishment bar-code parameters in which every method hands its work to
 * AbstractDao, passing the bean class wherever the base lookup needs it.
 */
package fr.raldario.thuit_core.dao.sql;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.sql.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.EstablishmentBarCodeParamBeans;
import fr.raldario.thuit_core.dao.EstablishmentBarCodeParamDao;

public class EstablishmentBarCodeParamDaoImpl extends AbstractDao<EstablishmentBarCodeParamBeans> implements EstablishmentBarCodeParamDao {

    public EstablishmentBarCodeParamDaoImpl(Context context) {
        super(context);
    }

    @Override
    public EstablishmentBarCodeParamBeans find(Environment environment, String s) {
        // Looks up a row by the local key given as s. The class token tells the base class which
        // table to read.
        return super.find(environment, s, EstablishmentBarCodeParamBeans.class);
    }

    @Override
    public EstablishmentBarCodeParamBeans findByServerPK(Environment environment, String s) throws DaoException {
        return super.findByServerPK(environment, s, EstablishmentBarCodeParamBeans.class);
    }

    @Override
    public EstablishmentBarCodeParamBeans save(Environment environment, EstablishmentBarCodeParamBeans establishmentBarCodeParamBeans) throws DaoException {
        // Saves are forwarded unchanged. EstablishmentSampleDaoImpl writes these rows through the
        // inherited collection saveByServerPK after linking them to their establishment.
        return super.save(environment, establishmentBarCodeParamBeans);
    }

    @Override
    public EstablishmentBarCodeParamBeans saveByServerPK(Environment environment, EstablishmentBarCodeParamBeans establishmentBarCodeParamBeans) throws DaoException {
        return super.saveByServerPK(environment, establishmentBarCodeParamBeans);
    }
}
