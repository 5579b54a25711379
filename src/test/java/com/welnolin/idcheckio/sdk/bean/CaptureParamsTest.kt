/*
 * Checks how CaptureParams derives per-step parameter sets from one base set that describes an ID
 * scan. The params helper builds that base with a given SCAN_BOTH_SIDES value and a given side-two
 * extraction, while side one always asks for no data and for face detection. The tests call the
 * build methods for side one, side two and the video scan. They check that each derived set stands
 * alone and that the base keeps its own values.
 */
package com.welnolin.idcheckio.sdk.bean

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CaptureParamsTest {

    /**
     * Side one's extraction is fixed and differs from both side-two values used below, so an
     * assert can tell which side's extraction landed in a slot.
     */
    private fun params(scanBothSides: Forceable, side2: Extraction) = CaptureParams().apply {
        documentType = DocumentType.ID
        addParameter(EnumParameters.SCAN_BOTH_SIDES, scanBothSides)
        addParameter(EnumParameters.SIDE_1_EXTRACTION, Extraction(DataRequirement.DISABLED, FaceDetection.ENABLED))
        addParameter(EnumParameters.SIDE_2_EXTRACTION, side2)
    }

    @Test
    fun eachSideIsScannedAloneWithItsOwnExtraction() {
        // Two side-two extractions, one decoding data and one asking for nothing, show that the
        // split does not depend on what side two asks for.
        for (side2 in listOf(Extraction(DataRequirement.DECODED, FaceDetection.DISABLED),
                             Extraction(DataRequirement.DISABLED, FaceDetection.DISABLED))) {
            val base = params(Forceable.ENABLED, side2)

            val side1 = base.buildSide1Params()
            val side2Params = base.buildSide2Params()

            assertEquals(Forceable.DISABLED, side1.getParameterOrDefault(EnumParameters.SCAN_BOTH_SIDES))
            assertEquals(Extraction(DataRequirement.DISABLED, FaceDetection.ENABLED),
                         side1.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION))
            assertFalse(side1.isParameterPresent(EnumParameters.SIDE_2_EXTRACTION))
            assertEquals(Forceable.DISABLED, side2Params.getParameterOrDefault(EnumParameters.SCAN_BOTH_SIDES))
            // Side two's extraction moves into the SIDE_1_EXTRACTION slot, so the side-two step is
            // scanned as a one-sided document.
            assertEquals(side2, side2Params.getParameterOrDefault(EnumParameters.SIDE_1_EXTRACTION))
            // the base parameters stay as they were, for the next steps
            assertEquals(Forceable.ENABLED, base.getParameterOrDefault(EnumParameters.SCAN_BOTH_SIDES))
            assertEquals(side2, base.getParameterOrDefault(EnumParameters.SIDE_2_EXTRACTION))
        }
    }

    @Test
    fun onlyAnEnabledSecondSideMayBeSkipped() {
        val extraction = Extraction(DataRequirement.DISABLED, FaceDetection.DISABLED)

        // ENABLED means side two is scanned but may be skipped; FORCED means it is scanned and
        // cannot be skipped; DISABLED means it is not scanned.
        assertTrue(params(Forceable.ENABLED, extraction).isSide2Skippable)
        assertTrue(params(Forceable.ENABLED, extraction).shouldScanSecondSide())
        assertFalse(params(Forceable.FORCED, extraction).isSide2Skippable)
        assertTrue(params(Forceable.FORCED, extraction).shouldScanSecondSide())
        assertFalse(params(Forceable.DISABLED, extraction).shouldScanSecondSide())
    }

    @Test
    fun theVideoScanIsAStepOfItsOwnWithTheBestOrientation() {
        val base = params(Forceable.DISABLED, Extraction(DataRequirement.DISABLED, FaceDetection.DISABLED))

        val videoScan = base.buildVideoScanParams()

        // The derived set reports the step type VIDEOIDSCAN in place of the document type.
        assertEquals(DocumentStepType.VIDEOIDSCAN, videoScan.documentTypeOrDocumentStepType)
        assertEquals(true, videoScan.getExtraParameterOrDefault(EnumExtraParameters.OPTIMIZED_DOCUMENT_ORIENTATION))
        // The base still reports ID, has no step type, and keeps the orientation extra at its
        // default of false.
        assertEquals(DocumentType.ID, base.documentTypeOrDocumentStepType)
        assertEquals(false, base.getExtraParameterOrDefault(EnumExtraParameters.OPTIMIZED_DOCUMENT_ORIENTATION))
        assertNull(base.documentStepType)
    }
}
