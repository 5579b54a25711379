/*
 * Remote driver data access: calls build a URL from the environment and a relative path, exchange
 * it with the server, and write the returned driver into local SQL storage through the SQL-side
 * DriverDaoImpl before returning that stored copy. connect is the exception: it checks the device
 * clock against the response's Date header and returns the first driver without storing it.
 * Creating and deleting drivers is not supported.
 */
package fr.raldario.thuit_core.dao.rest;

import android.content.Context;

import androidx.annotation.NonNull;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.dao.utils.HourException;
import fr.raldario.thuit_core.beans.DriverBeans;
import fr.raldario.thuit_core.dao.DriverDao;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

public class DriverDaoImpl extends AbstractDao implements DriverDao {

    public DriverDaoImpl(@NonNull Context pContext) {
        super(pContext);
    }

    /**
     * Performs the connect request directly on the environment's template, with the entity and URL
     * built from the same environment, and decodes the body as the list type that getClazz
     * describes.
     */
    @NonNull
    @Override
    public DriverBeans connect(@NonNull Environment pEnvironment) throws DaoException {
        HttpEntity<String> entity = getEntity(pEnvironment);
        String url = getUrl(pEnvironment, "driver/connect");
        ResponseEntity<ListResponse<DriverBeans>> response
                = getTemplate(pEnvironment).exchange(url, HttpMethod.GET, entity, getClazz());
        HttpHeaders headers = response.getHeaders();
        // The Date header minus the device time must not exceed 15 * 60 * 1000 = 900000 ms; a
        // server clock 20 minutes ahead gives 1200000 and raises HourException. Spring returns -1
        // when the header is absent, which makes the difference negative and lets the call
        // through.
        if (headers.getDate() - new Date().getTime() > 15 * 60 * 1000) {
            throw new HourException("Mettez votre smarphone à l'heure pour vous connecter!!!");
        }
        ListResponse<DriverBeans> list = response.getBody();
        // An empty result becomes a DaoException before the get(0) on the next line is reached.
        if (list.isEmpty()) {
            throw new DaoException("Aucun utilisateur retourné!");
        }
        return list.getBeans().get(0);
    }

    @Override
    public DriverBeans create(@NonNull Environment pEnvironment, @NonNull DriverBeans pBean) {
        throw new UnsupportedOperationException();
    }

    /**
     * Looks a driver up on the server by its primary key, which fills the {stringPK} path
     * variable, and mirrors the result locally.
     */
    @Override
    public DriverBeans find(@NonNull final Environment pEnvironment, @NonNull final String pPK) {
        return tryThis(new RestMethod<DriverBeans>() {
            @Override
            public DriverBeans execute() throws DaoException {
                Map<String, Object> urlVariables = new HashMap<>();
                urlVariables.put("stringPK", pPK);
                List<DriverBeans> users = DriverDaoImpl.this.<DriverBeans>exchange(pEnvironment, HttpMethod.GET, "driver/{stringPK}", urlVariables).getBeans();
                // When the server finds no match, the method returns null and local storage is not
                // touched.
                if (users.isEmpty()) {
                    return null;
                }
                return new fr.raldario.thuit_core.dao.sql.DriverDaoImpl(mContext).saveByServerPK(pEnvironment, users.get(0));
            }
        });
    }

    @Override
    public DriverBeans update(@NonNull final Environment pEnvironment, @NonNull final DriverBeans pBean) {
        return tryThis(new RestMethod<DriverBeans>() {
            @Override
            public DriverBeans execute() throws DaoException {
                Map<String, Object> urlVariables = new HashMap<>();
                urlVariables.put("stringPK", pBean.getServerPK());
                // Sends the bean as the PUT body under its server key; the first bean of the reply
                // is what gets stored, not the bean passed in.
                DriverBeans user = (DriverBeans) exchange(pEnvironment, HttpMethod.PUT, "driver/{stringPK}", urlVariables, pBean).getBeans().get(0);
                fr.raldario.thuit_core.dao.sql.DriverDaoImpl dao = new fr.raldario.thuit_core.dao.sql.DriverDaoImpl(mContext);
                return dao.saveByServerPK(pEnvironment, user);
            }
        });
    }

    @Override
    public int delete(@NonNull Environment pEnvironment, @NonNull DriverBeans pBean) {
        throw new UnsupportedOperationException();
    }

    /**
     * Response type used by connect's exchange, so the body is read as a ListResponse of drivers.
     */
    @Override
    protected ParameterizedTypeReference getClazz() {
        return new ParameterizedTypeReference<ListResponse<DriverBeans>>(){};
    }
}
