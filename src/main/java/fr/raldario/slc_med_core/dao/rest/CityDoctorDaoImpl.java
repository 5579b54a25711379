/*
 * Ties city doctors to the REST AbstractDao base but offers no working operation: find, create,
 * update and delete all throw UnsupportedOperationException. The only functional member is
 * getClazz, which supplies the ListResponse<CityDoctorBeans> type token.
 */
package fr.raldario.slc_med_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.slc_med_core.beans.CityDoctorBeans;
import fr.raldario.slc_med_core.dao.CityDoctorDao;

import org.springframework.core.ParameterizedTypeReference;

public class CityDoctorDaoImpl extends AbstractDao implements CityDoctorDao {

    public CityDoctorDaoImpl(Context pContext) {
        super(pContext);
    }

    @Override
    public CityDoctorBeans find(Environment pEnvironment, String serverPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CityDoctorBeans create(Environment pEnvironment, CityDoctorBeans bean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public CityDoctorBeans update(Environment pEnvironment, CityDoctorBeans bean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, CityDoctorBeans bean) {
        throw new UnsupportedOperationException();
    }

    /**
     * The empty anonymous subclass body is what lets ParameterizedTypeReference capture
     * ListResponse<CityDoctorBeans> despite generic type erasure.
     */
    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<CityDoctorBeans>>() {
        };
    }
}
