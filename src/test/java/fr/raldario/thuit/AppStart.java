package fr.raldario.thuit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import fr.raldario.thuit.activities.BarcodeScannerActivity;
import fr.raldario.thuit.activities.ScannerActivity;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.environment.Environment;
import labserver.LabServer;

/**
 * The app's start as Android does it, under Robolectric: Robolectric has already made the
 * application of the manifest (ThuitApplication, through TestThuitApplication) and run its
 * onCreate; this points Environment.URL at the laboratory server stand-in and starts the
 * manifest's MAIN/LAUNCHER activity. Settings (system properties): server.url (a running server,
 * URL template with %1$s for the laboratory), else server.seed (the stand-in's data file, default
 * stubs/server/seed.json) and server.port (0: any). AsyncTasks run on the caller's thread, so that
 * each step ends before the next one.
 */
public final class AppStart {

    /**
     * Holds static steps only; it is never instantiated.
     */
    private AppStart() {
    }

    /** Starts the stand-in (null when server.url names a running one) and points the app at it. */
    public static LabServer startServer() throws IOException {
        // From here on an AsyncTask's background work runs inline on the thread that calls
        // execute, so a click's task has ended when the click returns; what it posts back to the
        // main looper runs at the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String url = System.getProperty("server.url");
        // An empty server.url counts as unset, so -Dserver.url= still starts the embedded server.
        if (url != null && !url.isEmpty()) {
            // Taken as given: it must carry %1$s where the laboratory's name goes.
            Environment.URL = url;
            return null;
        }
        // Port 0 lets the server take any free port; a relative seed path resolves against the
        // working directory.
        LabServer server = LabServer.start(Integer.getInteger("server.port", 0),
                Paths.get(System.getProperty("server.seed", "stubs/server/seed.json")));
        Environment.URL = "http://127.0.0.1:" + server.port() + "/%1$s";
        return server;
    }

    /** The activity that the launcher starts, resolved from the manifest. */
    public static Activity launch() {
        Application application = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no MAIN/LAUNCHER
        // activity, and start then fails on it.
        return start(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
    }

    /**
     * Builds the intent's activity through create, start, resume and visible, then runs what falls
     * due; the intent must name its component.
     */
    public static Activity start(Intent intent) {
        return bounded(() -> {
            try {
                // An implicit intent has no component and fails here; a class that is not an
                // Activity fails in asSubclass.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                idle();
                return activity;
            } catch (ClassNotFoundException e) {
                // Unchecked, so that it can leave the Supplier.
                throw new IllegalStateException(e);
            }
        });
    }

    /** Types into the login form, presses Connect; returns the screen that the login opens, or null. */
    public static Activity connect(Activity login, String user, String password, String laboratory) {
        ((EditText) login.findViewById(R.id.login_login)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        EditText labo = login.findViewById(R.id.login_labo);
        // A disabled laboratory field keeps its text, and the laboratory argument is then ignored.
        if (labo.isEnabled()) {
            labo.setText(laboratory);
        }
        // Click and idle run bounded, so a task that keeps reposting fails the step instead of
        // hanging it.
        Intent next = bounded(() -> {
            login.findViewById(R.id.login_connect).performClick();
            idle();
            // Null when the login started nothing, as on a refusal with its error dialog; the call
            // also takes the intent off Robolectric's queue.
            return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        });
        // Robolectric only records the start, so the screen is built here.
        return next == null ? null : start(next);
    }

    /** Lets 100 ms pass on the main thread's clock, running what falls due. */
    public static void idle() {
        // Tasks posted with a longer delay stay queued for a later call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Runs a step on the main thread, failing it when it has not ended after two minutes (a task
     * that keeps posting another would keep Robolectric's looper busy for ever): a watchdog then
     * posts a task that throws.
     */
    private static <T> T bounded(Supplier<T> step) {
        // The throwing task is posted to the main looper, so it fails the step from inside the
        // looper's own idling.
        Handler main = new Handler(Looper.getMainLooper());
        Runnable stop = () -> {
            throw new IllegalStateException("the main thread has not idled for two minutes: a task keeps posting another");
        };
        Thread watchdog = new Thread(() -> {
            try {
                // 120_000 ms is two minutes.
                Thread.sleep(120_000);
                main.post(stop);
            } catch (InterruptedException e) {
                // the step ended in time
            }
        });
        // A daemon, so that a watchdog still asleep cannot keep the JVM alive.
        watchdog.setDaemon(true);
        watchdog.start();
        try {
            return step.get();
        } finally {
            // Interrupt, then join: the watchdog has either left or already posted stop. Without
            // the join, a post made after removeCallbacks would stay queued and throw in the next
            // step.
            watchdog.interrupt();
            try {
                watchdog.join();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag for the caller instead of dropping it.
                Thread.currentThread().interrupt();
            }
            main.removeCallbacks(stop);
        }
    }

    /** Scans the cold bag's and the transport box's codes that the office asks for on the clinic step. */
    public static void officeCodes(Activity clinic) {
        RecyclerView scans = clinic.findViewById(R.id.clinic_barcode_param_scan);
        // RecyclerView makes its view holders only in layout: 480 px wide with unlimited height
        // (spec 0), then laid out 2000 px tall, so the first rows exist to be found.
        scans.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        scans.layout(0, 0, 480, 2000);
        // Row i gets codes[i]: the bag's code first, then the box's.
        String[] codes = {"BAG123", "BOX1234"};
        for (int i = 0; i < codes.length; i++) {
            // Null, and an exception, for a row that the 2000 px did not lay out.
            scans.findViewHolderForAdapterPosition(i).itemView.performClick();
            ShadowActivity.IntentForResult scan = shadowOf(clinic).getNextStartedActivityForResult();
            BarcodeScannerActivity scanner = (BarcodeScannerActivity) start(scan.intent);
            scanner.barcodeResult(new BarcodeResult(new Result(codes[i], null, null, BarcodeFormat.CODE_128), null));
            // Robolectric delivers no result on its own: this calls the clinic's onActivityResult
            // with what the scanner set.
            shadowOf(clinic).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            idle();
        }
    }

    /**
     * Adds analyses to a record from the catalogue pager, as a user does: the record's analysis list
     * (which opens the pager at once while empty, else from its add button; an earlier start left
     * unread is passed over), the rows of the given
     * labels, then back to the record.
     */
    public static void addAnalyses(Activity record, String... labels) {
        record.findViewById(R.id.appoitment_analysis).performClick();
        ShadowActivity.IntentForResult list = shadowOf(record).getNextStartedActivityForResult();
        Activity analyses = start(list.intent);
        // The list may already have started the pager while empty; any other pending start is
        // passed over and the add button opens the pager.
        ShadowActivity.IntentForResult catalogue = shadowOf(analyses).getNextStartedActivityForResult();
        if (catalogue == null || !catalogue.intent.getComponent().getClassName().endsWith("AnalysisPagerActivity")) {
            analyses.findViewById(R.id.analysis_add).performClick();
            catalogue = shadowOf(analyses).getNextStartedActivityForResult();
        }
        Activity pager = start(catalogue.intent);
        RecyclerView rows = pager.findViewById(R.id.analysis_list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        // 4000 px tall so the catalogue's rows are laid out; a row beyond it is no child and is
        // never clicked.
        rows.layout(0, 0, 480, 4000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.row_analysis_label);
            // Labels must match a row's text exactly.
            if (Arrays.asList(labels).contains(label.getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        pager.onBackPressed();
        // Results are passed by hand, innermost first: pager to list, then list to record.
        shadowOf(analyses).receiveResult(catalogue.intent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
        analyses.onBackPressed();
        shadowOf(record).receiveResult(list.intent, shadowOf(analyses).getResultCode(), shadowOf(analyses).getResultIntent());
    }

    /** Taps a row of a clinic step's list and gives the scanner it opens the code; a scanner that closes answers the step. */
    public static ScannerActivity scanRow(Activity clinic, int list, int row, String code) {
        RecyclerView rows = clinic.findViewById(list);
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        rows.layout(0, 0, 480, 2000);
        rows.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(clinic).getNextStartedActivityForResult();
        ScannerActivity scanner = (ScannerActivity) start(started.intent);
        // A QR code here, where officeCodes gives CODE_128.
        scanner.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        idle();
        // A scanner still open has no result to pass on; the caller gets it to look at.
        if (scanner.isFinishing()) {
            shadowOf(clinic).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            idle();
        }
        return scanner;
    }

    /** Waits for the record of the appointment of that server key to be sent. */
    public static void sent(String serverPk) throws InterruptedException {
        Environment environment = ((ThuitApplication) RuntimeEnvironment.getApplication()).getEnvironment();
        AppointmentDaoImpl appointments = new AppointmentDaoImpl(RuntimeEnvironment.getApplication());
        // Polls for up to 10 s of wall time: each round sleeps 50 ms for background threads, then
        // lets 100 ms of main-looper time pass.
        for (long end = System.currentTimeMillis() + 10_000; !appointments.findByServerPK(environment, serverPk).isSync()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            idle();
        }
        // Fails with "sent" when the record is still unsynced at the deadline.
        assertTrue("sent", appointments.findByServerPK(environment, serverPk).isSync());
    }

    /** The dialog over the screen, if one shows. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays reported after dismissal; isShowing filters that out.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts that the screen shows: the activity's, then its dialog's. */
    public static String describe(Activity activity) {
        // First line: [ActivityClass] title.
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "] " + activity.getTitle() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("[dialog]\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            // A password prints one bullet per character, never its text: a five-letter password
            // prints as five bullets.
            if (shown.length() > 0 && text.getTransformationMethod() instanceof PasswordTransformationMethod) {
                shown = "•".repeat(shown.length());
            }
            if (shown.length() > 0) {
                out.append("  ").append(shown).append('\n');
            } else if (text instanceof EditText && text.getHint() != null) {
                out.append("  (").append(text.getHint()).append(")\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Draws the screen (and its dialog, centred) into target/NAME.png; needs @GraphicsMode(NATIVE). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // Centres the dialog: a 720x1280 screen and a 600x400 dialog translate by (60, 440).
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(System.getProperty("build.dir", "target"), name + ".png");
        // A failed mkdirs surfaces as a FileNotFoundException when the file is opened.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
