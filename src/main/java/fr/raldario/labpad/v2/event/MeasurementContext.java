/*
 * Holds three int values, flags, sequence number and batch number, which default to 0. The setters
 * are package-private, so only code in this package can fill it, while any caller can read it
 * through the public getters.
 */
package fr.raldario.labpad.v2.event;

public class MeasurementContext {
    private int flags;
    private int sequenceNumber;
    private int batchNumber;

    public int getFlags() {
        return flags;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getBatchNumber() {
        return batchNumber;
    }

    void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    @Override
    public String toString() {
        return "MeasurementContext{" +
                "flags=" + flags +
                ", sequenceNumber=" + sequenceNumber +
                ", batchNumber=" + batchNumber +
                '}';
    }
}
