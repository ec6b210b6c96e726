/*
 * Sends a Volley request and turns the response body into a JSONObject that is handed to the
 * caller's listener, while decoding or parse failures go to the error listener instead. The form
 * parameters given at construction are returned unchanged by getParams.
 */
package com.mellatec.tittlex.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomRequest extends Request<JSONObject>
{
    private Response.Listener<JSONObject>listener;
    private Map<String,String>params;
    public CustomRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
    }

    /**
     * Defaults to GET; Volley sends getParams only as a body for methods that carry one, so the
     * params passed to this constructor do not reach the server.
     */
    public CustomRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.params = params;
    }
    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }    @Override
    protected Map<String, String> getParams() {
        return params;
    }    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        try {
            // The charset comes from the Content-Type header, and Volley falls back to ISO-8859-1
            // when the header names none, so non-ASCII text in such a body is decoded with that
            // charset.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(json),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
