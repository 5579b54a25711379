package fr.raldario.thuit.activities.analysis;

import java.io.File;

/**
 * Callbacks from the result dialog for actions the caller carries out: taking a picture and
 * viewing it full screen.
 */
public interface AnalysisDmdivResultDialogListener {
    /**
     * Take photo buton was clicked.
     * @param dialog dialog which requested photo
     */
    void onTakePicturePress(AnalysisDmdivResultDialog dialog);

    /**
     * Fullscreen button was clicked.
     * @param dialog dialog which requested fullscreen
     * @param pictureFile picture file to open
     */
    void onFullScreen(AnalysisDmdivResultDialog dialog, File pictureFile);
}
