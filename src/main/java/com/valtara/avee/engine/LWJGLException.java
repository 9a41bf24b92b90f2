package com.valtara.avee.engine;

/**
 * General exception class for all LWJGL specifc exceptions
 */
public class LWJGLException extends Exception{

	/** Serial ID */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new LWJGLException with no error message or cause
	 */
	public LWJGLException() {
	}
	
	/**
	 * Creates a new LWJGLException with the given error message
	 * 
	 * @param msg The error message
	 */
	public LWJGLException(String msg) {
		super(msg);
	}

	/**
	 * Creates a new LWJGLException with the given cause
	 * 
	 * @param cause The cause
	 */
	public LWJGLException(Throwable cause) {
		// Exception(Throwable) takes cause.toString() as the message when the cause is non-null,
		// so getMessage() still returns text.
		super(cause);
	}

	/**
	 * Creates a new LWJGLException with the given error message and cause
	 * 
	 * @param msg The error message
	 * @param cause The cause
	 */
	public LWJGLException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
