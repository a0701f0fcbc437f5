package com.talvitec.engine;

/**
 * The outcome of one query: 'T' satisfied, 'F' not satisfied, 'M' maybe satisfied, 'N' maybe not
 * satisfied, 'E' error (then exception says why).
 */
public class QueryVerificationResult {
    public char result;
    public EngineException exception;

    public QueryVerificationResult(char result, EngineException exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return result + (exception != null ? ": " + exception.getMessage() : "");
    }
}
