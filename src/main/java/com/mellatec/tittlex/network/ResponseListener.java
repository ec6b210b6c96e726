/*
 * Callback receiving an integer error code and message, plus shared code constants such as
 * RESPONSE_OK.
 */
package com.mellatec.tittlex.network;

public interface ResponseListener {
    static public final int RESPONSE_OK  = 0;
    static public final int NETWORK_ERROR  = 99;
    static public final int ARGUMENT_ERROR = 2;
    static public final int SERVER_ERROR = 3;

    void onError(int iErrorCode, String sMsg);
}
