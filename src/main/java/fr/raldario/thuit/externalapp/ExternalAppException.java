package fr.raldario.thuit.externalapp;

/**
 * Extends RuntimeException, so addExtras can declare it without forcing callers such as open to
 * catch or declare it.
 */
public class ExternalAppException extends RuntimeException {

	private static final long serialVersionUID = -8283615846229051376L;

	public ExternalAppException() {
		super();
	}
	
	public ExternalAppException(String detailMessage) {
		super(detailMessage);
	}
	
	public ExternalAppException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public ExternalAppException(Throwable throwable) {
		super(throwable);
	}
	
}
