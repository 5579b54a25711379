/*
 * Shows a list of biology analyses for a sample record and lets the user tap each one in or out of
 * the record's appointment. A tap goes through the selection listener to add() or remove(). add()
 * may open a comment dialog and then a result dialog; saving the result dialog creates or updates
 * a result entry and can attach a photo taken through the camera launcher. After each change the
 * record is pushed back to the hosting AnalysisPagerActivity, so the host must be that activity
 * because getActivity() is cast to it. Subclasses supply the adapter, and the record is read from
 * the arguments or saved state and written back on save.
 */
package fr.raldario.thuit.activities.analysis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import fr.raldario.core.beans.EnclosureBeans;
import fr.raldario.core.dao.CatalogDao;
import fr.raldario.core.log.LogLevel;
import fr.raldario.core.log.Logger;
import fr.raldario.slc_med_core.beans.BiologyAnalysisBeans;
import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.CameraActivity;
import fr.raldario.thuit.activities.FilterActivity;
import fr.raldario.thuit.activities.ImageFullScreenActivity;
import fr.raldario.thuit.activities.analysis.adapter.BioAnalysisAdapter;
import fr.raldario.thuit.activities.utils.SelectedListener;
import fr.raldario.thuit.activities.utils.ThuitFragment;
import fr.raldario.thuit.record.SampleRecord;
import fr.raldario.thuit.sync.FileSync;
import fr.raldario.thuit_core.beans.AnalysisBeans;
import fr.raldario.thuit_core.beans.AppointmentBeans;
import fr.raldario.thuit_core.beans.DmdivResultBeans;
import fr.raldario.thuit_core.beans.ThuitParamsBeans;
import fr.raldario.thuit_core.environment.Environment;

import java.io.File;
import java.util.Date;

public abstract class AnalysisFragment extends ThuitFragment {

    /**
     * Key for the serialized SampleRecord in both the fragment arguments and the saved-state
     * bundle.
     */
    public static final String EXTRA_RECORD = "fr.raldario.thuit.activities.analysis.AnalysisFragment.record";

    protected View mView;

    /**
     * Record being edited; protected so AnalysisPagerActivity can replace it with its own copy
     * when this page is selected.
     */
    protected SampleRecord mSampleRecord;

    /**
     * Result dialog opened most recently, kept so the camera callback can hand it the new photo;
     * each requestDmdivResult call replaces it.
     */
    private AnalysisDmdivResultDialog mResultAnalysisDialog;

    private BioAnalysisAdapter mAdapter;

    private SelectedListener selectedListener = new SelectedListener() {

        @Override
        public boolean onLongPressItem(Context context, Environment environment, View view, int position) {
            // A long press opens the detail screen for the item and returns true to consume the
            // event.
            BiologyAnalysisBeans biologyAnalysisBeans = getAdapter().getItem(position);
            Intent detailles = AnalysisDetailActivity.newIntance(context, mEnvironment, biologyAnalysisBeans);
            context.startActivity(detailles);
            return true;
        }

        @Override
        public void onSelectedItem(Context context, Environment environment, View view, int position) {
            BiologyAnalysisBeans biologyAnalysisBeans = getAdapter().getItem(position);
            // Add or remove from record
            AnalysisBeans analysisBeans = mSampleRecord.getAnalysis(biologyAnalysisBeans);
            boolean refresh;
            if (analysisBeans == null) {
                refresh = add(biologyAnalysisBeans, position);
            } else {
                refresh = remove(biologyAnalysisBeans, analysisBeans);
            }

            // Refresh only when the record really changed: add() returns false for refused
            // deferred analyses, and remove() returns false when canBeRemove refuses.
            if (refresh) {
                // Notify that the item is updated
                getAdapter().notifyItemChanged(biologyAnalysisBeans);
                ((AnalysisPagerActivity) getActivity()).setSampleRecord(mSampleRecord);
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_analysis_list, container, false);

        // After recreation the saved state takes precedence over the original arguments, so edits
        // survive; on first creation the arguments must hold EXTRA_RECORD.
        Bundle infos = savedInstanceState == null ? getArguments() : savedInstanceState;
        mSampleRecord = (SampleRecord) infos.get(EXTRA_RECORD);

        // mSampleRecord must be set before this call, because a subclass may build its adapter
        // here from the record.
        mAdapter = getAdapter();
        RecyclerView recyclerView = mView.findViewById(R.id.analysis_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The sticky header decoration takes its header views from the same adapter the list uses.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setSelectedListener(selectedListener);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registered as a field initializer so registration happens while the fragment is being
     * created, before it starts, as the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> mResultAnalysisCameraResultLauncher
            = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                // The camera returns a file path under this extra; the path serves as both link
                // and original name, and the enclosure starts as not uploaded and not synced.
                String path = data.getStringExtra("fr.raldario.thuit.activities.CameraActivity.filename");
                EnclosureBeans enclosureBeans = new EnclosureBeans();
                enclosureBeans.setLink(path);
                enclosureBeans.setOriginalFileName(path);
                enclosureBeans.setUploaded(false);
                enclosureBeans.setSync(false);
                // With no result dialog to receive it, the photo is not attached anywhere.
                if (mResultAnalysisDialog != null) {
                    mResultAnalysisDialog.setNewEnclosure(enclosureBeans);
                }
            }
        }
    });

    private AnalysisDmdivResultDialogListener mAnalysisDmdivResultDialogListener = new AnalysisDmdivResultDialogListener() {
        @Override
        public void onTakePicturePress(AnalysisDmdivResultDialog dialog) {
            // Maps the prescription filter from the params to a camera filter; any other value
            // falls through to ORIGINAL.
            ThuitParamsBeans.PrescriptionFilter prescriptionFilter = mEnvironment.getParams().getPrescriptionFilter();
            FilterActivity.Filter filter;
            switch (prescriptionFilter) {
                case GREYSCALE:
                    filter = FilterActivity.Filter.GREYSCALE;
                    break;
                case BLACK_WHITE:
                    filter = FilterActivity.Filter.BLACK_WHITE;
                    break;
                default:
                    filter = FilterActivity.Filter.ORIGINAL;
            }
            // The result comes back through mResultAnalysisCameraResultLauncher, which passes the
            // file to the open result dialog.
            Intent intent =
                    CameraActivity.newInstance(getContext(), true, filter, FilterActivity.Scale.SCALE4);
            mResultAnalysisCameraResultLauncher.launch(intent);
        }

        @Override
        public void onFullScreen(AnalysisDmdivResultDialog dialog, File file) {
            // A null file means there is no image to show, so nothing is started.
            if (file != null) {
                startActivity(ImageFullScreenActivity.newInstance(getContext(), file.getAbsolutePath()));
            }
        }
    };


    /**
     * Cas traité :
     * - Ajoute d'une analyse avec résultat différé
     * - Ajoute d'une analyse simple
     */
    private boolean add(BiologyAnalysisBeans analysis, int position) {
        boolean refresh;
        // Cas ou on a un résultat on différé
        AppointmentBeans a = mSampleRecord.getAppointment();
        // Refuses the add when the appointment's pre-request is the deferred-result one and the
        // analysis has a result entered in one of the four deferred modes; for example, a deferred
        // pre-request with INPUT_MODE_DEFFERED_PAD returns false and the record is left unchanged.
        if (CatalogDao.PRE_REQUEST_DEFERRED_RESULT.equals(a.getPreRequestId())
                && !CatalogDao.NO_RESULT.equals(analysis.getResultId())
                && (analysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_PAD)
                || analysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_PAD_PHOTO)
                || analysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX)
                || analysis.getInputModeResultId().equals(CatalogDao.INPUT_MODE_DEFFERED_BIOSYNEX_PHOTO))) {
            return false;
        }

        refresh = true;
        // The new link holds the analysis, its server PK and the appointment. There is no
        // duplicate check here; the selection listener only calls add() when getAnalysis returned
        // null.
        AnalysisBeans analysisBeans = new AnalysisBeans();
        analysisBeans.setAnalysis(analysis);
        analysisBeans.setAnalysisPK(analysis.getServerPK());
        analysisBeans.setAppointment(a);

        a.getAnalysisList().add(analysisBeans);

        // An analysis with a value choice asks for a comment once per record, and the answered
        // mark stops it asking again. The comment dialog then opens the result dialog itself, so
        // the else branch covers only analyses that skip the comment.
        if (analysis.getValueChoice() != null && !mSampleRecord.isAnalysisAnswered(analysis)) {
            commentAnalysis(analysis);
            mSampleRecord.addAnalysisAnswered(analysis);
        } else {
            // The result dialog is shown only for analyses that have a result and use direct
            // manual input, with or without a photo.
            if (!CatalogDao.NO_RESULT.equals(analysis.getResultId())
                    && (CatalogDao.INPUT_MODE_DIRECT_MANUAL.equals(analysis.getInputModeResultId())
                    || CatalogDao.INPUT_MODE_DIRECT_MANUAL_PHOTO.equals(analysis.getInputModeResultId()))) {
                requestDmdivResult(analysis);
            }
        }

        Logger.log(LogLevel.DEBUG, getContext(), mEnvironment, "Analysis added " + analysisBeans.getAnalysis().getCode(), getClass(), "add");
        // Always true at this point; only the refused case above returns false.
        return refresh;
    }

    private void commentAnalysis(BiologyAnalysisBeans analysis) {
        Activity activity = getActivity();
        AnalysisCommentDialog commentDialog = new AnalysisCommentDialog(activity, analysis);

        commentDialog.setTitle(analysis.getLabel());
        commentDialog.setOnSaveListener((dialog, which) -> {
            // Stores the comment on the first link whose PK matches the analysis server PK; empty
            // input leaves any existing comment as it was.
            for (AnalysisBeans analysisSearch : mSampleRecord.getAppointment().getAnalysisList()) {
                if (analysisSearch.getAnalysisPK().equals(analysis.getServerPK())) {
                    if (!commentDialog.getInput().getText().toString().isEmpty()) {
                        analysisSearch.setComment(commentDialog.getInput().getText().toString());
                    }
                    break;
                }
            }
            ((AnalysisPagerActivity) getActivity()).setSampleRecord(mSampleRecord);
            // Redraws the row after the host has the updated record, so the comment shows at once.
            getAdapter().notifyItemChanged(analysis);

            // Same test as in add(), so the result dialog follows the comment whether it is saved
            // or cancelled.
            if (!CatalogDao.NO_RESULT.equals(analysis.getResultId())
                    && (CatalogDao.INPUT_MODE_DIRECT_MANUAL.equals(analysis.getInputModeResultId())
                    || CatalogDao.INPUT_MODE_DIRECT_MANUAL_PHOTO.equals(analysis.getInputModeResultId()))) {
                requestDmdivResult(analysis);
            }
        });
        commentDialog.setOnCancelListener((dialog, which) -> {
            // Cancelling the comment keeps the analysis in the record; only the comment is
            // skipped.
            dialog.cancel();
            if (!CatalogDao.NO_RESULT.equals(analysis.getResultId())
                    && (CatalogDao.INPUT_MODE_DIRECT_MANUAL.equals(analysis.getInputModeResultId())
                    || CatalogDao.INPUT_MODE_DIRECT_MANUAL_PHOTO.equals(analysis.getInputModeResultId()))) {
                requestDmdivResult(analysis);
            }
        });
        commentDialog.show();
    }

    private void requestDmdivResult(BiologyAnalysisBeans biologyAnalysisBeans) {
        // Dialog built for this analysis with no initial value; the field lets the camera callback
        // reach it.
        mResultAnalysisDialog = new AnalysisDmdivResultDialog(this, mEnvironment, biologyAnalysisBeans, null);
        mResultAnalysisDialog.setOnSaveListener((dialog, which) -> {
            // Reuses the existing result entry for this analysis. Otherwise a new one is appended
            // to the appointment and tagged with DMDIV_TROD_DIVERS, the LOINC code, the
            // appointment uuid and the analysis server id.
            DmdivResultBeans dmdivResultBeans = mSampleRecord.getDmdivResult(biologyAnalysisBeans);
            if (dmdivResultBeans == null) {
                dmdivResultBeans = new DmdivResultBeans();
                mSampleRecord.getAppointment().getDmdivResultList().add(dmdivResultBeans);
                dmdivResultBeans.setDmdivId(CatalogDao.DMDIV_TROD_DIVERS);
                dmdivResultBeans.setDmdivAnalysisCode(biologyAnalysisBeans.getLoincCode());
                dmdivResultBeans.setAppointmentOid(mSampleRecord.getAppointment().getUuid());
                dmdivResultBeans.setAnalysisId(biologyAnalysisBeans.getServerId());
            }
            // The result date is reset to now on every save, not only when the entry is created.
            dmdivResultBeans.setResultDate(new Date());

            // The stored value depends on the result kind: covid stores the dialog's covid result
            // id as text with type code 10, numeric stores the number text with type code 1, and
            // any other kind leaves the value unchanged.
            if (CatalogDao.RESULT_COVID.equals(biologyAnalysisBeans.getResultId())) {
                dmdivResultBeans.setResultValue1(mResultAnalysisDialog.getCovidResultId().toString());
                dmdivResultBeans.setResultType1(10);
            } else if (CatalogDao.RESULT_NUM.equals(biologyAnalysisBeans.getResultId())) {
                dmdivResultBeans.setResultValue1(mResultAnalysisDialog.getNumResult());
                dmdivResultBeans.setResultType1(1);
            }

            // The enclosure is set and sent through FileSync only when a photo was taken while
            // this dialog was open.
            EnclosureBeans enclosureBeans = mResultAnalysisDialog.getNewEnclosure();
            if (enclosureBeans != null) {
                dmdivResultBeans.setEnclosure(mResultAnalysisDialog.getNewEnclosure());
                new FileSync(getActivity(), mEnvironment).execute(dmdivResultBeans.getEnclosure());
                Logger.log(LogLevel.DEBUG, getActivity(), mEnvironment, "New enclosure", getClass(), "requestResult");
            }
        });
        // Cancelling the result undoes the add through remove(), which still depends on
        // canBeRemove; the row and the host are refreshed either way.
        mResultAnalysisDialog.setOnCancelListener((dialog, which) -> {
            AnalysisBeans remove = mSampleRecord.getAnalysis(biologyAnalysisBeans);
            remove(biologyAnalysisBeans, remove);
            getAdapter().notifyItemChanged(biologyAnalysisBeans);
            ((AnalysisPagerActivity) getActivity()).setSampleRecord(mSampleRecord);
        });
        mResultAnalysisDialog.setListener(mAnalysisDmdivResultDialogListener);
        mResultAnalysisDialog.show();
    }

    /**
     * canBeRemove decides whether removal is allowed. When it is, the answered mark is cleared so
     * the comment is asked again on the next add, and the link and its result entry are dropped.
     * The decision is returned so the caller knows whether to refresh.
     */
    public boolean remove(BiologyAnalysisBeans analysis, AnalysisBeans analysisBeans) {
        boolean refresh;
        if ((refresh = mSampleRecord.canBeRemove(getContext(), analysisBeans, mEnvironment))) {
            mSampleRecord.removeAnalysisAnswered(analysis);
            mSampleRecord.getAppointment().getAnalysisList().remove(analysisBeans);
            DmdivResultBeans dmdivResultBeans = mSampleRecord.getDmdivResult(analysis);
            if (dmdivResultBeans != null) {
                mSampleRecord.getAppointment().getDmdivResultList().remove(dmdivResultBeans);
            }
            Logger.log(LogLevel.DEBUG, getContext(), mEnvironment, "Analysis deleted " + analysisBeans.getAnalysis().getCode(), getClass(), "remove");
        }
        return refresh;
    }

    /**
     * Called many times, including inside listeners that notify the list, so it must return the
     * instance attached to the RecyclerView or updates reach an adapter nobody shows.
     */
    protected abstract BioAnalysisAdapter getAdapter();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the current record, edits included, for recreation.
        outState.putSerializable(EXTRA_RECORD, mSampleRecord);
    }

}
