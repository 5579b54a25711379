/*
 * Each call to run builds a task whose doIt either returns "done" or throws the given failure,
 * lets it finish, and returns the callbacks it reached as strings. The test then sets a normal
 * result, a DAO failure, a 423 answer and a 401 answer against the callback each must reach.
 */
package fr.raldario.core.dao.rest.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import fr.raldario.core.dao.rest.exception.HttpStatusCodeResponseException;
import fr.raldario.core.dao.utils.DaoException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.springframework.http.HttpStatus;

/**
 * The outcome of doIt reaches onSuccessExecute, onFailExecute or, for a 423 answer,
 * onLockedException, on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentAsynchronousTest {

    /**
     * Returns the callbacks reached, in order. A null failure means doIt succeeds.
     */
    private static List<String> run(final RuntimeException failure) throws Exception {
        final List<String> calls = new ArrayList<>();
        EnvironmentAsynchronous<Void, Void, String> task = new EnvironmentAsynchronous<Void, Void, String>(RuntimeEnvironment.getApplication(), null) {
            @Override
            protected String doIt(Void... params) {
                if (failure != null) {
                    throw failure;
                }
                return "done";
            }

            @Override
            protected void onSuccessExecute(String result) {
                calls.add("success " + result);
            }

            @Override
            protected void onFailExecute(Exception exception) {
                calls.add("fail " + exception.getMessage());
            }

            @Override
            protected void onLockedException(HttpStatusCodeResponseException exception) {
                calls.add("locked");
            }
        };
        // get() waits only for doIt. The callbacks run on the main looper, which Robolectric
        // leaves paused until the idle below, so without it the list would come back empty.
        task.execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        return calls;
    }

    private static HttpStatusCodeResponseException answer(HttpStatus status) {
        // An HTTP error answer carrying the status, its reason phrase and an empty body.
        return new HttpStatusCodeResponseException(status, status.getReasonPhrase(), null, new byte[0], null, null);
    }

    @Test
    public void outcomeGoesToItsCallback() throws Exception {
        assertEquals("[success done]", run(null).toString());
        // A DaoException reaches onFailExecute with its own message.
        assertEquals("[fail no db]", run(new DaoException("no db")).toString());
        assertEquals("[locked]", run(answer(HttpStatus.LOCKED)).toString());
        // Only 423 goes to onLockedException. A 401 is an ordinary failure whose message joins the
        // code and the reason phrase.
        assertEquals("[fail 401 Unauthorized]", run(answer(HttpStatus.UNAUTHORIZED)).toString());
    }
}
