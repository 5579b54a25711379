/*
 * Sends patients to the REST server or fetches them, then stores each server reply locally through
 * the sql package's PatientDaoImpl. Every remote call is wrapped in tryThis and goes through
 * exchange, and each write keeps only the first bean of the returned ListResponse. Two routing
 * schemes coexist. save routes on getServerId to create or update. saveByExternalPK routes on
 * getServerPK to the externalPK endpoints, which persist locally with saveByExternalPK.
 * findBySampler writes the current user's patients locally and returns nothing.
 */
package fr.raldario.slc_med_core.dao.rest;

import android.content.Context;

import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.AbstractDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.PatientDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpMethod;

public class PatientDaoImpl extends AbstractDao implements PatientDao {


	public PatientDaoImpl(Context pContext){
		super(pContext);
	}
	/**
	 * Lookup by server key and delete are not offered here; both throw
	 * UnsupportedOperationException.
	 */
	@Override
	public PatientBeans find(Environment pEnvironment, String serverPK) {
		throw new UnsupportedOperationException();
	}

    @Override
    public PatientBeans create(final Environment pEnvironment, final PatientBeans pBean) {
        // The POST path has no placeholders, so the parameter map stays empty and pBean is passed
        // as the payload.
        return tryThis(new RestMethod<PatientBeans>() {
            @Override
            public PatientBeans execute() throws DaoException {
                Map<String, Object> parameters = new HashMap<>();
                ListResponse<PatientBeans> response = exchange(pEnvironment, HttpMethod.POST, "patient", parameters, pBean);
                // The reply must hold at least one bean, because get(0) on an empty list throws
                // IndexOutOfBoundsException.
                PatientBeans result = response.getBeans().get(0);

                // Persistence en base
                result = new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(mContext).save(pEnvironment, result);

                return result;
            }
        });
    }

    @Override
    public PatientBeans update(final Environment pEnvironment, final PatientBeans pBean) {
        return tryThis(new RestMethod<PatientBeans>() {
            @Override
            public PatientBeans execute() throws DaoException {
                Map<String, Object> parameters = new HashMap<>();
                // The bean's server id fills the {id} placeholder. save only calls update when
                // that id is non-null.
                parameters.put("id", pBean.getServerId());
                ListResponse<PatientBeans> response = exchange(pEnvironment, HttpMethod.PUT, "patient/{id}", parameters, pBean);
                PatientBeans result = response.getBeans().get(0);

                // Persistence en base
                result = new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(mContext).save(pEnvironment, result);

                return result;
            }
        });
    }

    /**
     * A null server id selects create (POST), and any other value selects update (PUT on that id).
     * Both of these run their own tryThis, so the call passes through tryThis twice.
     */
    public PatientBeans save(final Environment pEnvironment, final PatientBeans pBean) {
        return tryThis(new RestMethod<PatientBeans>() {
            @Override
            public PatientBeans execute() throws DaoException {
                if ( pBean.getServerId() == null) {
                    return create(pEnvironment, pBean);
                } else {
                    return update(pEnvironment, pBean);
                }
            }
        });
    }

	@Override
	public int delete(Environment pEnvironment, PatientBeans bean) {
		throw new UnsupportedOperationException();
	}

	/**
	 * No value is returned; the fetched patients reach callers only through the local database.
	 */
	public void findBySampler(final Environment pEnvironment) throws DaoException{
        tryThis(new RestMethod<Void>() {
            @Override
            public Void execute() throws DaoException {
                Map<String, Object> parameters = new HashMap<>();
                // The sampler is the environment's current user, so that user must be set on
                // pEnvironment before this call.
                parameters.put("samplerId",  pEnvironment.getUser().getServerPK());

                exchange(pEnvironment, HttpMethod.GET, "patient/sampler/{samplerId}", parameters, 200, new LimitHandler<PatientBeans>() {
                    @Override
                    public void finish(ListResponse<PatientBeans> pListResponse) throws DaoException {
                        // finish stores the delivered beans by server key.
                        new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(mContext).saveByServerPK(pEnvironment, pListResponse.getBeans());
                    }

                    // publish ignores what it receives, so only the beans handed to finish are
                    // stored.
                    @Override
                    public void publish(ListResponse<PatientBeans> pListResponse) throws DaoException {
                        // Rien
                    }
                });

                return null;
            }
        });
	}
	
	/**
	 * Routes on getServerPK, not on getServerId as save does. A null server key goes to
	 * createByExternalPK, and any other value goes to updateByExternalPK.
	 */
	public PatientBeans saveByExternalPK(final Environment pEnvironment, final PatientBeans pBean) throws DaoException{
		return tryThis(new RestMethod<PatientBeans>() {
			@Override
			public PatientBeans execute() throws DaoException {
				if ( pBean.getServerPK() == null) {
					return createByExternalPK(pEnvironment, pBean);
				} else {
					return updateByExternalPK(pEnvironment, pBean);
				}
			}
		});
	}

	public PatientBeans createByExternalPK(final Environment pEnvironment, final PatientBeans pBean) throws DaoException{
		return tryThis(new RestMethod<PatientBeans>() {
			@Override
			public PatientBeans execute() throws DaoException {
				Map<String, Object> parameters = new HashMap<>();
				// Like create, only the first returned bean is kept, but it is stored through
				// saveByExternalPK.
				ListResponse<PatientBeans> response = exchange(pEnvironment, HttpMethod.POST, "patient/externalPK", parameters, pBean);
				PatientBeans result = response.getBeans().get(0);

				// Persistence en base
				result = new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(mContext).saveByExternalPK(pEnvironment, result);

				return result;
			}
		});
	}

	public PatientBeans updateByExternalPK(final Environment pEnvironment, final PatientBeans pBean) throws DaoException{
		return tryThis(new RestMethod<PatientBeans>() {
			@Override
			public PatientBeans execute() throws DaoException {
				Map<String, Object> parameters = new HashMap<>();
				// The {externalPK} placeholder takes the bean's external key, not its server key.
				parameters.put("externalPK",  pBean.getExternalPk());
				ListResponse<PatientBeans> response = exchange(pEnvironment, HttpMethod.PUT, "patient/externalPK/{externalPK}", parameters, pBean);
				PatientBeans result = response.getBeans().get(0);

				// Persistence en base
				fr.raldario.slc_med_core.dao.sql.PatientDaoImpl dao = new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(mContext);
				result = dao.saveByExternalPK(pEnvironment, result);

				return result;
			}
		});
	}

	/**
	 * Unlike the write methods, this lookup tolerates an empty reply. A null or empty response
	 * returns null and writes nothing locally.
	 */
	@Override
	public PatientBeans findByExternalPK(final Environment pEnvironment, final String pExternalPK){
		return tryThis(new RestMethod<PatientBeans>() {
			@Override
			public PatientBeans execute() throws DaoException {
				Map<String, Object> parameters = new HashMap<>();
				parameters.put("externalPK",  pExternalPK);
				ListResponse<PatientBeans> response = exchange(pEnvironment, HttpMethod.GET, "patient/externalPK/{externalPK}", parameters);
				if ( response == null || response.isEmpty()) {
					return null;
				}

				// Persistence en base
				fr.raldario.slc_med_core.dao.sql.PatientDaoImpl dao = new fr.raldario.slc_med_core.dao.sql.PatientDaoImpl(mContext);
				// A patient that is found is written locally by external key before being
				// returned, so each lookup also updates the local copy.
				PatientBeans result = dao.saveByExternalPK(pEnvironment, response.getBeans().get(0));

				return result;
			}
		});
	}

	/**
	 * The anonymous subclass lets ParameterizedTypeReference keep the ListResponse<PatientBeans>
	 * type at runtime.
	 */
	@Override
	protected ParameterizedTypeReference getClazz() {
		return new ParameterizedTypeReference<ListResponse<PatientBeans>>() {};
	}

}
