/*
 * Unchecked exception with an optional message passed to RuntimeException; ExceptionAdvice handles
 * it in its generic branch.
 */
package com.eltavel.outpatient.web.mvc.exception;

public class RunDisplayException extends RuntimeException{

    private String message;

    public RunDisplayException() {
        super();
    }

    public RunDisplayException(String message) {
        super(message);
    }

}
