/*
 * Base class for background tasks bound to an Environment. It keeps the environment for subclasses
 * and intercepts the end of the task: when the exception recorded by the base class is an HTTP 423
 * answer, it goes to onLockedException; every other outcome goes to the base onPostExecute.
 */
package fr.raldario.core.dao.rest.utils;

import android.content.Context;

import fr.raldario.core.dao.environment.Environment;
import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;

import org.springframework.http.HttpStatus;

/**
 * Asynchronous task run for an environment. A server answer 423 (LOCKED) goes to
 * onLockedException instead of onFailExecute.
 */
public abstract class EnvironmentAsynchronous<Params, Progress, Result> extends Asynchronous<Params, Progress, Result> {

    private final Environment mEnvironment;

    public EnvironmentAsynchronous(Context pContext, Environment pEnvironment) {
        super(pContext);
        mEnvironment = pEnvironment;
    }

    public Environment getEnvironment() {
        return mEnvironment;
    }

    @Override
    protected void onPostExecute(Result result) {
        // Both the type check and the status check must pass. The same exception type with any
        // other status takes the normal path.
        if (mException instanceof HttpStatusCodeResponseException
                && ((HttpStatusCodeResponseException) mException).getStatusCode() == HttpStatus.LOCKED) {
            onLockedException((HttpStatusCodeResponseException) mException);
        } else {
            super.onPostExecute(result);
        }
    }

    /**
     * By default a locked answer is handled like any other failure. Subclasses override this to
     * handle it separately.
     */
    protected void onLockedException(HttpStatusCodeResponseException exception) {
        onFailExecute(exception);
    }
}
