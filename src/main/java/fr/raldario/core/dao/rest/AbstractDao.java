/*
 * Base class for REST data access: it builds request headers, resolves relative paths against the
 * base URL from RestManager, and runs RestTemplate exchanges whose body is read as a ListResponse
 * of the bean type that the subclass supplies through getClazz. Headers carry Basic auth,
 * language, client identification, an optional If-Modified-Since and extra caller headers. When
 * the environment is not synchronous, list reads look up a Synchronize record keyed by the
 * expanded request URL, send its date as If-Modified-Since, and store the response's last update
 * date afterwards. In that mode, bean writes are skipped for beans already marked synced. A paged
 * variant repeats a read with position and quantity query parameters and hands each page to a
 * LimitHandler.
 */
package fr.raldario.core.dao.rest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

import fr.raldario.core.beans.AbstractBeans;
import fr.raldario.core.beans.InsertUpdateGenericQueryRest;
import fr.raldario.core.beans.ListResponse;
import fr.raldario.core.beans.Synchronize;
import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.utils.QueryParam;
import fr.raldario.core.dao.rest.utils.RestManager;
import fr.raldario.core.dao.sql.SynchronizeDaoImpl;
import fr.raldario.core.dao.utils.DaoException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;
import org.springframework.web.util.UriTemplate;

public abstract class AbstractDao {
	protected static final String TAG = "fr.raldario";

    /**
     * Used for resources, package info and locale when building headers, and passed on to
     * SynchronizeDaoImpl and RestManager.
     */
    protected final Context mContext;
    /**
     * One unit of REST work handed to tryThis; subclasses implement it as an anonymous class
     * around one exchange call.
     */
    public interface RestMethod<BEAN> {
        BEAN execute() throws DaoException;
    }

    /**
     * Receives a paged read: publish gets each page as it arrives, and finish gets, once, all
     * pages appended together.
     */
    public interface LimitHandler<BEAN extends AbstractBeans> {
        public void publish(ListResponse<BEAN> response) throws DaoException;
        public void finish(ListResponse<BEAN> response) throws DaoException;
    }

    public AbstractDao(Context pContext) {
    	mContext = pContext;
    }

    /**
     * The Environment overloads take the user mnemonic, password and root application from the
     * environment and delegate to the full bodiless builder; without explicit accepts they default
     * to JSON for both Accept and Content-Type.
     */
    protected <T> HttpEntity<T> getEntity(Environment pEnvironment) {
        return getEntity(pEnvironment.getUser().getMnemonic(), pEnvironment.getPassword(), pEnvironment.getRootApplication(), null);
    }

    protected <T> HttpEntity<T> getEntity(Environment pEnvironment, List<MediaType> pAccepts) {
        return getEntity(pEnvironment.getUser().getMnemonic(), pEnvironment.getPassword(), pEnvironment.getRootApplication(), null, pAccepts, MediaType.APPLICATION_JSON, null);
    }

    protected <T> HttpEntity<T> getEntity(Environment pEnvironment, 
                                          List<MediaType> pAccepts,
                                          Map<String,String> pMap) {
        return getEntity(pEnvironment.getUser().getMnemonic(), pEnvironment.getPassword(), pEnvironment.getRootApplication(), null, pAccepts, MediaType.APPLICATION_JSON, pMap);
    }

    protected <T> HttpEntity<T> getEntity(Environment pEnvironment, List<MediaType> pAccepts, MediaType pContentType) {
        return getEntity(pEnvironment.getUser().getMnemonic(), pEnvironment.getPassword(), pEnvironment.getRootApplication(), null, pAccepts, pContentType, null);
    }

    protected <T> HttpEntity<T> getEntity(Environment pEnvironment, List<MediaType> pAccepts, MediaType pContentType, Map<String,String> pMap) {
        return getEntity(pEnvironment.getUser().getMnemonic(), pEnvironment.getPassword(), pEnvironment.getRootApplication(), null, pAccepts, pContentType, pMap);
    }

    protected <T> HttpEntity<T> getEntity(T body, Environment pEnvironment){
        return getEntity(body,pEnvironment,null);
    }

    protected <T> HttpEntity<T> getEntity(Environment pEnvironment, Date pIfModifiedSince) {
        return getEntity(pEnvironment.getUser().getMnemonic(), pEnvironment.getPassword(), pEnvironment.getRootApplication(), pIfModifiedSince);
    }

    /**
     * Same as the full builder with Accept and Content-Type both fixed to JSON.
     */
    protected <T> HttpEntity<T> getEntity(String mnemonic, String password, Long pRootApplication, Date pIfModifiedSince) {
        return getEntity(mnemonic, password, pRootApplication, pIfModifiedSince, Collections.singletonList(MediaType.APPLICATION_JSON), MediaType.APPLICATION_JSON, null);
    }

    protected <T> HttpEntity<T> getEntity(String mnemonic, String password, Long pRootApplication, Date pIfModifiedSince, Map<String,String> pMap) {
        return getEntity(mnemonic, password, pRootApplication, pIfModifiedSince, Collections.singletonList(MediaType.APPLICATION_JSON), MediaType.APPLICATION_JSON, pMap);
    }

    /**
     * Headers for a bodiless request. Basic auth is "mnemonic:password" in Base64, on one line
     * (a line break is not allowed in a header value).
     */
    protected <T> HttpEntity<T> getEntity(String mnemonic, String password, Long pRootApplication, Date pIfModifiedSince, List<MediaType> pAccepts, MediaType pContentType, Map<String,String> pMap) {
        // A new header set per call, so no header state is shared between requests.
        HttpHeaders headers = new HttpHeaders();
        headers.setAccept(pAccepts);
        headers.setContentType(pContentType);
        // Only the bodiless requests ask the server to close the connection; the body builder
        // below does not set this header.
        headers.set("Connection", "close");
        headers.add("Encoding", "UTF-8");
        // Language code of the device's current configuration, for example "fr" for a French
        // locale.
        headers.add("Accept-Language", mContext.getResources().getConfiguration().locale.getLanguage());
        byte[] auth = Base64.encode(String.format("%s:%s", mnemonic, password).getBytes(), Base64.NO_WRAP);
		headers.add("Authorization", String.format("Basic %s", new String(auth)));
        // Formatted in the HTTP date form in GMT; Locale.ENGLISH keeps day and month names in
        // English whatever the device language is.
        if (pIfModifiedSince != null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            headers.add("If-Modified-Since", dateFormat.format(pIfModifiedSince));
        }
        // User-Agent is the app label, the versionCode, manufacturer, model, Android release and
        // scaled density; if the package lookup fails, the version slot holds "Version not found"
        // instead.
        try {
            headers.set(HttpHeaders.USER_AGENT, String.format("%s/%s (%s %s; %s; Scale/%s",
                    mContext.getString(mContext.getApplicationInfo().labelRes),
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode,
                    Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, mContext.getResources().getDisplayMetrics().scaledDensity
                    ));
        } catch (PackageManager.NameNotFoundException e) {
            headers.set(HttpHeaders.USER_AGENT, String.format("%s/%s (%s %s; %s; Scale/%s",
                    mContext.getString(mContext.getApplicationInfo().labelRes),
                    "Version not found",
                    Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, mContext.getResources().getDisplayMetrics().scaledDensity
                    ));
        }
        
        // Unlike the User-Agent above, this header carries the versionName.
        try {
            headers.add("app-version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            headers.add("app-version", "Version not found");
        }
        // The root application is unboxed here, so it must be non-null, or the call throws a
        // NullPointerException.
        headers.add("root-application", Long.toString(pRootApplication));

        // Extra headers go in last with add, so a name that is already present gets a second value
        // instead of replacing the first.
        if (pMap != null){
            for (Map.Entry<String,String> e : pMap.entrySet()){
                headers.add(e.getKey(), e.getValue());
            }
        }

        // No body: these entities serve reads whose only payload is the URL.
        return new HttpEntity<T>(headers);
    }

    /**
     * Body request with no If-Modified-Since, no explicit Accept and no extra headers; a null
     * content type leaves Content-Type unset.
     */
    protected <T> HttpEntity<T> getEntity(T pBean, Environment pEnvironment, MediaType pContentType) {
        return getEntity(pBean, pEnvironment, null, null, pContentType, null);
    }

    protected <T> HttpEntity<T> getEntity(T pBean, Environment pEnvironment, Date pIfModifiedSince, List<MediaType> pAccepts, MediaType pContentType, Map<String,String> pMap) {
        return getEntity(pBean, pEnvironment.getUser().getMnemonic(), pEnvironment.getPassword(), pEnvironment.getRootApplication(), pIfModifiedSince, pAccepts, pContentType, pMap);
    }
    /**
     * Builds headers like the bodiless builder, but Accept and Content-Type are set only when
     * given, there is no Connection header, and the User-Agent carries versionName rather than
     * versionCode.
     */
    protected <T> HttpEntity<T> getEntity(T pBean, String mnemonic, String password, Long pRootApplication, Date pIfModifiedSince, List<MediaType> pAccepts, MediaType pContentType, Map<String,String> pMap) {
        HttpHeaders headers = new HttpHeaders();
        if (pAccepts != null)
            headers.setAccept(pAccepts);
        if (pContentType != null)
            headers.setContentType(pContentType);
        headers.add("Encoding", "UTF-8");
        headers.add("Accept-Language", mContext.getResources().getConfiguration().locale.getLanguage());
        byte[] auth = Base64.encode(String.format("%s:%s", mnemonic, password).getBytes(), Base64.NO_WRAP);
		headers.add("Authorization", String.format("Basic %s", new String(auth)));
        if (pIfModifiedSince != null){
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            headers.add("If-Modified-Since", dateFormat.format(pIfModifiedSince));
        }
        
        try {
            headers.set(HttpHeaders.USER_AGENT, String.format("%s/%s (%s %s; %s; Scale/%s",
                    mContext.getString(mContext.getApplicationInfo().labelRes),
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName,
                    Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, mContext.getResources().getDisplayMetrics().scaledDensity
                    ));
        } catch (PackageManager.NameNotFoundException e) {
            headers.set(HttpHeaders.USER_AGENT, String.format("%s/%s (%s %s; %s; Scale/%s",
                    mContext.getString(mContext.getApplicationInfo().labelRes),
                    "Version not found",
                    Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE, mContext.getResources().getDisplayMetrics().scaledDensity
                    ));
        }
        
        try {
            headers.add("app-version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            headers.add("app-version", "Version not found");
        }
        headers.add("root-application", Long.toString(pRootApplication));
        
        if (pMap != null){
            for (Map.Entry<String,String> e : pMap.entrySet()){
                headers.add(e.getKey(), e.getValue());
            }
        }

        // The bean becomes the request body that RestTemplate serializes.
        return new HttpEntity<T>(pBean, headers);
    }

    /**
     * Runs the method and lets any DaoException propagate unchanged.
     */
    protected <BEAN> BEAN tryThis(RestMethod<BEAN> pRestMethod) throws DaoException {
        return pRestMethod.execute();
    }

    /**
     * Write of one bean. If the environment is not synchronous and the bean is already marked
     * synced, no request is made and the response is built from the bean alone.
     */
    public <BEAN extends AbstractBeans> ListResponse<BEAN> exchange(final Environment pEnvironment, final HttpMethod pHttpMethod, final String pUrl, final Map<String,Object> pParams, final BEAN pBean) throws DaoException {
    	if (!pEnvironment.getSynchronous() && pBean.isSync()){
			ListResponse<BEAN> response = new ListResponse<BEAN>();
			response.initFromRestBeans(pBean);
			return response;
		}

        // Goes through the two-argument body overload, so Accept and Content-Type are not set
        // explicitly.
        HttpEntity<BEAN> requestEntity = getEntity(pBean, pEnvironment);
        final String url = getUrl(pEnvironment, pUrl);
        // pParams fill the URL template variables inside RestTemplate; getClazz gives the concrete
        // ListResponse type that the body is read into.
        final ResponseEntity<ListResponse<BEAN>> response = getTemplate(pEnvironment).exchange(url, pHttpMethod, requestEntity, (ParameterizedTypeReference<ListResponse<BEAN>>) getClazz(), pParams);
        ListResponse<BEAN> listResponse = response.getBody();
        // Each bean returned by the server is flagged synced, so a later non-synchronous write of
        // it returns early through the check above.
        for (BEAN bean : listResponse.getBeans())
      	  bean.setSync(true);
        return listResponse;
    }

    /**
     * Same flow as the single-bean write, but the skip decision uses the wrapped object from
     * getObject, and the whole wrapper is sent as the body.
     */
    public <BEAN extends AbstractBeans> ListResponse<BEAN> exchange(final Environment pEnvironment, final HttpMethod pHttpMethod, final String pUrl, final Map<String,Object> pParams, final InsertUpdateGenericQueryRest<BEAN> pBeans) throws DaoException {
    	if (!pEnvironment.getSynchronous() && pBeans.getObject().isSync()){
			ListResponse<BEAN> response = new ListResponse<BEAN>();
			response.initFromRestBeans(pBeans.getObject());
			return response;
		}

        HttpEntity<InsertUpdateGenericQueryRest<BEAN>> requestEntity = getEntity(pBeans, pEnvironment);
        final String url = getUrl(pEnvironment, pUrl);
        final ResponseEntity<ListResponse<BEAN>> responseEntity = getTemplate(pEnvironment).exchange(url, pHttpMethod, requestEntity, (ParameterizedTypeReference<ListResponse<BEAN>>) getClazz(), pParams);
        ListResponse<BEAN> response = responseEntity.getBody();
        for (BEAN bean : response.getBeans())
	      	  bean.setSync(true);
        return response;

    }

    public <BEAN extends AbstractBeans> ListResponse<BEAN> exchange(final Environment pEnvironment, final HttpMethod pHttpMethod, final String pUrl, final BEAN pBean) throws DaoException {
    	return exchange(pEnvironment, pHttpMethod, pUrl, new HashMap<String,Object>(), pBean);
    }

    /**
     * Reads without query parameters by passing an empty list to the full read.
     */
    public <BEAN extends AbstractBeans> ListResponse<BEAN> exchange(final Environment pEnvironment, final HttpMethod pHttpMethod, final String pUrl, final Map<String,Object> pParams) throws DaoException {
        return exchange(pEnvironment, pHttpMethod, pUrl, pParams, new ArrayList<QueryParam>());
    }

    /**
     * Read of a list. The initial entity is replaced when a sync record is used.
     */
    public <BEAN extends AbstractBeans> ListResponse<BEAN> exchange(final Environment pEnvironment, final HttpMethod pHttpMethod, final String pUrl, final Map<String,Object> pParams, List<QueryParam> queryParams) throws DaoException {
        HttpEntity<BEAN> requestEntity = getEntity(pEnvironment);
        Synchronize synch = null;
        if (!pEnvironment.getSynchronous()){
        	// The sync record is keyed by the fully expanded URL string, query parameters
        	// included, so each distinct path and parameter set has its own record. The record is
        	// dereferenced right away, so find must return one.
        	synch = new SynchronizeDaoImpl(mContext).find(pEnvironment, url(getUrl(pEnvironment, pUrl), pParams, queryParams).toString());
        	requestEntity = getEntity(pEnvironment, synch.getDate());
        }
        // Computes the same URL again for the request itself.
        final String url = getUrl(pEnvironment, pUrl);
        final ResponseEntity<ListResponse<BEAN>> response = getTemplate(pEnvironment).exchange(url(url, pParams, queryParams), pHttpMethod, requestEntity, (ParameterizedTypeReference<ListResponse<BEAN>>) getClazz());
        ListResponse<BEAN> listResponse = response.getBody();
        // The stored date is updated only when the server reported a last update date; a null body
        // or a null date leaves the record as it is.
        if (!pEnvironment.getSynchronous() && listResponse != null && listResponse.getLastUpdateDate() != null)
        	new SynchronizeDaoImpl(mContext).synchronize(pEnvironment, synch, listResponse.getLastUpdateDate());
        return listResponse;
    }

    public <BEAN extends AbstractBeans> ListResponse<BEAN> exchange(final Environment pEnvironment, final HttpMethod pHttpMethod, final String pUrl) throws DaoException {
        return exchange(pEnvironment, pHttpMethod, pUrl, new HashMap<String,Object>());
    }

    /**
     * Paged read without extra query parameters.
     */
    public <BEAN extends AbstractBeans> void exchange(final Environment pEnvironment, final HttpMethod pHttpMethod, final String pUrl, final Map<String,Object> pParams, final int pLimit, final LimitHandler<BEAN> pLimitHandler) throws DaoException {
        exchange(pEnvironment, pHttpMethod, pUrl, pParams, new ArrayList<QueryParam>(), pLimit, pLimitHandler);
    }

    /**
     * Paged read: requests up to pLimit beans at a time until the size reported by the server is
     * reached.
     */
    public <BEAN extends AbstractBeans> void exchange(final Environment pEnvironment, final HttpMethod pHttpMethod, final String pUrl, final Map<String,Object> pParams, List<QueryParam> queryParams, final int pLimit, final LimitHandler<BEAN> pLimitHandler) throws DaoException {
    	// These fixed parameters form only the sync key: position=0 and quantity=0 make every page
    	// and every limit map to the same Synchronize record.
    	List<QueryParam> params = new ArrayList<QueryParam>();
	  	params.add(new QueryParam("position", 0));
		params.add(new QueryParam("quantity", 0));
      	Synchronize synchBack = null;
      	Synchronize synch = null;
      	if (!pEnvironment.getSynchronous()){
        	synch = new SynchronizeDaoImpl(mContext).find(pEnvironment, url(getUrl(pEnvironment, pUrl), pParams, params).toString());
        	try {
        		// The copy's date is sent on every page. If clone throws, the copy stays null and
        		// pages go out without If-Modified-Since.
        		synchBack  = (Synchronize) synch.clone();
        	} catch (Exception e){
        		// do nothing
        	}
        }

        ListResponse<BEAN> listResponse;
        int position = 0;
        ListResponse<BEAN> response = new ListResponse<BEAN>();
        do {
          HttpEntity<BEAN> requestEntity = null;
          // Copies the caller's query parameters each time, so the paging parameters of one page
          // never pile up in the list passed in.
          List<QueryParam> queryParamsSynch = new ArrayList<QueryParam>(queryParams);
          queryParamsSynch.add(new QueryParam("position", position));
          queryParamsSynch.add(new QueryParam("quantity", pLimit));
          // no sync record in synchronous mode: request without If-Modified-Since
          requestEntity = getEntity(pEnvironment, synchBack != null ? synchBack.getDate() : null);
          // Page URL: caller query parameters, then the position and quantity of this page, with
          // the template variables filled from pParams.
          final ResponseEntity<ListResponse<BEAN>> responseRest = getTemplate(pEnvironment).exchange(url(getUrl(pEnvironment, pUrl), pParams, queryParamsSynch), pHttpMethod, requestEntity, (ParameterizedTypeReference<ListResponse<BEAN>>) getClazz());
          listResponse = responseRest.getBody();
          // Pages are appended to the running response only when a handler is given; without one,
          // the responses are fetched and dropped.
          if (pLimitHandler != null) {
        	  response.append(listResponse);
              pLimitHandler.publish(listResponse);
          }

          // Worked example: a reported size of 250 with pLimit 100 requests positions 0, 100 and
          // 200, then position 300 ends the loop. Position moves only by pLimit, so the limit has
          // to be positive to advance.
          position+=pLimit;
        } while(listResponse.getSize() > position);
        // Stores the date on the original record rather than on the copy, and only when the
        // appended pages carry a last update date.
        if (!pEnvironment.getSynchronous() && response.getLastUpdateDate() != null)
        	new SynchronizeDaoImpl(mContext).synchronize(pEnvironment, synch, response.getLastUpdateDate());
        if (pLimitHandler != null) {
          pLimitHandler.finish(response);
        }
    }

    public <BEAN extends AbstractBeans> void exchange(final Environment pEnvironment, final HttpMethod pHttpMethod, final String pUrl, final int pLimit, final LimitHandler<BEAN> pLimitHandler) throws DaoException {
        exchange(pEnvironment, pHttpMethod, pUrl, new HashMap<String,Object>(), new ArrayList<QueryParam>(), pLimit, pLimitHandler);
    }

    /**
     * Subclasses return a ParameterizedTypeReference of ListResponse of their bean type, so
     * generic responses are read into concrete beans.
     */
    protected abstract ParameterizedTypeReference getClazz();

    /**
     * Plain concatenation: the relative paths used by subclasses have no leading slash, so the
     * base URL is expected to end with one.
     */
    protected String getUrl(Environment pEnvironment, String pUrl) throws DaoException {
        return RestManager.getInstance(mContext, pEnvironment).getUrl() + pUrl;
    }

    /**
     * Adds the query parameters first and then expands the template: "catalog/{stringPK}" with
     * stringPK mapped to 42 and a position of 0 becomes "catalog/42?position=0".
     */
    protected URI url(String pUrl, Map<String,Object> pParams, List<QueryParam> queryParams) {
        final UriComponentsBuilder uriComponentsBuilder = UriComponentsBuilder.fromHttpUrl(pUrl);
        for (QueryParam queryParam : queryParams)
			uriComponentsBuilder.queryParam(queryParam.getKey(), queryParam.getValue());
        // Building a template from the built string lets placeholders in both the path and the
        // query values be filled from pParams.
        UriTemplate uriTemplate = new UriTemplate(uriComponentsBuilder.build().toString());
        return uriTemplate.expand(pParams);
    }

    /**
     * Follows Location headers one hop at a time and returns the first URL that answers without
     * one.
     */
    public URL redirect(String pUrl) throws DaoException {
        try {
            HttpURLConnection connection = null;
            URL next = new URL(pUrl);
            while (true){
            	connection = (HttpURLConnection)next.openConnection();
            	// Automatic following is off, so each hop's Location header can be read by hand.
            	connection.setInstanceFollowRedirects(false);
            	// Reading a header field makes the connection and sends the request.
            	String location = connection.getHeaderField("Location");
            	if(location == null){
                    return next;
            	} else {
                    // The Location value is taken as an absolute URL; a relative value fails in
                    // new URL and ends as a DaoException.
                    next = new URL(location);
            	}
            }
        } catch (MalformedURLException e) {
        	throw new DaoException(e);
        } catch (IOException e) {
        	throw new DaoException(e);
        }
    }

    /**
     * RestTemplate comes from RestManager for this context and environment.
     */
    protected RestTemplate getTemplate(Environment pEnvironment){
      return RestManager.getInstance(mContext, pEnvironment).getTemplate();
    }

    private boolean isRedirect(int statusCode) {
        if (statusCode >= 300 &&
            statusCode <= 399) {
            return true;
        }
        return false;
    }
}
