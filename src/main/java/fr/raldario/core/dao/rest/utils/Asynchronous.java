package fr.raldario.core.dao.rest.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * AsyncTask whose work goes in doIt. An exception thrown there is kept, and once back on the main
 * thread onPostExecute hands either the result to onSuccessExecute or the exception to
 * onFailExecute.
 */
public abstract class Asynchronous<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected static final String TAG = "fr.raldario";

    private final Context mContext;

    /**
     * Set by doInBackground when doIt failed.
     */
    Exception mException;

    public Asynchronous(Context pContext) {
        mContext = pContext;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Runs on the background thread. Any Exception thrown here goes to onFailExecute instead of
     * escaping the task.
     */
    protected abstract Result doIt(Params... params);

    @Override
    protected Result doInBackground(Params... params) {
        try {
            return doIt(params);
        } catch (Exception e) {
            mException = e;
            // A null result does not mean failure. A successful doIt may return null too, so
            // onPostExecute tests mException.
            return null;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (mException == null) {
            onSuccessExecute(result);
        } else {
            onFailExecute(mException);
        }
    }

    protected void onSuccessExecute(Result result) {
    }

    /**
     * By default it only logs. Override it to tell the user.
     */
    protected void onFailExecute(Exception exception) {
        Log.e(TAG, "Asynchronous task failed", exception);
    }
}
