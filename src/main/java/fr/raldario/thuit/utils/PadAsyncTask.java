/*
 * Base class for tasks run against an Environment that send the user to LoginActivity when the
 * server answers 401 or reports a locked account. A static flag is shared by every instance, so
 * only the first such failure opens the login screen. Each instance registers its own receiver for
 * "ENVIRONMENT_REFRESH". When that broadcast arrives, the receiver unregisters itself and clears
 * the flag, so a later failure can open the login screen again.
 */
package fr.raldario.thuit.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.rest.utils.EnvironmentAsynchronous;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.thuit.activities.LoginActivity;
import fr.raldario.thuit_core.environment.Environment;

import org.springframework.http.HttpStatus;

public abstract class PadAsyncTask<Params, Progress, Result> extends EnvironmentAsynchronous<Params, Progress, Result> {

    /**
     * Set only in reconnect and cleared only by a receiver. Because it is static, it is one flag
     * for all instances.
     */
    private static boolean mReconnecting = false;

    public PadAsyncTask(Context context, Environment environment) {
        super(context, environment);
    }

    @Override
    public Environment getEnvironment() {
        // Returns null instead of throwing when the base environment is not this module's
        // Environment type, so callers must check for null.
        if (!(super.getEnvironment() instanceof Environment)) {
            return null;
        }
        return (Environment) super.getEnvironment();
    }

    @Override
    protected void onFailExecute(Exception exception) {
        // The base handling runs first. After that, only an HTTP 401 leads to the login path;
        // other failures are left to the base class.
        super.onFailExecute(exception);

        if (exception instanceof HttpStatusCodeResponseException) {

            HttpStatusCodeResponseException httpStatusCodeResponseException = (HttpStatusCodeResponseException) exception;

            if (httpStatusCodeResponseException.getStatusCode() == HttpStatus.UNAUTHORIZED) {
                onLoginFailExecute(httpStatusCodeResponseException);
            }
        }
    }

    @Override
    protected void onLockedException(HttpStatusCodeResponseException exception) {
        // A locked failure passes its exception on to LoginActivity, while a login failure passes
        // null.
        reconnect(exception);
    }

    protected void onLoginFailExecute(HttpStatusCodeResponseException exception) {
        reconnect(null);
    }

    /**
     * The receiver unregisters itself on the first broadcast it gets, so it acts at most once for
     * each registration.
     */
    private final BroadcastReceiver passwordChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                getContext().unregisterReceiver(passwordChangeReceiver);
            } catch (IllegalArgumentException ignored) {
                Logger.log(LogLevel.ERROR, context, getEnvironment(), "passwordChangeReceiver is not registered");
            }
            mReconnecting = false;
        }
    };


    private void reconnect(HttpStatusCodeResponseException exception) {
        if (!mReconnecting) {
            // The receiver is registered before the activity starts, so the refresh broadcast
            // cannot arrive while no receiver is listening.
            getContext().registerReceiver(passwordChangeReceiver, new IntentFilter("ENVIRONMENT_REFRESH"));

            mReconnecting = true;

            Intent intent = LoginActivity.newInstance(getContext(), true, exception);

            getContext().startActivity(intent);
        }
    }

}
