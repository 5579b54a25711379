/*
 * Lets the user capture or review one photo or PDF attachment of an appointment held in a
 * SampleRecord, give it a document type and return the updated record to the caller. A camera
 * result either creates a new fact linked to the appointment and patient or replaces the file of
 * the current one, starts a FileSync upload and refreshes the preview. The type spinner writes
 * straight into the fact, and leaving the screen is blocked until a type is chosen. On exit,
 * updateAttachment recomputes which attachments of the old and new type stay open, and the record
 * is sent back as the activity result.
 */
package fr.raldario.thuit.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.beans.FactBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.utils.DaoException;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.adapter.CatalogAdapter;
import fr.raldario.thuit.activities.utils.PDFView;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.sync.FileSync;
import fr.raldario.thuit_core.beans.AppointmentAttachmentBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.dao.sql.ThuitCatalogDaoImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.tajchert.nammu.PermissionCallback;

public class AttachmentActivity extends ThuitActivity {
    public static final String EXTRA_RECORD =
            "fr.raldario.thuit.activities.AttachmentActivity.record";
    public static final String EXTRA_ATTACHMENT =
            "fr.raldario.thuit.activities.AttachmentActivity.attachment";

    /**
     * Shared by all instances: set in onCreate and onStart, cleared in onStop. updatePreview draws
     * nothing while it is false.
     */
    private static boolean active;

    /**
     * Holds the appointment, its attachment list and the patient attachments. It is read from the
     * launch extras or the saved state, and returned whole as the result.
     */
    private SampleRecord mSampleRecord;
    /**
     * Null until a photo is taken when the screen is opened without an attachment.
     * deleteAttachment sets it back to null.
     */
    private fr.raldario.core.beans.FactBeans mAttachment;
    /**
     * Document type the attachment had when the screen opened, so backAction can also recompute
     * the open or closed state of that type's group after the type changes.
     */
    private String mInitialType;
    private CatalogAdapter mAdapter;

    private Spinner mTypeValue;
    private ImageView mImgViewAttachment;
    private PDFView mPdfViewAttachment;
    private ProgressBar mProgress;

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, which
     * the result API requires. Any result code other than RESULT_OK leaves everything unchanged.
     */
    private final ActivityResultLauncher<Intent> mCameraResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        AppointmentBeans appointment = mSampleRecord.getAppointment();
                        // The captured file's path comes back as a string extra under
                        // CameraActivity's key. It is later resolved against getFilesDir() in
                        // updatePreview.
                        String path = result.getData().getStringExtra(
                                "fr.raldario.thuit.activities.CameraActivity.filename");

                        // First photo only: builds a new fact, adds it to the appointment's
                        // attachment list, and stamps it with the current user as author, the
                        // patient as entity and the appointment as father. A retake reuses the
                        // existing fact and keeps these links.
                        if (mAttachment == null) {
                            mAttachment = new fr.raldario.core.beans.FactBeans();
                            mAttachment.getUuid();
                            mAttachment.setEnclosure(new EnclosureBeans());

                            appointment.getAttachmentList()
                                    .add(new AppointmentAttachmentBeans(appointment, mAttachment));

                            mAttachment.setDateFait(new Date());
                            mAttachment.setAuthorPk(mEnvironment.getUser().getServerPK());

                            mAttachment.setEntityPk(appointment.getPatient().getServerPK());
                            mAttachment.setEntityInternalPk(appointment.getPatient().getId());
                            mAttachment.setEntityType(appointment.getPatient().getEntityType());
                            mAttachment.setFatherId(appointment.getServerPK());
                            mAttachment.setFatherInternalId(appointment.getId());
                        }

                        // Whether new or retaken, the enclosure now points at the new file and is
                        // flagged not uploaded and unsynced. This is what lets the FileSync task
                        // started just below, and later syncs, pick it up.
                        mAttachment.getEnclosure().setOriginalFileName(path);
                        mAttachment.getEnclosure().setLink(path);
                        mAttachment.getEnclosure().setUploaded(false);
                        mAttachment.setSync(false);

                        mAttachment.getEnclosure().setSync(false);
                        new FileSync(AttachmentActivity.this, mEnvironment)
                                .execute(mAttachment.getEnclosure());

                        updatePreview();

                        // Rebuilds the menu so the delete item, which depends on mAttachment being
                        // set, is shown after the first photo.
                        invalidateOptionsMenu();
                    }
                }
            });

    //************************************************************************
    //**      Lifecycle methods
    //************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment);

        Bundle extras = getIntent().getExtras();
        // After a recreation the saved state holds the latest record and attachment; otherwise the
        // launch intent's extras supply them under the same keys.
        if (savedInstanceState == null) {
            savedInstanceState = extras;
        }

        mSampleRecord = (SampleRecord) savedInstanceState.getSerializable(EXTRA_RECORD);
        mAttachment = (fr.raldario.core.beans.FactBeans) savedInstanceState.getSerializable(EXTRA_ATTACHMENT);

        mTypeValue = (Spinner) findViewById(R.id.attachment_type_value);
        mImgViewAttachment = (ImageView) findViewById(R.id.attachment_image);
        mPdfViewAttachment = (PDFView) findViewById(R.id.attachment_pdf);
        mProgress = (ProgressBar) findViewById(R.id.attachment_progress);

        // Needs mTypeValue, mSampleRecord and mAttachment, so it must run after the views are
        // found and the extras are read.
        initAttachment();

        FloatingActionButton fabButton = (FloatingActionButton) findViewById(R.id.attachment_plus);
        // The add button retakes or adds a photo when there is no attachment yet, or when the
        // appointment is still open and the type is not one of the patient attachment types.
        // Otherwise it is hidden.
        if (mAttachment == null || (!mSampleRecord.getAppointment().isOver()
                && !isPatientAttachment(mAttachment.getDocumentTypePk()))) {
            fabButton.setOnClickListener(v -> takePhoto());
        } else {
            fabButton.setVisibility(View.GONE);
        }

        AttachmentActivity.active = true;

        if (mAttachment != null &&  mAttachment.getEnclosure().getLink() != null) {
            updatePreview();
        }

        // Opened without an attachment, the screen goes straight to the camera. If the user
        // cancels, mAttachment stays null and backAction simply returns the unchanged record.
        if (mAttachment == null) {
            takePhoto();
        }

        if (mAttachment != null && mAttachment.getDocumentTypePk() != null) {
            mInitialType = mAttachment.getDocumentTypePk();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_attachment, menu);

        // Delete is offered only for an existing attachment on an open appointment, and only if it
        // has not been synced or is not a patient attachment type. This is the same rule that
        // enables the spinner.
        AppointmentBeans appointment = mSampleRecord.getAppointment();
        String phoneNumber = mEnvironment.getEmergencyPhone();
        if (phoneNumber == null) {
            menu.findItem(R.id.action_apps_call).setVisible(false);
        }

        menu.findItem(R.id.action_delete).setVisible(
                mAttachment != null && !appointment.isOver() && (!mAttachment.isSync()
                        || !isPatientAttachment(mAttachment.getDocumentTypePk())));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            backAction();
            return true;
        }

        if (id == R.id.action_delete) {
            deleteAttachment();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backAction();
    }

    private void backAction() {
        // A captured attachment without a type cannot be left: the dialog keeps the user here
        // until one is picked. This path does not call finish.
        if (mAttachment != null && mAttachment.getDocumentTypePk() == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AttachmentActivity.this);
            builder.setMessage(R.string.attachment_error_empty_type)
                    .setPositiveButton(R.string._ok, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            if (mAttachment != null) {
                // Puts the edited instance back into the appointment entry whose fact equals it,
                // so the returned record carries the new type, label and file.
                for (AppointmentAttachmentBeans attach : mSampleRecord.getAppointment()
                        .getAttachmentList()) {
                    if (attach.getFact().equals(mAttachment)) {
                        attach.setFact(mAttachment);
                        break;
                    }
                }
            }

            // Both the current and the initial type are recomputed. After a type change, the old
            // group loses a member and the new one gains one, and each needs its newest member
            // reopened. If they are equal, the same work runs twice with the same outcome.
            if (mAttachment != null) {
                updateAttachment(mAttachment.getDocumentTypePk());
            }
            if (mInitialType != null) {
                updateAttachment(mInitialType);
            }

            Bundle extras = new Bundle();
            extras.putSerializable(EXTRA_RECORD, mSampleRecord);

            Intent intent = new Intent();
            intent.putExtras(extras);

            setResult(Activity.RESULT_OK, intent);

            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        AttachmentActivity.active = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        updatePreview();
    }

    @Override
    public void onStop() {
        super.onStop();
        AttachmentActivity.active = false;
    }

    /**
     * Lets other code check whether this screen is currently started, based on the shared flag.
     */
    public static boolean isActive() {
        return AttachmentActivity.active;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both objects are saved so onCreate can rebuild the screen without the launch extras
        // after a process or configuration restart.
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
        outState.putSerializable(EXTRA_ATTACHMENT, mAttachment);
    }

    //************************************************************************
    //**      Configuration methods
    //************************************************************************

    private void initAttachment() {
        // Catalog of fact document types. The adapter is given a hint, and position 0 is handled
        // by the listener as "no type".
        mAdapter = new CatalogAdapter(this, mEnvironment, CatalogDao.TYPE_FACT_DOCUMENT_TYPE, true);
        mAdapter.setHint(R.string.attachment_placeholder_type);

        mTypeValue.setAdapter(mAdapter);

        // Preselects the stored type. getPosition is given the type's server key, not a catalog
        // object.
        if (mAttachment != null && mAttachment.getDocumentTypePk() != null) {
            mTypeValue.setSelection(mAdapter.getPosition(mAttachment.getDocumentTypePk()), true);
        }

        mTypeValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignored while there is no attachment. Selection events before the first photo
                // therefore change nothing.
                if (mAttachment == null) {
                    return;
                }

                // Position 0 clears both the type key and the label, which makes backAction refuse
                // to leave. Any other position copies the catalog item's server key and label.
                if (position == 0) {
                    mAttachment.setDocumentTypePk(null);
                    mAttachment.setLibel(null);
                } else {
                    CatalogBeans beans = mAdapter.getItem(position);
                    mAttachment.setDocumentTypePk(beans.getServerPK());
                    mAttachment.setLibel(beans.getLabel());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Editable when there is no attachment yet, or when the appointment is open and the
        // attachment is either unsynced or not of a patient attachment type.
        mTypeValue.setEnabled(mAttachment == null || (!mSampleRecord.getAppointment().isOver()
                && (!mAttachment.isSync()
                || !isPatientAttachment(mAttachment.getDocumentTypePk()))));
    }

    /**
     * Returns true when the key matches one of the patient attachment document types found for the
     * configured appointment document type ids. A database error is only logged and gives false,
     * as does a null key.
     */
    private boolean isPatientAttachment(String documentTypePk) {
        try {
            for (CatalogBeans beans : new ThuitCatalogDaoImpl(this)
                    .findPatientAttachmentDocumentType(mEnvironment,
                            mEnvironment.getParams().getAppointmentDocumentTypeIdList())) {
                if (beans.getServerPK().equals(documentTypePk)) {
                    return true;
                }
            }
        } catch (DaoException e) {
            Log.e("fr.raldario", "Erreur lors du select", e);
        }
        return false;
    }

    //************************************************************************
    //**      Camera methods
    //************************************************************************

    public void takePhoto() {
        // The camera opens only after the camera permission is granted. Refusal shows an
        // explanatory dialog, but only while this screen is in the foreground.
        PermissionRequest.checkCameraPermission(AttachmentActivity.this,
                R.string.permission_label_camera_rationale_photo, new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        FilterActivity.Filter filterType;
                        // Maps the configured prescription filter to the camera's filter. Any
                        // value other than BLACK_WHITE or GREYSCALE falls back to ORIGINAL.
                        switch (mEnvironment.getParams().getPrescriptionFilter()) {
                            case BLACK_WHITE:
                                filterType = FilterActivity.Filter.BLACK_WHITE;
                                break;
                            case GREYSCALE:
                                filterType = FilterActivity.Filter.GREYSCALE;
                                break;
                            default:
                                filterType = FilterActivity.Filter.ORIGINAL;
                                break;
                        }

                        Intent intent = CameraActivity.newInstance(AttachmentActivity.this, true,
                                filterType, FilterActivity.Scale.SCALE4);
                        mCameraResultLauncher.launch(intent);
                    }

                    @Override
                    public void permissionRefused() {
                        if (isInForeground()) {
                            androidx.appcompat.app.AlertDialog.Builder builder =
                                    new androidx.appcompat.app.AlertDialog.Builder(
                                            AttachmentActivity.this);
                            builder.setMessage(getString(R.string.permission_error_camera))
                                    .setPositiveButton(android.R.string.ok, null);
                            androidx.appcompat.app.AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
                });
    }

    private void updatePreview() {
        // Draws only when there is a file link and the screen is started. onResume calls it again,
        // so a preview skipped while stopped is drawn on return.
        if (mAttachment != null && mAttachment.getEnclosure() != null
                && mAttachment.getEnclosure().getLink() != null && AttachmentActivity.active) {

            EnclosureBeans attachmentFile = mAttachment.getEnclosure();
            File file = new File(getFilesDir(), attachmentFile.getLink());

            String filename = attachmentFile.getOriginalFileName();
            // The type comes from the original file name, not the link. For example, "scan.PDF"
            // gives "PDF" and takes the PDF branch. A name without a dot yields the whole name,
            // because lastIndexOf returns -1 and substring then starts at 0.
            String extension =
                    filename != null ? filename.substring(filename.lastIndexOf('.') + 1) : null;

            if (extension != null && extension.equalsIgnoreCase("pdf")) {
                mImgViewAttachment.setVisibility(View.GONE);

                mPdfViewAttachment.setVisibility(View.VISIBLE);
                mPdfViewAttachment.fromFile(file);
                mPdfViewAttachment.load();
            } else {
                mImgViewAttachment.setVisibility(View.VISIBLE);
                mPdfViewAttachment.setVisibility(View.GONE);

                RequestOptions options = new RequestOptions().placeholder(
                        R.drawable.progress_horizontal_thuit);
                // Glide is not started on a destroyed activity.
                if (!isDestroyed()) {
                    Glide.with(AttachmentActivity.this).setDefaultRequestOptions(options)
                            .load(file).transition(DrawableTransitionOptions.withCrossFade())
                            .into(mImgViewAttachment);
                }
            }
        }
    }

    /**
     * Only types that belong to the patient attachment catalog are handled. Any other type, or
     * null, returns without touching any fact.
     */
    private void updateAttachment(String type) {
        if (type == null) {
            return;
        }

        if (isPatientAttachment(type)) {
            boolean valid = false;
            try {
                for (CatalogBeans beans : new ThuitCatalogDaoImpl(this)
                        .findPatientAttachmentDocumentType(mEnvironment,
                                mEnvironment.getParams().getAppointmentDocumentTypeIdList())) {
                    if (beans.getServerPK().equals(type)) {
                        valid = true;
                        break;
                    }
                }
            } catch (DaoException e) {
                Log.e("fr.raldario", "Error during find", e);
            }

            if (!valid) {
                return;
            }

            // Most recent first: only the newest attachment of this type stays open
            List<fr.raldario.core.beans.FactBeans> sortedAttachments = new ArrayList<>();

            // Gathers every fact of this type from both the patient's attachments and this
            // appointment's attachments. A fact present in both lists is added twice.
            for (fr.raldario.core.beans.FactBeans beans : mSampleRecord.getPatientAttachment()) {
                if (type.equals(beans.getDocumentTypePk())) {
                    sortedAttachments.add(beans);
                }
            }
            for (AppointmentAttachmentBeans appAttach : mSampleRecord.getAppointment()
                    .getAttachmentList()) {
                if (type.equals(appAttach.getFact().getDocumentTypePk())) {
                    sortedAttachments.add(appAttach.getFact());
                }
            }

            // Sorted by fact date, newest first. For example, facts dated day 1, day 5 and day 3
            // become day 5, day 3, day 1. The day 5 fact gets a null closing date, and the other
            // two are closed with the current time.
            Collections.sort(sortedAttachments,
                    (f1, f2) -> f2.getDateFait().compareTo(f1.getDateFait()));
            if (!sortedAttachments.isEmpty()) {
                fr.raldario.core.beans.FactBeans newest = sortedAttachments.get(0);
                for (fr.raldario.core.beans.FactBeans beans : sortedAttachments) {
                    beans.setDateO(beans.equals(newest) ? null : new Date());
                }
            }
        }
    }

    /**
     * Asks for confirmation first. Cancel only dismisses the dialog.
     */
    private void deleteAttachment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AttachmentActivity.this);
        builder.setMessage(R.string.attachment_label_delete_confirm)
                .setPositiveButton(R.string.attachment_label_delete, (dialog, which) -> {
                    if (mAttachment != null) {
                        Iterator<AppointmentAttachmentBeans> iterator =
                                mSampleRecord.getAppointment().getAttachmentList().iterator();
                        while (iterator.hasNext()) {
                            AppointmentAttachmentBeans attach = iterator.next();
                            // The matching entry is detached from the appointment (father ids
                            // cleared) and removed through the iterator, which avoids a concurrent
                            // modification error. The fact is not removed from anywhere else.
                            if (attach.getFact().equals(mAttachment)) {
                                mAttachment.setFatherId(null);
                                mAttachment.setFatherInternalId(0);
                                mAttachment = null;
                                iterator.remove();
                                break;
                            }
                        }
                    }
                    // Leaves through backAction. With mAttachment now null, only the initial type
                    // is recomputed, so the newest remaining attachment of that type is reopened
                    // before the record is returned.
                    onBackPressed();
                })
                .setNegativeButton(R.string.attachment_label_cancel,
                        (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    //************************************************************************
    //**      Intents
    //************************************************************************

    public static Intent newInstance(Context context, SampleRecord sampleRecord) {
        // Without an attachment, the screen opens the camera at once to create a new one.
        Intent intent = new Intent(context, AttachmentActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(AttachmentActivity.EXTRA_RECORD, sampleRecord);

        intent.putExtras(extras);

        return intent;
    }

    /**
     * Opens an existing attachment for viewing, retyping, retaking or deletion, subject to the
     * appointment and sync rules above.
     */
    public static Intent newInstance(Context context, SampleRecord sampleRecord, FactBeans attachment) {
        Intent intent = new Intent(context, AttachmentActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(AttachmentActivity.EXTRA_RECORD, sampleRecord);
        extras.putSerializable(AttachmentActivity.EXTRA_ATTACHMENT, attachment);

        intent.putExtras(extras);

        return intent;
    }
}
