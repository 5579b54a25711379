/*
 * Shows a non-cancelable dialog for entering one biology analysis result and, for photo input
 * modes, attaching a photo of it. show() inflates the layout, fills the analysis header, then
 * shows either a grid of COVID result choices loaded from the catalog or a free-text numeric
 * field, chosen by the analysis result type. The chosen value (mNewCovidResultId or mNumResult)
 * and any new photo (mNewEnclosure) are kept in fields that the caller reads back through the
 * getters. Photo capture and full-screen viewing go through AnalysisDmdivResultDialogListener;
 * after a capture, the caller hands the photo back with setNewEnclosure. The positive button stays
 * disabled until the required result, and in photo modes the photo, are present.
 */
package fr.raldario.thuit.activities.analysis;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import fr.raldario.core.beans.CatalogBeans;
import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.dao.sql.CatalogDaoImpl;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.PermissionRequest;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.List;

import pl.tajchert.nammu.PermissionCallback;

/**
 * Listener setters must be called before show(), because show() reads them once when wiring the
 * buttons, and setListener must be called before the camera or full-screen controls are used.
 */
public class AnalysisDmdivResultDialog {
    private final Activity mContext;
    private final BiologyAnalysisBeans mBiologyAnalysis;
    /**
     * Previously saved result, may be null; its values prefill the inputs and its enclosure counts
     * as an existing photo.
     */
    private final DmdivResultBeans mDmdivResult;
    /**
     * Created in the constructor so that titles and listeners can be set on it before show()
     * creates the dialog.
     */
    private final AlertDialog.Builder mBuilder;
    private final Environment mEnvironment;

    private AlertDialog mDialog;
    private LinearLayout mInputCatLayout;
    /**
     * Catalog entries behind the COVID choice buttons; filled only by showCovidResult, so it stays
     * null for numeric results.
     */
    private List<CatalogBeans> mCovidResultCatalogs;
    private EnclosureBeans mNewEnclosure;
    /**
     * Numeric result text; seeded from the saved result in show() and then replaced on every
     * keystroke.
     */
    private String mNumResult;
    /**
     * Server id of the COVID choice tapped in this session; null until the user taps one, even
     * when a saved result exists.
     */
    private Long mNewCovidResultId;
    private AnalysisDmdivResultDialogListener mListener;

    private DialogInterface.OnClickListener mOnSaveListener;
    private DialogInterface.OnClickListener mOnCancelListener;
    private DialogInterface.OnClickListener mOnCancelAppointmentListener;


    public AnalysisDmdivResultDialog(@NonNull Activity fragmentActivity, @NonNull Environment environment,
                                     @NonNull BiologyAnalysisBeans biologyAnalysis, DmdivResultBeans dmdivResult) {
        mContext = fragmentActivity;
        mBuilder = new AlertDialog.Builder(mContext);
        mEnvironment = environment;
        mBiologyAnalysis = biologyAnalysis;
        mDmdivResult = dmdivResult;
    }

    public AnalysisDmdivResultDialog(@NonNull final Fragment fragment, @NonNull final Environment environment,
                                     @NonNull final BiologyAnalysisBeans biologyAnalysis, final DmdivResultBeans dmdivResult) {
        // Delegates with the fragment's host activity, so the fragment must be attached when this
        // runs.
        this(fragment.getActivity(), environment, biologyAnalysis, dmdivResult);
    }

    public EnclosureBeans getNewEnclosure() {
        return mNewEnclosure;
    }

    /**
     * Called after a capture requested through onTakePicturePress; the photo label and full-screen
     * button are refreshed straight away, so show() must already have run.
     */
    public void setNewEnclosure(final EnclosureBeans pictureEnclosureBeans) {
        this.mNewEnclosure = pictureEnclosureBeans;
        updateEnclosure();
    }

    public void setListener(AnalysisDmdivResultDialogListener listener) {
        this.mListener = listener;
    }

    public Long getCovidResultId(){
        return mNewCovidResultId;
    }

    public String getNumResult(){
        return mNumResult;
    }

    public void show() {
        mBuilder.setView(R.layout.dialog_analysis_dmdiv_result);
        mBuilder.setTitle(R.string.analysis_dialog_result_title_result);
        mBuilder.setCancelable(false);
        // The dialog's views are only available after show(), so every findViewById below depends
        // on mDialog.show() running first.
        mDialog = mBuilder.create();
        // hide keyboard upon start
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mDialog.show();

        // showInfo disables the positive button before the result and camera sections can
        // re-enable it, so it must run first.
        showInfo();
        showCamera();
        // Only one result section is made visible; for any other result type neither input is
        // shown and the positive button stays disabled.
        if (CatalogDao.RESULT_COVID.equals(mBiologyAnalysis.getResultId())) {
            showCovidResult();
        } else if (CatalogDao.RESULT_NUM.equals(mBiologyAnalysis.getResultId())) {
            if (mDmdivResult != null) {
                mNumResult = mDmdivResult.getResultValue1();
            }
            showNumResult();
        }

        // Each custom button is shown only when its listener was set and reports a fixed code to
        // it: 0 for save, 1 for cancel, 2 for cancel appointment. The dialog is dismissed
        // afterwards unless the listener already dismissed it.
        AppCompatButton dialogSave = mDialog.findViewById(R.id.dialog_analysis_save);
        if (mOnSaveListener != null) {
            dialogSave.setVisibility(View.VISIBLE);
            dialogSave.setOnClickListener(v -> {
                mOnSaveListener.onClick(mDialog, 0);
                if (mDialog.isShowing()) mDialog.dismiss();
            });
        }

        AppCompatButton dialogCancel = mDialog.findViewById(R.id.dialog_analysis_cancel);
        if (mOnCancelListener != null) {
            dialogCancel.setVisibility(View.VISIBLE);
            dialogCancel.setOnClickListener(v -> {
                mOnCancelListener.onClick(mDialog, 1);
                if (mDialog.isShowing()) mDialog.dismiss();
            });
        }

        AppCompatButton dialogCancelAppointment = mDialog.findViewById(R.id.dialog_analysis_cancel_appointment);
        if (mOnCancelAppointmentListener != null) {
            dialogCancelAppointment.setVisibility(View.VISIBLE);
            dialogCancelAppointment.setOnClickListener(v -> {
                mOnCancelAppointmentListener.onClick(mDialog, 2);
                if (mDialog.isShowing()) mDialog.dismiss();
            });
        }
    }

    private void showInfo(){
        final TextView externalId = mDialog.findViewById(R.id.dialog_analysis_external_id);
        final TextView label = mDialog.findViewById(R.id.dialog_analysis_label);
        final TextView loinc = mDialog.findViewById(R.id.dialog_analysis_loinc);

        // Without a saved product id the ID line is hidden entirely rather than left empty.
        if (mDmdivResult != null && mDmdivResult.getProductExternalPk() != null) {
            externalId.setText(String.format("ID %s", mDmdivResult.getProductExternalPk()));
        } else {
            externalId.setVisibility(View.GONE);
        }

        label.setText(mBiologyAnalysis.getLabel());
        if (mBiologyAnalysis.getLoincCode() != null)
            loinc.setText(String.format("(%s)", mBiologyAnalysis.getLoincCode()));

        // Disabled here so that only the result and photo steps can enable it.
        mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    private void showCovidResult(){
        final RelativeLayout covidResultLayout = mDialog.findViewById(R.id.dialog_analysis_covid_result_layout);
        covidResultLayout.setVisibility(View.VISIBLE);
        mInputCatLayout = mDialog.findViewById(R.id.dialog_analysis_input_cat);
        // The choices come from the catalog table filtered by the COVID result type for the
        // current environment.
        mCovidResultCatalogs = new CatalogDaoImpl(mContext)
                .findByType(mEnvironment, CatalogDao.TYPE_COVID_RESULT);

        LinearLayout.LayoutParams params;
        LinearLayout ll = null;
        // Buttons are laid out two per row: each even index opens a new horizontal row with weight
        // sum 2, and each button takes weight 1 at zero width. For example, three catalogs give
        // rows [0, 1] and [2], where the last button fills half its row.
        for (int i = 0; i < mCovidResultCatalogs.size(); i++) {
            final CatalogBeans catalog = mCovidResultCatalogs.get(i);
            Button button = new Button(mContext);
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(8, 8 , 8, 8);
            button.setLayoutParams(params);

            if((i & 1) == 0) {
                ll = new LinearLayout(mContext);
                ll.setWeightSum(2);
                params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.setLayoutParams(params);
                mInputCatLayout.addView(ll);
            }

            button.setText(catalog.getLabel());
            button.setTransformationMethod(null);
            button.setSelected(false);
            button.setBackgroundColor(Color.WHITE);
            button.setTextColor(ContextCompat.getColor(mContext, R.color.constant_mandatory_gradient));
            button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            // The server id is used as the tag so updateResult can find this button again with
            // findViewWithTag.
            button.setTag(catalog.getServerId());
            button.setOnClickListener(view -> {
                mNewCovidResultId = catalog.getServerId();
                updateResult();
            });
            ll.addView(button);
        }

        // Highlights a previously saved choice; updateResult reads it from the saved result value
        // because no new choice exists yet.
        if (mDmdivResult != null && mDmdivResult.getResultValue1() != null)
            updateResult();
    }

    private void showCamera(){
        final RelativeLayout cameraLayout = mDialog.findViewById(R.id.dialog_analysis_camera_layout);
        
        // The camera section appears only for the three photo input modes; getInputModeResultId()
        // must not be null, since equals is called on it.
        if (mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DIRECT_MANUAL_PHOTO) ||
                mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_PAD_PHOTO) ||
                mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX_PHOTO)) {

            final ImageButton cameraButton = mDialog.findViewById(R.id.dialog_analysis_camera_button);
            final TextView cameraInfo = mDialog.findViewById(R.id.dialog_analysis_camera_info);

            cameraButton.setOnClickListener(v -> takePhoto());
            cameraInfo.setOnClickListener(v -> takePhoto());

            // A photo already stored with the saved result is shown as taken right away.
            if (mDmdivResult != null && mDmdivResult.getEnclosure() != null) {
                updateEnclosure();
            }

        } else {
            cameraLayout.setVisibility(View.GONE);
        }
    }

    private void showNumResult(){
        final RelativeLayout numResultLayout = mDialog.findViewById(R.id.dialog_analysis_num_result_layout);
        numResultLayout.setVisibility(View.VISIBLE);

        final EditText input = (EditText) mDialog.findViewById(R.id.dialog_analysis_input_num);

        // The text is set before the watcher is attached, so prefilling does not trigger
        // onTextChanged; mNumResult was already seeded in show().
        if (mDmdivResult != null && mDmdivResult.getResultValue1() != null) {
            input.setText(mDmdivResult.getResultValue1());
        }

        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mNumResult = charSequence.toString();
                updateNumResultOkButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        // Sets the initial button state from the prefilled value.
        updateNumResultOkButton();
    }

    private void updateNumResultOkButton(){
        // In photo modes the positive button follows a non-empty value only once a new or saved
        // photo exists; in other modes a non-empty value alone is enough.
        if (mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DIRECT_MANUAL_PHOTO) ||
                mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_PAD_PHOTO) ||
                mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX_PHOTO)) {
            if (mNewEnclosure != null || (mDmdivResult != null && mDmdivResult.getEnclosure() != null)) {
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mNumResult != null && !mNumResult.isEmpty());
            } else {
                mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(mNumResult != null && !mNumResult.isEmpty());
            }
        } else {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(mNumResult != null && !mNumResult.isEmpty());
        }
    }

    /**
     * On permission grant the listener handles the capture itself; the dialog learns of the photo
     * only when the caller calls setNewEnclosure.
     */
    public void takePhoto() {
        PermissionRequest.checkCameraPermission(mContext, R.string.permission_label_camera_rationale_photo,
                new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        mListener.onTakePicturePress(AnalysisDmdivResultDialog.this);
                    }

                    @Override
                    public void permissionRefused() {
                        new AlertDialog.Builder(mContext)
                                .setMessage(mContext.getString(R.string.permission_error_camera))
                                .setPositiveButton(android.R.string.ok, null)
                                .create().show();
                    }
                });
    }

    /**
     * Marks the photo as taken and points the full-screen button at the picture file.
     */
    private void updateEnclosure() {
        final TextView cameraInfo = mDialog.findViewById(R.id.dialog_analysis_camera_info);
        cameraInfo.setText(R.string.analysis_dialog_result_photo_taken);
        cameraInfo.setTextColor(ContextCompat.getColor(mContext, R.color.primary_text));

        final ImageView fullScreenButton = mDialog.findViewById(R.id.dialog_analysis_fullscreen_button);
        File pictureFile = null;

        // A newly captured photo takes priority over the saved one; both links are resolved
        // relative to the app's private files directory. When neither has a link, the listener
        // receives a null file.
        if (mNewEnclosure != null) {
            pictureFile = new File(mContext.getFilesDir(), mNewEnclosure.getLink());
        } else if (mDmdivResult != null && mDmdivResult.getEnclosure() != null && mDmdivResult.getEnclosure().getLink() != null) {
            pictureFile = new File(mContext.getFilesDir(), mDmdivResult.getEnclosure().getLink());
        }

        final File finalPictureFile = pictureFile;
        fullScreenButton.setOnClickListener(v -> mListener.onFullScreen(this, finalPictureFile));
        fullScreenButton.setVisibility(View.VISIBLE);

        // With the photo present, the positive button is enabled as soon as any result is set,
        // whether new COVID choice, numeric text or saved value.
        if (mNumResult != null || mNewCovidResultId != null || (mDmdivResult != null && mDmdivResult.getResultValue1() !=null)) {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }

    private void updateResult() {
        // A new choice wins over the saved one. The saved resultValue1 is parsed as the catalog
        // server id, so it must hold digits; for example "12" selects the button tagged 12.
        Long resultId = mNewCovidResultId;
        if (resultId == null && mDmdivResult != null && mDmdivResult.getResultValue1() != null)
            resultId = Long.parseLong(mDmdivResult.getResultValue1());

        for (CatalogBeans catalog : mCovidResultCatalogs) {
            Button button = mInputCatLayout.findViewWithTag(catalog.getServerId());

            // Exactly the matching button gets the filled style and checkbox icon; all others are
            // reset, so tapping a second choice clears the first.
            if (catalog.getServerId().equals(resultId)) {
                button.setSelected(true);
                button.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary_text));
                button.setTextColor(Color.WHITE);
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bt_checkbox_checked, 0, 0, 0);

            } else {
                button.setSelected(false);
                button.setTextColor(ContextCompat.getColor(mContext, R.color.primary_text));
                button.setBackgroundColor(Color.WHITE);
                button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // Choosing a result enables the positive button at once outside photo modes; in photo
        // modes it waits for a new or saved photo.
        if (mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DIRECT_MANUAL_PHOTO) ||
                mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_PAD_PHOTO) ||
                mBiologyAnalysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX_PHOTO)) {
            if (mNewEnclosure != null || (mDmdivResult != null && mDmdivResult.getEnclosure() != null)) {
                mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        } else {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        }
    }


    public void setTitle(CharSequence title) {
        mBuilder.setTitle(title);
    }

    public void setTitle(int title) {
        mBuilder.setTitle(title);
    }

    /**
     * Returns the shared builder rather than this dialog, so chained calls continue on the
     * builder.
     */
    public AlertDialog.Builder setOnSaveListener(DialogInterface.OnClickListener listener) {
        mOnSaveListener = listener;
        return mBuilder;
    }

    public AlertDialog.Builder setOnCancelListener(DialogInterface.OnClickListener cancelListener) {
        mOnCancelListener = cancelListener;
        return mBuilder;
    }

    public AlertDialog.Builder setOnCancelAppointmentListener(DialogInterface.OnClickListener cancelListener) {
        mOnCancelAppointmentListener = cancelListener;
        return mBuilder;
    }
}
