/*
 * Robolectric tests that save records through the libraries' DAOs into a test session, start each
 * screen from the intent its newInstance builds, and check what it shows, what it starts or what
 * it hands back. setUp opens the session and makes AsyncTask work run inline, so loading has
 * finished by the time setup() returns. The helpers measure and lay out RecyclerViews by hand,
 * because rows get view holders only after a layout pass. The gallery test also starts a LabServer
 * and logs in through AppStart, swapping in the application's environment. It also replaces
 * MediaStore's getBitmap with a shadow that decodes the real stream.
 */
package fr.raldario.thuit.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.EnterpriseBeans;
import fr.raldario.core.beans.UserKeyBeans;
import fr.raldario.core.beans.VideoBeans;
import fr.raldario.core.beans.VideoSeenBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.EnclosureDaoImpl;
import fr.raldario.core.dao.sql.EnterpriseDaoImpl;
import fr.raldario.core.dao.sql.VideoDaoImpl;
import fr.raldario.core.dao.sql.VideoSeenDaoImpl;
import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.slc_med_core.beans.MedicationBeans;
import fr.raldario.slc_med_core.beans.PatientBeans;
import fr.raldario.slc_med_core.dao.sql.MedicationDaoImpl;
import fr.raldario.slc_med_core.dao.sql.PatientDaoImpl;
import fr.raldario.thuit.AppStart;
import fr.raldario.thuit.R;
import fr.raldario.thuit.TestSession;
import fr.raldario.thuit.activities.adapter.AbstractAnalysisResultsAdapter;
import fr.raldario.thuit.ThuitApplication;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.record.SampleRecordFactory;
import fr.raldario.thuit_core.beans.AnalysisResultHeaderBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.AppointmentPrescriptionBeans;
import fr.raldario.thuit_core.beans.ArticleBeans;
import fr.raldario.thuit_core.beans.DrugBeans;
import fr.raldario.thuit_core.beans.OrderHeaderBeans;
import fr.raldario.thuit_core.beans.PrescriptionBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.dao.sql.AnalysisResultHeaderDaoImpl;
import fr.raldario.thuit_core.dao.sql.AppointmentDaoImpl;
import fr.raldario.thuit_core.dao.sql.ArticleDaoImpl;
import fr.raldario.thuit_core.environment.Environment;
import labserver.LabServer;

/** The app's screens, started as the app starts them, on data saved through the libraries' DAOs. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Session environment passed to every DAO call. The gallery test replaces it after logging in.
     */
    private Environment mEnvironment;
    /**
     * Context for the DAOs and for each screen's newInstance.
     */
    private android.app.Application mApp;

    @Before
    public void setUp() {
        // A fresh session for each test, so records saved by one test are not seen by the next.
        mEnvironment = TestSession.start();
        mApp = RuntimeEnvironment.getApplication();
        // AsyncTask background work now runs on the calling thread. Data a screen loads while it
        // is created is therefore already in its adapter when the assertions run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Counts the adapter's items, not laid-out rows, so it works without a layout pass. It throws
     * if the list has no adapter set.
     */
    private static int listSize(Activity activity, int list) {
        return ((RecyclerView) activity.findViewById(list)).getAdapter().getItemCount();
    }

    @Test
    public void synchronizeListsTheRecordsNotSent() {
        // One appointment is already synced and one is pending. Only the pending one, with its
        // patient, should be listed.
        AppointmentDaoImpl dao = new AppointmentDaoImpl(mApp);
        AppointmentBeans sent = new AppointmentBeans();
        sent.setSync(true);
        sent.setDate(new java.util.Date());
        dao.save(mEnvironment, sent);
        AppointmentBeans pending = new AppointmentBeans();
        pending.setSync(false);
        pending.setDate(new java.util.Date());
        PatientBeans patient = new PatientBeans();
        patient.setName("DOE");
        patient.setFirstName("Jane");
        patient.setPostCodeNumber("69003");
        patient.setTown("Lyon");
        pending.setPatient(patient);
        dao.save(mEnvironment, pending);
        // the patient's address under each appointment, as the settings screen keeps that choice
        UserKeyBeans subtitle = new UserKeyBeans();
        subtitle.setTypeId(UserKeyBeans.KEY_TYP_NUM_LONG);
        subtitle.setFormFieldId(UserKeyBeans.APPOINTMENT_SUBTITLE);
        subtitle.setDataId(UserKeyBeans.APPOINTMENT_SUBTITLE_ADDRESS);
        // Added before the screen is built, so its rows are bound with the address subtitle.
        mEnvironment.getUser().getKeys().add(subtitle);

        // setup() takes the activity through create, start and resume with the newInstance intent.
        Activity activity = Robolectric.buildActivity(SynchronizeActivity.class, SynchronizeActivity.newInstance(mApp)).setup().get();

        // The synced appointment is left out, so one item remains.
        assertEquals(1, listSize(activity, R.id.synchronize_list));
        View row = laidOut(activity, R.id.synchronize_list).getChildAt(0);
        // Name, then first name, joined by a space.
        assertEquals("DOE Jane", ((TextView) row.findViewById(R.id.row_appointment_name)).getText().toString());
        // Post code and town joined by ", ", which is the address subtitle chosen above.
        assertEquals("69003, Lyon", ((TextView) row.findViewById(R.id.row_appointment_schedule)).getText().toString());
    }

    @Test
    public void calendarRowsShowTheirDate() {
        // No records are saved. The test relies on the calendar list having a first row even with
        // no data.
        Activity activity = Robolectric.buildActivity(CalendarActivity.class, CalendarActivity.newInstance(mApp)).setup().get();

        TextView date = laidOut(activity, R.id.calendar_list).getChildAt(0).findViewById(R.id.row_calendar_date);
        // The row's width exceeds the width its date text needs, so the date is drawn in full.
        assertTrue(date.getWidth() > date.getPaint().measureText(date.getText().toString()));
    }

    /**
     * Measures a list 480 px wide and lays it out 2000 px tall, so rows fitting that height get
     * view holders that can be read or clicked.
     */
    private static RecyclerView laidOut(Activity activity, int list) {
        RecyclerView view = activity.findViewById(list);
        // A height spec of 0 is UNSPECIFIED, so the list measures itself to its content.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 480, 2000);
        return view;
    }

    @Test
    public void videosShowTheUnseenOnesThenAll() {
        CatalogBeans channel = new CatalogBeans();
        channel.setServerPK("30");
        channel.setLabel("Formation");
        new CatalogDaoImpl(mApp).save(mEnvironment, channel);
        VideoDaoImpl videoDao = new VideoDaoImpl(mApp);
        for (long id = 1; id <= 2; id++) {
            VideoBeans video = new VideoBeans();
            video.setServerId(id);
            // Type 30 is the same number as the catalog's server PK "30" saved above.
            video.setTypeId(30L);
            video.setLabel("Video " + id);
            video.setUrl("https://video.example/" + id);
            video.setDateC(new java.util.Date());
            videoDao.save(mEnvironment, video);
        }
        VideoSeenBeans seen = new VideoSeenBeans();
        seen.setVideoId(1L);
        seen.setUserC(mEnvironment.getSampler().getServerPK());
        // The sampler has seen video 1, so only video 2 remains unseen.
        new VideoSeenDaoImpl(mApp).create(mEnvironment, seen);

        Activity activity = Robolectric.buildActivity(VideoActivity.class, VideoActivity.newInstance(mApp)).setup().get();
        // The screen first lists only the unseen videos.
        assertEquals(1, listSize(activity, R.id.video_list));

        activity.findViewById(R.id.video_all).performClick();
        // After the "all" button, both videos are listed.
        assertEquals(2, listSize(activity, R.id.video_list));
    }

    @Test
    public void settingsOfferEveryDepositPoint() {
        EnterpriseDaoImpl enterpriseDao = new EnterpriseDaoImpl(mApp);
        for (String pk : new String[]{"11", "12"}) {
            EnterpriseBeans deposit = new EnterpriseBeans();
            deposit.setServerPK(pk);
            deposit.setName("Dépôt " + pk);
            // Both deposits get the same entity type -321.
            deposit.setEntityType(-321L);
            enterpriseDao.save(mEnvironment, deposit);
        }

        Activity activity = Robolectric.buildActivity(SettingsActivity.class, SettingsActivity.newInstance(mApp)).setup().get();
        // Clicking the deposit block starts DepositActivity with the enterprises as an extra,
        // rather than choosing in place.
        activity.findViewById(R.id.settings_block_deposit).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DepositActivity.class.getName(), intent.getComponent().getClassName());
        // Both saved deposits are in the list passed on.
        assertEquals(2, ((List<?>) intent.getSerializableExtra(DepositActivity.EXTRA_ENTERPRISES)).size());
    }

    @Test
    public void articlesMakeTheOrderLines() {
        ArticleDaoImpl articleDao = new ArticleDaoImpl(mApp);
        for (String pk : new String[]{"21", "22"}) {
            ArticleBeans article = new ArticleBeans();
            article.setServerPK(pk);
            article.setCode("A" + pk);
            article.setLabel("Article " + pk);
            article.setUpperLabel("ARTICLE " + pk);
            article.setQuantityMax(10);
            EnclosureBeans image = new EnclosureBeans();
            image.setServerPK("3" + pk);
            // The enclosure is saved first, and what save returns is set on the article.
            article.setEnclosure(new EnclosureDaoImpl(mApp).save(mEnvironment, image));
            articleDao.save(mEnvironment, article);
        }

        Activity activity = Robolectric.buildActivity(ArticlesActivity.class, ArticlesActivity.newInstance(mApp)).setup().get();
        RecyclerView list = activity.findViewById(R.id.articles_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Both specs are UNSPECIFIED, and the layout gives the list room. Without the layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        EditText quantity = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_article_quantity);
        // Only the first article gets a quantity. The second is left empty.
        quantity.setText("3");
        // the quantity selected and another typed over it
        quantity.getText().replace(0, 1, "8");
        // Validating starts OrderActivity with the order built from the quantities.
        shadowOf(activity).clickMenuItem(R.id.action_valid);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        OrderHeaderBeans order = (OrderHeaderBeans) intent.getSerializableExtra(OrderActivity.EXTRA_ORDER);
        // The article with no quantity makes no line.
        assertEquals(1, order.getOrderLineList().size());
        assertEquals(Integer.valueOf(8), order.getOrderLineList().iterator().next().getQuantity());
    }

    @Test
    public void aNewPatientIsSavedOnlyOnceComplete() {
        Activity activity = Robolectric.buildActivity(PatientActivity.class, PatientActivity.newInstance(mApp)).setup().get();
        ((EditText) activity.findViewById(R.id.patient_name)).setText("Doe");
        ((EditText) activity.findViewById(R.id.patient_firstname)).setText("John");
        // Name, first name and sex are set, but there is no birth date yet.
        activity.findViewById(R.id.patient_sex_m).performClick();
        shadowOf(activity).clickMenuItem(R.id.action_valid);
        // Validating an incomplete patient saves nothing.
        assertEquals(0, new PatientDaoImpl(mApp).count(mEnvironment, PatientBeans.class));

        ((EditText) activity.findViewById(R.id.patient_birthdate)).setText("14/03/1985");
        // The birth date is now filled, so the patient is complete.
        shadowOf(activity).clickMenuItem(R.id.action_valid);

        // Once saved, the screen closes itself.
        assertTrue(activity.isFinishing());
        assertEquals(1, new PatientDaoImpl(mApp).count(mEnvironment, PatientBeans.class));
    }

    @Test
    public void theMainPrescriptionComesBackRenewable() {
        PatientBeans patient = new PatientBeans();
        patient.setName("DOE");
        SampleRecord record = new SampleRecordFactory(mApp, mEnvironment).withSampler(mEnvironment.getSampler())
                .withPatient(patient).build();
        PrescriptionBeans prescription = new PrescriptionBeans();
        // Marked as the main prescription, with an enclosure link so it carries a picture.
        prescription.setMainId(CatalogDao.YES);
        prescription.setEnclosure(new EnclosureBeans());
        prescription.getEnclosure().setLink("prescription.jpg");
        // Wrapped in AppointmentPrescriptionBeans and added to the record's appointment before the
        // screen opens.
        record.getAppointment().getPrescriptionList().add(new AppointmentPrescriptionBeans(record.getAppointment(), prescription));

        Activity activity = Robolectric.buildActivity(PrescriptionActivity.class,
                PrescriptionActivity.newInstance(mApp, record, prescription, true)).setup().get();
        ((CheckBox) activity.findViewById(R.id.prescription_renawable_checkbox)).setChecked(true);
        ((EditText) activity.findViewById(R.id.prescription_renewable_number)).setText("3");
        // Going back returns the edited record as the result rather than cancelling.
        activity.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SampleRecord back = (SampleRecord) shadowOf(activity).getResultIntent().getSerializableExtra(PrescriptionActivity.EXTRA_RECORD);
        // Still one prescription: the edit updates the existing one and does not add a second.
        assertEquals(1, back.getAppointment().getPrescriptionList().size());
        PrescriptionBeans main = back.getAppointment().getMainPrescription().getPrescription();
        // The checked renewable box comes back as multipleId YES.
        assertEquals(CatalogDao.YES, main.getMultipleId());
        // The typed "3" comes back as multipleNumber 3.
        assertEquals(Integer.valueOf(3), main.getMultipleNumber());
    }

    @Test
    public void anAnticoagulantLeftUnchangedKeepsItsLastTakenDate() {
        MedicationBeans medication = new MedicationBeans();
        medication.setServerPK("80");
        medication.setTypeId(CatalogDao.TYPE_ANTICOAGULANT.intValue());
        medication.setLabel("Warfarine");
        // Saved with server PK "80", which is the same number as the drugId of the record's drug
        // below.
        new MedicationDaoImpl(mApp).save(mEnvironment, medication);
        PatientBeans patient = new PatientBeans();
        patient.setName("DOE");
        SampleRecord record = new SampleRecordFactory(mApp, mEnvironment).withSampler(mEnvironment.getSampler())
                .withPatient(patient).build();
        DrugBeans drug = new DrugBeans();
        drug.setTypeId(CatalogDao.TYPE_ANTICOAGULANT);
        drug.setDrugId(80L);
        // Built in the default time zone. Date.equals compares milliseconds, so any rewrite of
        // this field fails the check below.
        java.util.Date taken = new java.util.GregorianCalendar(2026, java.util.Calendar.JANUARY, 5, 8, 0).getTime();
        drug.setDateLastTaken(taken);
        record.getAppointment().getDrugList().add(drug);

        Activity activity = Robolectric.buildActivity(AnticoagulantActivity.class,
                AnticoagulantActivity.newInstance(mApp, record)).setup().get();
        // Back is pressed without touching any field.
        activity.onBackPressed();

        SampleRecord back = (SampleRecord) shadowOf(activity).getResultIntent().getSerializableExtra(AnticoagulantActivity.EXTRA_RECORD);
        // The last-taken time is returned exactly as it went in.
        assertEquals(taken, back.getAppointment().getDrugList().iterator().next().getDateLastTaken());
    }

    @Test
    public void unreadResultsPageOnAfterSomeWereRead() {
        AnalysisResultHeaderDaoImpl dao = new AnalysisResultHeaderDaoImpl(mApp);
        long now = System.currentTimeMillis();
        // Each result is stamped one minute older than the previous one. Result "0" is the newest
        // and "44" the oldest, so the list order follows i.
        for (int i = 0; i < 45; i++) {
            AnalysisResultHeaderBeans result = new AnalysisResultHeaderBeans();
            result.setServerPK("R" + i);
            result.setSamplerPK(mEnvironment.getSampler().getServerPK());
            result.setResultSglPk(Integer.toString(i));
            result.setResultDate(new java.util.Date(now - i * 60_000L));
            dao.save(mEnvironment, result);
        }
        // After setup, only the first page is loaded.
        Activity activity = Robolectric.buildActivity(AnalysisResultsActivity.class, AnalysisResultsActivity.newInstance(mApp)).setup().get();
        // the second page, then the newest result read (it leaves the unread list), then the rest
        RecyclerView list = scrolledToEnd(activity);
        // Back to the top, so that position 0 can get a view holder again.
        list.scrollToPosition(0);
        // The re-layout binds the first row. Clicking it reads result "0", which then leaves the
        // unread list.
        laidOut(activity, R.id.analysis_results_list).findViewHolderForAdapterPosition(0).itemView.performClick();
        scrolledToEnd(activity);
        // Scrolled twice more so the remaining pages are requested. Each call idles the looper so
        // the loads finish.
        scrolledToEnd(activity);

        // This is the same view returned by the first scroll, so its adapter is the one shown now.
        AbstractAnalysisResultsAdapter<?, ?> shown = (AbstractAnalysisResultsAdapter<?, ?>) list.getAdapter();
        // 45 results minus the one read gives 44.
        assertEquals(44, shown.getItemCount());
        for (int i = 0; i < 44; i++) {
            // The results must run "1" to "44" with no gap or repeat. If paging were offset by the
            // removed row, one result would be skipped or shown twice, and this loop fails.
            assertEquals(Integer.toString(i + 1), shown.getItem(i).getResultSglPk());
        }
    }

    private static RecyclerView scrolledToEnd(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.analysis_results_list);
        // An exact 480x800 viewport, so only part of the list is on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // RecyclerView stops scrolling at its content, so a large amount just reaches the last
        // row.
        list.scrollBy(0, 100_000);
        // Runs the callbacks posted to the main looper, such as loading the next page.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    @Test
    public void aScannedPatientCodeOpensTheRecordOfThatPatient() {
        PatientBeans patient = new PatientBeans();
        patient.setName("DOE");
        patient.setExternalPk("778");
        // Saving gives the patient its id. Its external PK "778" is what the scanned code refers
        // to.
        new PatientDaoImpl(mApp).save(mEnvironment, patient);

        RecordScannerActivity activity = Robolectric.buildActivity(RecordScannerActivity.class,
                RecordScannerActivity.newInstance(mApp, mEnvironment, "QR_CODE")).setup().get();
        // The scan is delivered directly, without a camera. The payload's IPE field carries 778,
        // the saved patient's external PK.
        activity.onScanSuccess(new BarcodeResult(new Result("SLCPAT:N:DOE;P:John;IPE:778;", null, null, BarcodeFormat.QR_CODE), null));
        // Lets the patient lookup and the screen start posted to the main looper run.
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointmentActivity.class.getName(), intent.getComponent().getClassName());
        SampleRecord record = (SampleRecord) intent.getSerializableExtra(AppointmentActivity.EXTRA_RECORD);
        assertEquals("778", record.getAppointment().getPatient().getExternalPk());
        // Same id as the saved patient, so the record uses the stored patient and not a new one
        // built from the code.
        assertEquals(patient.getId(), record.getAppointment().getPatient().getId());
    }

    /** Robolectric answers MediaStore's getBitmap with a blank 100x100 bitmap: this one decodes the picture of the uri. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowGalleryMedia {
        /**
         * Opens the uri's stream through the resolver and decodes it, closing the stream
         * afterwards. It returns null if the bytes do not decode.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream input = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(input);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ShadowGalleryMedia.class)
    public void aGalleryPictureIsCroppedAndFilteredIntoAnAttachmentOfTheRecord() throws IOException {
        // the seed's laboratory lets the album be used and gives the document types; photos turned black and white
        LabServer server = AppStart.startServer();
        // Connecting also sets up the application's own environment, taken on the next line.
        AppStart.connect(AppStart.launch(), "nurse", "nurse", "demo");
        mEnvironment = ((ThuitApplication) mApp).getEnvironment();
        // Pictures put through the filter come out black and white.
        mEnvironment.getParams().setPrescriptionFilter(ThuitParamsBeans.PrescriptionFilter.BLACK_WHITE);
        // Granted so the camera screen opens instead of asking for permission.
        shadowOf(mApp).grantPermissions(Manifest.permission.CAMERA);
        PatientBeans patient = new PatientBeans();
        patient.setName("DOE");
        SampleRecord record = new SampleRecordFactory(mApp, mEnvironment).withSampler(mEnvironment.getSampler())
                .withPatient(patient).build();
        // the gallery's picture: a white page 240x200 at (80, 50) on a dark table, with a grey line of text at its middle
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.DKGRAY);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(80, 50, 320, 250, paint);
        paint.setColor(Color.GRAY);
        canvas.drawRect(160, 145, 240, 155, paint);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG blurs edges even at quality 100. The size checks allow a margin and the pixel
        // checks mask low bits for this reason.
        picture.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // The supplier returns a new stream each time, so the uri can be opened more than once.
        shadowOf(mApp.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(jpeg.toByteArray()));

        // a new attachment opens the camera; its gallery button hands the picture to the filter
        Activity attachment = Robolectric.buildActivity(AttachmentActivity.class, AttachmentActivity.newInstance(mApp, record)).setup().get();
        // A new attachment starts the camera for a result as soon as it is created.
        Intent cameraIntent = shadowOf(attachment).getNextStartedActivityForResult().intent;
        Activity camera = Robolectric.buildActivity(CameraActivity.class, cameraIntent).setup().get();
        assertTrue(camera.findViewById(R.id.camera_gallery).isShown());
        camera.findViewById(R.id.camera_gallery).performClick();
        // Hands the camera the gallery's answer, with the picture's uri as data.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The camera then starts the filter on that picture.
        Intent filterIntent = shadowOf(camera).getNextStartedActivityForResult().intent;
        Activity filter = Robolectric.buildActivity(FilterActivity.class, filterIntent).setup().get();
        // Lets the filter screen's page detection finish.
        shadowOf(Looper.getMainLooper()).idle();
        // the handles sit at the page that was found: cropping keeps the page alone
        filter.findViewById(R.id.image_button_crop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Going back returns the cropped, filtered picture.
        filter.onBackPressed();
        // Robolectric does not pass results between activities built separately, so each result is
        // delivered back up by hand, filter to camera and camera to attachment.
        shadowOf(camera).receiveResult(filterIntent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        shadowOf(attachment).receiveResult(cameraIntent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        ((Spinner) attachment.findViewById(R.id.attachment_type_value)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        attachment.onBackPressed();

        SampleRecord back = (SampleRecord) shadowOf(attachment).getResultIntent().getSerializableExtra(AttachmentActivity.EXTRA_RECORD);
        assertEquals(1, back.getAppointment().getAttachmentList().size());
        // The link is relative to the app's files directory.
        String link = back.getAppointment().getAttachmentList().iterator().next().getFact().getEnclosure().getLink();
        Bitmap page;
        // Reads back the file the attachment saved.
        try (InputStream input = new FileInputStream(new File(mApp.getFilesDir(), link))) {
            page = BitmapFactory.decodeStream(input);
        }
        // Within 4 px of the page's 240 width, allowing for JPEG blur at the detected edges.
        assertEquals(240, page.getWidth(), 4);
        // Within 4 px of the page's 200 height.
        assertEquals(200, page.getHeight(), 4);
        // black and white: the page white, its grey line black
        assertEquals(Color.WHITE, page.getPixel(120, 40) | 0x0f0f0f);
        // AND-ing clears the low 4 bits of each channel, so channels up to 0x0f count as black.
        // For example, 0xFF0A0305 becomes 0xFF000000, which equals BLACK. The point is (120, 100),
        // which lies on the line at x 80–160 and y 95–105.
        assertEquals(Color.BLACK, page.getPixel(120, 100) & 0xfff0f0f0);
        // Stops the lab server started at the top of this test.
        server.stop();
    }
}
