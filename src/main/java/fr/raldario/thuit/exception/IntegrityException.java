/*
 * A checked exception, so any method that throws it must either declare it or catch it.
 */
package fr.raldario.thuit.exception;

public class IntegrityException extends Exception {
	
	public IntegrityException() {
		super();
	}
	
	public IntegrityException(String detailMessage) {
		super(detailMessage);
	}
	
	public IntegrityException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public IntegrityException(Throwable throwable) {
		super(throwable);
	}
	
}
