package com.welnolin.android.axtdocprocess;

/**
 * This class represent the information concerning the MRZ Checksum
 */
@SuppressWarnings("unused")
public class MRZChecksumResult {

    /**
     * Value of this checksum result
     */
    private String value;

    /**
     * Is this checksum valid
     */
    private boolean ok;

    /**
     * Constructor
     * @param value Value of this checksum result
     * @param ok Is this checksum valid
     */
    public MRZChecksumResult(String value, boolean ok) {
        // Holds a value and whether its check passed; both are fixed once constructed.
        this.value = value;
        this.ok = ok;
    }

    public String getValue() {
        return value;
    }

    public boolean getOk() {
        return ok;
    }
}
