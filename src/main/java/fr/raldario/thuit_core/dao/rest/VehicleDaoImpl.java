/*
 * Downloads the vehicle list from the server and saves it locally through the sql VehicleDaoImpl
 * keyed by server PK, returning that save's result. The request runs inside tryThis, with the
 * response type given by getClazz. The keyed find and the write operations throw
 * UnsupportedOperationException.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit_core.beans.VehicleBeans;
import fr.raldario.thuit_core.dao.VehicleDao;

import java.util.List;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class VehicleDaoImpl extends AbstractDao implements VehicleDao {

    public VehicleDaoImpl(Context context) {
        super(context);
    }

    @Override
    public VehicleBeans find(Environment pEnvironment, String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<VehicleBeans> find(final Environment pEnvironment) throws DaoException {
        return tryThis(new RestMethod<List<VehicleBeans>>() {
            @Override
            public List<VehicleBeans> execute() throws DaoException {
                // The path has no placeholders, so exchange gets only the environment, method and
                // path.
                final ListResponse<VehicleBeans> response = exchange(pEnvironment, HttpMethod.GET, "vehicle");
                final List<VehicleBeans> beans = response.getBeans();
                // Every returned vehicle is passed to the local save, not only the first.
                return new fr.raldario.thuit_core.dao.sql.VehicleDaoImpl(mContext)
                        .saveByServerPK(pEnvironment, beans);
            }
        });
    }

    @Override
    public VehicleBeans create(Environment pEnvironment, VehicleBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public VehicleBeans update(Environment pEnvironment, VehicleBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Environment pEnvironment, VehicleBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // The anonymous subclass keeps ListResponse<VehicleBeans> as a runtime type for reading
        // the response body.
        return new ParameterizedTypeReference<ListResponse<VehicleBeans>>() {
        };
    }

}
