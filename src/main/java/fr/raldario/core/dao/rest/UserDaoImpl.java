/*
 * Talks to the user endpoints: connect fetches the current user and checks the device clock, and
 * update pushes a user bean and stores the server's copy locally. update runs inside tryThis like
 * the other REST DAOs, sending a PUT with the bean on user/{stringPK} and saving the first reply
 * bean through the SQL UserDaoImpl. connect calls the RestTemplate itself so it can read the
 * reply's Date header before the body. find, create and delete throw
 * UnsupportedOperationException.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;
import android.util.Log;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.dao.UserDao;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.core.dao.utils.HourException;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Implémentation du DAO
 */
public class UserDaoImpl extends AbstractDao implements UserDao {

    public UserDaoImpl(Context pContext){
        super(pContext);
    }

    @Override
    public UserBeans find(Environment pEnvironment, String pPK) {
        throw new UnsupportedOperationException();
    }

    @Override
    public UserBeans create(Environment pEnvironment, UserBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public UserBeans update(final Environment pEnvironment, final UserBeans pBean) {
        return tryThis(new RestMethod<UserBeans>() {
            @Override
            public UserBeans execute() throws DaoException {
                // Préparation des arguments
                Map<String, Object> uri = new HashMap<>();
                // The server key, not a local id, fills {stringPK}, so the bean must already carry
                // its server key.
                uri.put("stringPK", pBean.getServerPK());
                // Exécution du web service
                ListResponse<UserBeans> response = exchange(pEnvironment, HttpMethod.PUT, "user/{stringPK}", uri, pBean);

                UserBeans user = response.getBeans().get(0);
                // The first reply bean takes the caller's password, so the copy saved below holds
                // that value instead of whatever the reply carried.
                user.setPassword(pBean.getPassword());


                // Traitement du résultats
                fr.raldario.core.dao.sql.UserDaoImpl dao = new fr.raldario.core.dao.sql.UserDaoImpl(mContext);

                // Uses the single-bean saveByServerPK and returns the bean it gives back.
                return dao.saveByServerPK(pEnvironment, user);
            }
        });
    }

    @Override
    public int delete(Environment pEnvironment, UserBeans pBean) {
        throw new UnsupportedOperationException();
    }

    @Override
    public UserBeans connect(Environment pEnvironment) {
        try {
            HttpEntity entity = getEntity(pEnvironment);
            // Compilation de l'URL du webservice
            String url = getUrl(pEnvironment, "user/connect");
            // Récupération du RestTeamplate et Exécution du WebService
            RestTemplate restTemplate = getTemplate(pEnvironment);
            // getClazz is passed so the body is read as ListResponse of UserBeans. The empty map
            // means the user/connect path has no template variables.
            ResponseEntity endpoint = restTemplate.exchange(url, HttpMethod.GET, entity, getClazz(), new HashMap<String, Object>());
            // Vérification de l'écart entre l'heure du serveur et celle du smartphone
            long serverHour = endpoint.getHeaders().getDate();
            long phoneHour = new Date().getTime();

            // Only a server clock ahead of the phone is checked, against a limit of 1000*60*15 =
            // 900000 ms. A server at 10:20 against a phone at 10:00 gives 1200000 ms and throws
            // HourException, while a phone running ahead gives a negative difference and passes.
            if (serverHour-phoneHour > 1000*60*15) {
                throw new HourException("Mettez votre smarphone à l'heure pour vous connecter!!!");
            }

            // Gestion de l'enveloppe
            ListResponse response = (ListResponse) endpoint.getBody();

            // Gestion du résultat
            if (response.isEmpty()) {
                // An empty envelope is an error here rather than a null result, unlike
                // FormDaoImpl.find.
                throw new DaoException("Aucun utilisateur retourné!");
            }

            // Only the first user of the reply is returned, and unlike update it is not saved to
            // the SQL store.
            return (UserBeans) response.getBeans().get(0);
        } catch (Exception e) {
            // Every failure, including the HourException and DaoException raised above, is logged
            // under tag ws with Log.wtf and rethrown unchanged to the caller.
            Log.wtf("ws", e);
            throw e;
        }
    }

    @Override
    protected ParameterizedTypeReference getClazz() {
        // The anonymous subclass carries ListResponse<UserBeans> at runtime for the exchange call
        // in connect.
        return new ParameterizedTypeReference<ListResponse<UserBeans>>() {};
    }
}
