package com.mellatec.tittlex.model;

/**
 * Base of every server reply: {result, message}. result 0 is success.
 */
public class DefaultResult {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
