/*
 * Hosts the capture view from the IDCheck.io SDK, rebuilds and starts it on each resume, and hands
 * a serializable Patient back to the caller when a capture yields a document. The activity
 * registers itself as the builder's listener, so results and errors both arrive through
 * onIdcheckioInteraction. Callers launch it with newInstance and read the patient from the result
 * intent under EXTRA_PATIENT.
 */
package fr.raldario.thuit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.welnolin.idcheckio.sdk.bean.DataRequirement;
import com.welnolin.idcheckio.sdk.bean.DocumentType;
import com.welnolin.idcheckio.sdk.bean.Extraction;
import com.welnolin.idcheckio.sdk.bean.FaceDetection;
import com.welnolin.idcheckio.sdk.bean.Orientation;
import com.welnolin.idcheckio.sdk.component.IdcheckioView;
import com.welnolin.idcheckio.sdk.interfaces.ErrorMsg;
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteraction;
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioInteractionInterface;
import com.welnolin.idcheckio.sdk.interfaces.result.IdcheckioResult;

import fr.raldario.thuit.R;
import fr.raldario.thuit.activities.utils.ThuitActivity;
import fr.raldario.thuit.idcheckio.Patient;

public class IdcheckioActivity extends ThuitActivity implements IdcheckioInteractionInterface {

    /**
     * Key of the serialized Patient in the result intent extras; it is only present when the
     * result code is RESULT_OK.
     */
    public static final String EXTRA_PATIENT = "fr.raldario.thuit.activities.IdcheckioActivity.patient";

    private IdcheckioView mIdcheckioView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_idcheckio);

        getSupportActionBar().hide();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new view is built on every resume and replaces whatever fragment is in capture_layout,
        // so coming back from the background restarts the capture from scratch.
        IdcheckioView.Builder builder = new IdcheckioView.Builder();

        //configuration of the document type used on this capture
        builder.docType(DocumentType.ID);

        // decoded extraction of the ID card front, without face detection
        builder.sideOneExtraction(new Extraction(DataRequirement.DECODED, FaceDetection.DISABLED));

        builder.orientation(Orientation.LANDSCAPE);
        builder.listener(this);
        builder.orientation(Orientation.LANDSCAPE);

        mIdcheckioView = builder.build();

        getSupportFragmentManager().beginTransaction().replace(R.id.capture_layout, mIdcheckioView).commit();

        mIdcheckioView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the capture whenever the activity leaves the screen; onResume then builds a fresh
        // view.
        mIdcheckioView.stop(false);
    }

    @Override
    public void onIdcheckioInteraction(IdcheckioInteraction idcheckioInteraction, Object o) {
        // Only a RESULT carrying an IdcheckioResult with a document closes the activity; a result
        // without a document leaves the capture screen open.
        if (idcheckioInteraction == IdcheckioInteraction.RESULT && o instanceof IdcheckioResult) {
            IdcheckioResult result = (IdcheckioResult) o;
            if (result.getDocument() != null) {
                Patient patient = new Patient(this, result);
                Bundle bundle = new Bundle();
                bundle.putSerializable(EXTRA_PATIENT, patient);

                Intent intent = new Intent();
                intent.putExtras(bundle);

                // This is the only place a result is set, so the caller sees RESULT_OK only
                // together with a patient.
                setResult(RESULT_OK, intent);
                finish();
            }

        } else if (idcheckioInteraction == IdcheckioInteraction.ERROR && isInForeground()) {
            // Errors are shown only while the activity is in the foreground, and pressing OK
            // finishes it without setting a result.
            new AlertDialog.Builder(this)
                    .setMessage(((ErrorMsg) o).getMessage())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                    .create().show();
        }
    }

    /**
     * Builds the launch intent, which carries no extras.
     */
    public static Intent newInstance(Context context) {
        return new Intent(context, IdcheckioActivity.class);
    }

}
