package fr.raldario.core.dao.environment;

import fr.raldario.core.beans.ApplicationParamsBeans;
import fr.raldario.core.beans.UserBeans;
import fr.raldario.core.log.LogLevel;

import java.io.Serializable;

/**
 * Serializable so an environment can be stored or passed along whole; every implementation's
 * fields must therefore be serializable too, including UserBeans and ApplicationParamsBeans.
 */
public interface Environment extends Serializable {

    /**
     * This method returns the url of the web service.
     *
     * @return the url of the web service.
     */
    public String getUrl();

    /**
     * This method returns the api version.
     *
     * @return the api version.
     */
    public String getApi();

    /**
     * This method return the id of the root application.
     *
     * @return the id of the root application.
     */
    public Long getRootApplication();

    /**
     * This method return the id of the language.
     *
     * @return the id of the language.
     */
    public Long getLang();

    /**
     * This method return the client to which the user is connected.
     *
     * @return the current client.
     */
    public String getClient();

    /**
     * This method return the user.
     *
     * @return the data of the user.
     */
    public UserBeans getUser();

    /**
     * This method return the password of the current user.
     *
     * @return the password of the current user.
     */
    public String getPassword();

    /**
     * This method return the version of the application.
     *
     * @return the version of the application.
     */
    public int getVersion();

    /**
     * This method return the application parameters.
     *
     * @return the application parameters.
     */
    public ApplicationParamsBeans getParams();

    /**
     * This method return the level of the log.
     *
     * @return the framework level of the log.
     */
    public LogLevel getLogLevel();


    /**
     * True if the server returns result when it is called
     * false if the server jsut create the rquest and will return result later
     *
     * @return the state of the seerver mode (synchronous or not)
     */
    public Boolean getSynchronous();
}
