/*
 * Holds the settings handed to DAO methods, such as service address, ids, user credentials,
 * version and application parameters, in mutable fields behind the Environment getters. Setters
 * store values as given with no checks, and getters return them unchanged. The log level is the
 * one derived value: it is read from the parameters, with INFO as the fallback. The class declares
 * no abstract methods but is abstract, so a concrete subclass is needed to create an instance.
 */
package fr.raldario.core.dao.environment;

import fr.raldario.core.beans.ApplicationParamsBeans;
import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.log.LogLevel;

public abstract class AbstractEnvironment implements Environment {

    private String mUrl;

    private String mApi;

    /**
     * Boxed, so it stays null until setLang is called.
     */
    private Long mLang;

    private Long mRootApplication;

    /**
     * Primitive, so getVersion returns 0 until setVersion is called.
     */
    private int mVersion;

    private UserBeans mUser;

    private String mPassword;

    /**
     * Protected, unlike the other fields, so subclasses may write it directly as well as through
     * setClient.
     */
    protected String mClient;

    private ApplicationParamsBeans params;

    /**
     * Starts as false, so getSynchronous reports the asynchronous mode until set; setSynchronous
     * can still store null.
     */
    private Boolean mSynchronous = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * @see Environment#getUrl()
     */
    public void setUrl(String url)
    {
        this.mUrl = url;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getApi()
    {
        return mApi;
    }

    /**
     * @see Environment#getApi()
     */
    public void setApi(String api)
    {
        this.mApi = api;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getRootApplication()
    {
        return mRootApplication;
    }

    /**
     * @see Environment#getRootApplication()
     */
    public void setRootApplication(Long application)
    {
        this.mRootApplication = application;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getLang()
    {
        return mLang;
    }

    /**
     * @see Environment#getLang() ()
     */
    public void setLang(Long lang)
    {
        this.mLang = lang;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getClient()
    {
        return mClient;
    }

    /**
     * @see Environment#getClient() ()
     */
    public void setClient(String client)
    {
        this.mClient = client;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public UserBeans getUser()
    {
        return mUser;
    }

    /**
     * @see Environment#getUser() ()
     */
    public void setUser(UserBeans user)
    {
        this.mUser = user;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPassword()
    {
        return mPassword;
    }

    /**
     * @see Environment#getPassword()
     */
    public void setPassword(String password)
    {
        this.mPassword = password;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getVersion()
    {
        return mVersion;
    }

    /**
     * @see Environment#getVersion()
     */
    public void setVersion(int version)
    {
        this.mVersion = version;
    }

    @Override
    public ApplicationParamsBeans getParams()
    {
        return this.params;
    }

    /**
     * These parameters also drive getLogLevel, which reads its level from them.
     */
    public void setParams(ApplicationParamsBeans params)
    {
        this.params = params;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public LogLevel getLogLevel()
    {
        // Both null checks are needed: with no parameters, or with parameters whose level is null,
        // the method returns INFO instead of throwing or returning null. Any level set in the
        // parameters wins.
        if(this.params != null && this.params.getLogLevel() != null){
            return this.params.getLogLevel();
        }
        return LogLevel.INFO;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Boolean getSynchronous() {
        return mSynchronous;
    }

    /**
     * Set the synchronous sate
     *
     * @param synchronous
     */
    public void setSynchronous(Boolean synchronous) {
        this.mSynchronous = synchronous;
    }


    @Override
    public String toString()
    {
        // Prints only the user and version; the other fields, the password among them, are left
        // out of the text.
        return "AbstractEnvironment{" +
                "user=" + mUser +
                ", version=" + mVersion +
                '}';
    }
}
