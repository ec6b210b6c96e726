/*
 * Builds Volley requests whose form parameters always include device and language fields merged
 * with the caller's, and delivers the parsed JSON body to a listener. Each constructor resolves
 * the URL through ServerURL.serverAddress, merges the defaults, then sets a single-attempt retry
 * policy. A failure becomes a JSON object with code F sent to the same success listener before
 * Volley's error listener also runs.
 */
package com.mellatec.tittlex.network;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.mellatec.tittlex.R;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Request extends Request<JSONObject> {

    public static String  BASE_URL = "http://203.0.113.10:18011/api/";

    private Response.Listener<JSONObject> listener;
    private Map<String, String> params;
    /**
     * The field initializer has already run when the constructor bodies read it, so each request
     * gets 3000 ms per attempt; with zero retries the 1.0 backoff multiplier never applies.
     */
    private int timeout = 3000;

    public H5Request(Context context,int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener) {

        super(method, ServerURL.serverAddress(url), defaultErrorListener);

        this.listener = listener;

        // The merged map replaces the argument before it is stored, so LogURL and getParams both
        // see the default fields too.
        params = getDefaultParameters(context, params);

        this.params = params;
        LogURL(url);
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1.0f));
    }

    /**
     * Uses POST and the shared defaultErrorListener; the last constructor differs only in taking
     * the error listener from the caller.
     */
    public H5Request(Context context,String url, Map<String, String> params, Response.Listener<JSONObject> listener) {

        super(Method.POST, ServerURL.serverAddress(url), defaultErrorListener);

        this.listener = listener;
        params = getDefaultParameters(context, params);

        this.params = params;
        LogURL(url);
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1.0f));

    }

    public H5Request(Context context, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(Method.POST, ServerURL.serverAddress(url), errorListener);

        this.listener = listener;
        params = getDefaultParameters(context, params);

        this.params = params;
        LogURL(url);
        setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1.0f));

    }

    private void LogURL(String url)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("URL : ");
        sb.append(url);
        sb.append("\r\n");

        // With no params only the URL line is built; otherwise each entry adds a key : value line
        // and a blank line closes the list.
        if (params != null)
        {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            Iterator<Map.Entry<String, String>> it = entries.iterator();
            while (it.hasNext())
            {
                Map.Entry<String, String> entry = it.next();
                sb.append(entry.getKey());
                sb.append(" : ");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }
            sb.append("\r\n");
        }
    }

    static Response.ErrorListener defaultErrorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {

            String exception = Log.getStackTraceString(error);

        }
    };

    public static Map<String, String> getDefaultParameters(Context context, Map<String, String> params)
    {
        // A new map on each call, so the caller's map is never modified.
        Map<String, String> parameters = new HashMap();
        String os = "ANDROID";
        String deviceVersion = Build.VERSION.RELEASE;
        String deviceName = Build.MODEL;
        parameters.put("os", os);
        parameters.put("deviceVersion", deviceVersion);
        parameters.put("deviceName", deviceName);
        // locale is the language of the current configuration while lang comes from a string
        // resource, so the two can differ.
        parameters.put("locale", context.getResources().getConfiguration().locale.getLanguage());
        parameters.put("lang", context.getResources().getString(R.string.lang_code));

        // Caller entries are copied after the defaults and win on equal keys; for example, passing
        // lang=en and id=7 gives the five defaults with lang set to en, plus id.
        if (params != null)
        {
            Set<String> keys = params.keySet();
            if (keys != null)
            {
                for (String key : keys)
                {
                    parameters.put(key, params.get(key));
                }
            }
        }

        return parameters;
    }

    @Override
    public void deliverError(VolleyError error)
    {
        String error_msg = "H5Request.deliverError() " + error.toString();

        // Callers therefore see failures through onResponse and must check code for F; the msg key
        // is absent when getMessage returns null, because org.json's put removes the key for a
        // null value.
        JSONObject result = new JSONObject();
        String status = "F";
        String msg = error.getMessage();

        try
        {
            result.put("code",status);
            result.put("msg", msg);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        listener.onResponse(result);

        // The base class then also hands the error to the error listener, so both listeners run on
        // a failure.
        super.deliverError(error);
    }

    @Override
    protected void deliverResponse(JSONObject response)
    {
        // A request built with a null listener drops successful responses without notice.
        if(listener != null)
        {
            String response_data = response.toString();

            listener.onResponse(response);
        }
    }

    @Override
    protected Map<String, String> getParams()
    {
        return params;
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError)
    {
        String error = "H5Request.parseNetworkError() " + volleyError.toString();
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        try {
            // Decoded as in CustomRequest: the charset comes from the headers, and invalid JSON
            // becomes a ParseError that reaches deliverError.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
