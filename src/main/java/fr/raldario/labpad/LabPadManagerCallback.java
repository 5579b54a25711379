/*
 * Receives device lists, either the bonded batch or a single scanned pad, and LE scan error codes.
 */
package fr.raldario.labpad;

import java.util.List;

public interface LabPadManagerCallback {

    void onScanResult(LabPadManager manager, List<LabPad> devices);
    void onScanFailed(int errorCode);

}
