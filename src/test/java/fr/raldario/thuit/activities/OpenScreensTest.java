/*
 * Opens each screen from the intent its own newInstance builds, after seeding a signed-in session,
 * device features, permissions and the local database rows the screens read. open builds each
 * activity through Robolectric, lets the main looper run for 100 ms, reads and dismisses any
 * showing dialog, and records a failure when the screen finishes, shows a message other than the
 * expected one, or throws. Failures are gathered in mFailed rather than stopping the run, so one
 * run reports every broken screen. At the end, the names opened here plus OPENED_ELSEWHERE must
 * equal the manifest's activities under the app's package, so a screen added to the manifest but
 * neither opened here nor listed fails the test.
 */
package fr.raldario.thuit.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.FormBeans;
import fr.raldario.core.beans.FormFieldBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.core.dao.sql.FormDaoImpl;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.R;
import fr.raldario.thuit.TestSession;
import fr.raldario.thuit.activities.admin.AdminActivity;
import fr.raldario.thuit.activities.admin.LabpadInitActivity;
import fr.raldario.thuit.activities.admin.MonocerosInitActivity;
import fr.raldario.thuit.activities.analysis.AnalysisActivity;
import fr.raldario.thuit.activities.analysis.AnalysisDetailActivity;
import fr.raldario.thuit.activities.analysis.AnalysisPagerActivity;
import fr.raldario.thuit.activities.analysis.AnalysisScannerActivity;
import fr.raldario.thuit.activities.dmdiv.CoagucheckActivity;
import fr.raldario.thuit.activities.dmdiv.LabpadActivity;
import fr.raldario.thuit.activities.sample.EditGreinerScanActivity;
import fr.raldario.thuit.activities.sample.TubeScanGreinerActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit_core.beans.AesBeans;
import fr.raldario.thuit_core.beans.BarCodeParamBeans;
import fr.raldario.thuit_core.beans.EstablishmentSampleBeans;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.ThuitFormFieldDao;
import fr.raldario.thuit_core.dao.sql.AesDaoImpl;
import fr.raldario.thuit_core.dao.sql.SamplerDaoImpl;
import fr.raldario.thuit_core.environment.Environment;

/**
 * Each screen of the manifest opens from the intent that its own newInstance builds, for a signed-in sampler, with the
 * data that the login would have loaded. The screens that other tests open are left to them.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenScreensTest {

    /** Opened by ScreensTest, the login's tests and the screens' own tests. */
    private static final List<String> OPENED_ELSEWHERE = Arrays.asList(".activities.LoginActivity",
            ".activities.AppointmentsActivity", ".activities.IdcheckioActivity", ".activities.SynchronizeActivity",
            ".activities.VideoActivity", ".activities.SettingsActivity", ".activities.ArticlesActivity",
            ".activities.PatientActivity", ".activities.PrescriptionActivity", ".activities.RecordScannerActivity",
            ".activities.dmdiv.LabpadSyncActivity", ".activities.sample.TubeScanStandardActivity",
            ".activities.analysis.catalog.CatalogAnalysActivity", ".activities.CameraActivity", ".activities.FilterActivity");

    /**
     * Starts with the screens other tests cover, so the final comparison with the manifest counts
     * them as opened; a name both listed there and opened here appears twice and fails that
     * comparison.
     */
    private final List<String> mOpened = new ArrayList<>(OPENED_ELSEWHERE);
    /**
     * Each entry is a screen's short class name followed by why it failed; the list must be empty
     * once every screen has been tried.
     */
    private final List<String> mFailed = new ArrayList<>();

    @Test
    public void everyScreenOpensFromItsIntent() throws Exception {
        // Must come first: it puts the Environment in the application and opens the laboratory's
        // database that every DAO save below writes to.
        Environment environment = TestSession.start();
        Application app = RuntimeEnvironment.getApplication();
        // AsyncTasks then run on the thread that starts them, so background work a screen starts
        // during setup has run before open inspects the screen.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // a device with a camera and Bluetooth LE, whose user has granted what the screens ask for
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // the establishment where the sampler works today, as the appointment list sets it
        EstablishmentSampleBeans office = new EstablishmentSampleBeans();
        office.setServerPK("9");
        // Set on the in-memory Environment only; nothing saves the office.
        environment.setOffice(office);
        // a sampler who sends to his laboratory alone and takes his samples to a deposit, saved as the login saves him
        environment.getSampler().setLaboratoryCareMultiplePK("0");
        environment.getSampler().setCollectorPK("0");
        // Saved after the two keys above are set, so the stored sampler row carries them.
        new SamplerDaoImpl(app).saveByServerPK(environment, environment.getSampler());
        environment.getParams().setPrescriptionFilter(ThuitParamsBeans.PrescriptionFilter.GREYSCALE);
        PatientBeans patient = new PatientBeans();
        patient.setName("DOE");
        patient.setFirstName("John");
        patient.setSex("M");
        new PatientDaoImpl(app).save(environment, patient);
        // Built after the patient is saved; this same record object goes to every newInstance
        // below that takes one.
        SampleRecord record = new SampleRecordFactory(app, environment).withSampler(environment.getSampler())
                .withPatient(patient).build();
        // the catalogue rows and the documents that the screens read: the phone prefixes, an analysis's input mode, the AES notice
        CatalogBeans prefix = new CatalogBeans();
        prefix.setServerPK("33");
        prefix.setType(CatalogDao.TYPE_TEL_INDICATOR);
        prefix.setLabel("+33");
        prefix.setMnemo("33");
        CatalogBeans inputMode = new CatalogBeans();
        // Server key 70 is the id that the analysis below names through setInputModeResultId(70L).
        inputMode.setServerPK("70");
        inputMode.setLabel("Lecteur QR");
        // Both rows go through the same save; inputMode has no type set, unlike prefix.
        for (CatalogBeans row : new CatalogBeans[]{prefix, inputMode}) {
            new CatalogDaoImpl(app).save(environment, row);
        }
        // the patient form that the login loads: every field that the app knows, none of them required
        FormBeans patientForm = new FormBeans();
        patientForm.setServerPK("-2");
        List<FormFieldBeans> fields = new ArrayList<>();
        // Keeps only the public fields declared as Long (a primitive long constant has type
        // long.class and is skipped) and reads each one's static value as a field's server id, so
        // the form holds one field per such constant.
        for (Field constant : ThuitFormFieldDao.class.getFields()) {
            if (constant.getType() != Long.class) {
                continue;
            }
            FormFieldBeans field = new FormFieldBeans();
            field.setServerId((Long) constant.get(null));
            fields.add(field);
        }
        patientForm.setFields(fields);
        new FormDaoImpl(app).saveByServerPK(environment, patientForm);
        // Changes the default laboratory that TestSession.start created, on the Environment object
        // only.
        environment.getEstablishmentCareDefault().setName("Laboratoire");
        // Never saved: it reaches the two analysis screens below only through their intents.
        BiologyAnalysisBeans analysis = new BiologyAnalysisBeans();
        analysis.setServerPK("50");
        analysis.setLabel("Glycémie");
        analysis.setInputModeResultId(70L);
        AesBeans aes = new AesBeans();
        aes.setServerPK("1");
        aes.setUrl("aes.example");
        new AesDaoImpl(app).saveByServerPK(environment, aes);
        // The order and the deposit are not saved either; each reaches its screen only through the
        // intent.
        OrderHeaderBeans order = new OrderHeaderBeans();
        order.setOrderDate(new Date());
        EnterpriseBeans deposit = new EnterpriseBeans();
        deposit.setServerPK("11");
        deposit.setName("Dépôt");
        // An 8×8 JPEG in the app's files directory gives the full-screen image screen a real file
        // to open by its absolute path.
        File image = new File(app.getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // open adds the screen to mOpened before building it, so a screen that throws still counts
        // as opened and its failure shows up in mFailed instead.
        open(AboutActivity.newInstance(app), null);
        open(AccountPrivateSalesActivity.newInstance(app), null);
        open(AesActivity.newInstance(app, patient), null);
        open(AnalysisResultsActivity.newInstance(app), null);
        open(AnticoagulantActivity.newInstance(app, record), null);
        open(AppointmentActivity.newInstance(app, record), null);
        open(AttachmentActivity.newInstance(app, record), null);
        open(AttachmentsActivity.newInstance(app, record), null);
        open(BarcodeScannerActivity.newInstance(app, record, new BarCodeParamBeans(), false), null);
        open(BookingActivity.newInstance(app, patient), null);
        open(CalendarActivity.newInstance(app), null);
        open(ClinicActivity.newInstance(app, record), null);
        open(CollectorActivity.newInstance(app), null);
        open(CollectorScannerActivity.newInstance(app), null);
        open(DepositActivity.newInstance(app, R.string.settings_title_deposit,
                Collections.singletonList(deposit), false, true, UserKeyBeans.SAMPLER_KEY_DEPOSIT), null);
        open(DrugActivity.newInstance(app, record), null);
        open(ImageFullScreenActivity.newInstance(app, image.getAbsolutePath()), null);
        open(LumiraDxActivity.newInstance(app, record), null);
        open(MapActivity.newInstance(app, new ArrayList<>(Collections.singletonList(record.getAppointment()))), null);
        open(OrderActivity.newInstance(app, order), null);
        open(OrdersActivity.newInstance(app), null);
        open(OtherPrescriptionActivity.newInstance(app, record), null);
        open(PatientsActivity.newInstance(app), null);
        open(PredefinedCommentActivity.newInstance(app, record), null);
        // the discounts come from the server, which doesn't answer here
        open(PrivateSalesActivity.newInstance(app), app.getString(R.string.account_private_sales_error_need_connection));
        open(RenewablesPrescriptionsActivity.newInstance(app), null);
        open(SamplerActivity.newInstance(app), null);
        open(SamplerPasswordActivity.newInstance(app, true), null);
        open(ScannerActivity.newInstance(app, Collections.singleton("QR_CODE")), null);
        open(AdminActivity.newInstance(app), null);
        open(LabpadInitActivity.newInstance(app), null);
        open(MonocerosInitActivity.newInstance(app), null);
        open(AnalysisActivity.newInstance(app, record), null);
        open(AnalysisDetailActivity.newIntance(app, environment, analysis), null);
        open(AnalysisPagerActivity.newInstance(app, record), null);
        open(AnalysisScannerActivity.newInstance(app, record, analysis, "QR_CODE"), null);
        open(CoagucheckActivity.newInstance(app, record, CatalogDao.DMDIV_COAGUCHECK), null);
        open(LabpadActivity.newInstance(app, record), null);
        open(EditGreinerScanActivity.newInstance(app, record, CatalogDao.EDIT_GREINER_SCAN), null);
        open(TubeScanGreinerActivity.newInstance(app, record, new BarCodeParamBeans()), null);

        // Checked before the manifest comparison, so failing screens are reported by name first.
        assertEquals(new ArrayList<String>(), mFailed);
        List<String> manifest = new ArrayList<>();
        // GET_ACTIVITIES fills activities with the package's declared activities; names outside
        // the package prefix, such as those of libraries, are left out.
        for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (activity.name.startsWith(app.getPackageName() + ".")) {
                // Cuts the package off, e.g. fr.raldario.thuit.activities.AboutActivity becomes
                // .activities.AboutActivity, the form that getShortClassName gives in open.
                manifest.add(activity.name.substring(app.getPackageName().length()));
            }
        }
        // Sorted so the order of the open calls doesn't matter; duplicates still count.
        Collections.sort(manifest);
        Collections.sort(mOpened);
        assertEquals(manifest, mOpened);
    }

    /** Opens the screen of the intent; it must stay open and show the dialog given, or none. */
    private void open(Intent intent, String dialog) {
        // getShortClassName gives the name relative to the intent's package, e.g.
        // .activities.AboutActivity, the same form as OPENED_ELSEWHERE and the manifest list.
        String screen = intent.getComponent().getShortClassName();
        mOpened.add(screen);
        try {
            // The class is loaded from the intent's component name and built with the intent
            // itself, so its extras reach the screen; setup takes it through create, start and
            // resume.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
            // 100 ms of main-thread time lets posted work, such as a dialog shown after a load,
            // run before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The latest dialog can be one that an earlier screen showed; dismissing each shown
            // dialog keeps it from counting for the next screen.
            Dialog shown = ShadowDialog.getLatestDialog();
            String message = null;
            if (shown != null && shown.isShowing()) {
                // String.valueOf turns the message's CharSequence into a String for the equality
                // check below.
                message = String.valueOf(((TextView) shown.findViewById(android.R.id.message)).getText());
                shown.dismiss();
            }
            // Objects.equals makes "no dialog expected, none shown" a pass; PrivateSalesActivity
            // passes only when its dialog shows exactly the need-connection text.
            if (activity.isFinishing() || !Objects.equals(dialog, message)) {
                mFailed.add(screen + (activity.isFinishing() ? " finished" : " showed " + message));
            }
        } catch (Throwable e) {
            // Follows getCause to the end so the recorded message is the innermost exception
            // rather than any wrapper around it.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            e.printStackTrace();
            // Catching Throwable lets the remaining screens still open after one throws.
            mFailed.add(screen + ": " + cause);
        }
    }
}
