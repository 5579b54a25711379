/*
 * Declares the remote DAO for establishment bar-code parameters; its only working member reports
 * the response type, and every CRUD method throws UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.thuit_core.beans.EstablishmentBarCodeParamBeans;
import fr.raldario.thuit_core.dao.EstablishmentBarCodeParamDao;

import org.springframework.core.ParameterizedTypeReference;

public class EstablishmentBarCodeParamDaoImpl extends AbstractDao implements EstablishmentBarCodeParamDao {

    public EstablishmentBarCodeParamDaoImpl(@NonNull Context pContext) {
        super(pContext);
    }

    /**
     * Builds ListResponse<EstablishmentBarCodeParamBeans> as an anonymous subclass of
     * ParameterizedTypeReference so that the type argument is kept at runtime.
     */
    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<EstablishmentBarCodeParamBeans>>(){};
    }

    /**
     * Callers reaching any of these four operations get an unchecked exception rather than a
     * DaoException, so a catch for DaoException will not stop it.
     */
    @Override
    public EstablishmentBarCodeParamBeans create(@NonNull Environment pEnvironment, @NonNull EstablishmentBarCodeParamBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EstablishmentBarCodeParamBeans find(@NonNull Environment pEnvironment, @NonNull String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public EstablishmentBarCodeParamBeans update(@NonNull Environment pEnvironment, @NonNull EstablishmentBarCodeParamBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(@NonNull Environment pEnvironment, @NonNull EstablishmentBarCodeParamBeans pBean) {
        throw new UnsupportedOperationException();
    }
}
