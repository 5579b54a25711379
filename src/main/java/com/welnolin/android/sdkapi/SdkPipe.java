package com.welnolin.android.sdkapi;

import com.welnolin.android.etrace.utils.exceptions.NativeException;

/**
 * A pipe between one registered component and the native engine: receive() blocks until the
 * engine sends a message; publish() sends the bytes of a message to the engine.
 */
public class SdkPipe {

    /** The engine's handle of the pipe. */
    protected final long handle;

    /**
     * Protected: a pipe is built only from a handle the engine gives.
     */
    protected SdkPipe(long handle) {
        this.handle = handle;
    }

    /**
     * Blocks the calling thread until the engine sends, so it must run off the main thread.
     */
    public native Message receive() throws NativeException;

    public native void publish(String module, byte[] data) throws NativeException;

    public native void close() throws NativeException;

    /**
     * A message received from the engine, with the engine's time of sending.
     */
    public static class Message {
        /**
         * Not final so that close() can drop it.
         */
        private byte[] data;
        private final long sendDate;

        public Message(byte[] data, long sendDate) {
            this.data = data;
            this.sendDate = sendDate;
        }

        public byte[] getData() {
            return data;
        }

        public long getSendDate() {
            return sendDate;
        }

        /** Releases the message's buffer. */
        public void close() {
            // Drops only this reference; getData() returns null afterwards.
            data = null;
        }
    }
}
