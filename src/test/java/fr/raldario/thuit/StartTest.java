package fr.raldario.thuit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import labserver.LabServer;

/**
 * The start command (README): the app starts as Android starts it, against the laboratory server
 * stand-in, prints what the login screen shows and draws it to target/start-1.png. Given
 * -Dlogin, -Dpassword and -Dlaboratory, it types them, presses Connect and shows the next screen
 * the same way (target/start-2.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    /**
     * Null when server.url names a running server; stop then has nothing to stop.
     */
    private LabServer mServer;

    @After
    public void stop() {
        if (mServer != null) {
            mServer.stop();
        }
    }

    @Test
    public void start() throws Exception {
        mServer = AppStart.startServer();
        Activity screen = AppStart.launch();
        show(screen, 1);
        String login = System.getProperty("login");
        // An empty -Dlogin counts as unset: only the login screen is shown.
        if (login != null && !login.isEmpty()) {
            Activity next = AppStart.connect(screen, login, System.getProperty("password", ""), System.getProperty("laboratory", ""));
            // A refused login starts no screen; step 2 then shows the login screen with its error
            // dialog.
            show(next != null ? next : screen, 2);
        }
    }

    private static void show(Activity screen, int step) throws Exception {
        System.out.println("---- screen " + step + " ----\n" + AppStart.describe(screen)
                + "---- drawn to " + AppStart.screenshot(screen, "start-" + step) + " ----");
        // Fails when the window never became visible.
        assertTrue(screen.getWindow().getDecorView().isShown());
    }
}
