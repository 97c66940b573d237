/*
 * Unchecked exception for reflection failures, with constructors for a message, a cause, both, or
 * neither, each passing its arguments to RuntimeException.
 */
package com.common.utils.reflect;

public class ReflectException extends RuntimeException{

    private static final long serialVersionUID = 663038727503637969L;

    public ReflectException(String msg) {
        super(msg);
    }

    public ReflectException(String msg, Throwable cause) {
        super(msg, cause);
    }
    /**
     * Leaves both message and cause null.
     */
    public ReflectException() {

    }
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
