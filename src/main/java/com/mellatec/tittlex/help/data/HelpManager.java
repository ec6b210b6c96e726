/*
 * Gathers the help screen's data work in one shared instance. It copies the bundled manual PDF out
 * of the assets and opens it in a viewer, reads the raw open-source license text, downloads the
 * policy text, and posts a user report to the server. Each result goes back through the small
 * callback interfaces declared here, so callers pass a listener with each call. The only shared
 * state is the Context stored by getInstance, which each call overwrites, so the report request's
 * headers and its duplicate-access popup use whichever Context was passed most recently.
 */
package com.mellatec.tittlex.help.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.network.CustomRequest;
import com.mellatec.tittlex.network.DuplicateAccess;
import com.mellatec.tittlex.network.ServerURL;
import com.mellatec.tittlex.util.GetStringFromURL;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HelpManager {

    private Context mContext = null;
    private static HelpManager mThis;

    /**
     * Creates the instance on first use and replaces its Context on every call, so mContext always
     * holds the latest caller's Context.
     */
    public static HelpManager getInstance(Context p_context) {
        if (mThis == null) { mThis = new HelpManager(); }
        mThis.mContext = p_context;
        return mThis;
    }

    /**
     * Streams in 1024-byte chunks and writes only the count actually read, so a 2500-byte file
     * goes out as 1024, 1024 and 452 bytes; neither stream is closed here.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    public void copyReadAssets()
    {
        AssetManager assetManager = mContext.getAssets();

        File outFile = new File(mContext.getFilesDir(), "tittle_manual.pdf");

        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = assetManager.open( "tittle_manual.pdf" );
            // openFileOutput takes a bare name resolved in getFilesDir, so passing outFile's name
            // writes exactly the file that outFile, and later the FileProvider URI, points at;
            // MODE_PRIVATE replaces any earlier copy.
            out = mContext.openFileOutput(outFile.getName(), Context.MODE_PRIVATE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            // Any failure while opening or copying ends the method before the viewer intent is
            // built, so nothing is shown.
            e.getMessage();
            return;
        }

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        // The file lives in private app storage, so it is exposed as a content URI through the
        // FileProvider authority, and the read-grant flag lets the receiving PDF viewer open it.
        pdfIntent.setDataAndType(FileProvider.getUriForFile(mContext, "com.mellatec.tittlex.provider", outFile), "application/pdf");
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(pdfIntent);
    }

    /**
     * The StringBuffer overload carries the license text; the no-argument overload signals a read
     * error.
     */
    public interface GetOpenSourceInterface {
        public void openSourceLicense(StringBuffer stringBuffer);
        public void openSourceLicense();
    }

    // Read a text file and set to string buffer
    public void copyReadRaw(GetOpenSourceInterface mGetOpenSourceInterface)
    {
        InputStream in = mContext.getResources().openRawResource(R.raw.open_source);
        StringBuffer sb = new StringBuffer();

        try {
            // Decodes as UTF-8 and re-adds the newline that readLine strips, so the buffer keeps
            // the original line breaks.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            reader.close();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            mGetOpenSourceInterface.openSourceLicense();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            mGetOpenSourceInterface.openSourceLicense();
        } catch (IOException e) {
            e.printStackTrace();
            mGetOpenSourceInterface.openSourceLicense();
        }
        mGetOpenSourceInterface.openSourceLicense(sb);
    }

    public interface GetPoliciesInterface {
        public void policies(String policies);
        public void policies();
    }

    public void getPolicies(GetPoliciesInterface mGetPoliciesInterface)
    {
        // Fetches the policy text through GetStringFromURL at an address built by
        // ServerURL.serverAddress; on error the code and message are dropped and only the
        // no-argument policies() call is made.
        GetStringFromURL.getInstance().getStringFromURL(ServerURL.serverAddress("http://policy-host.example:9000/policy/termsofuse.txt"),
                new GetStringFromURL.SaveStringListener() {
                    @Override
                    public void onError(int code, String message) {
                        mGetPoliciesInterface.policies();
                    }

                    @Override
                    public void onResponse(String response) {
                        mGetPoliciesInterface.policies(response);
                    }
                });
    }

    public interface SendReportInterface {
        public void successReport(DefaultResult result);
        public void failedReport();
    }

    public void sendReport(String str_email, String str_content, SendReportInterface mSendReportInterface) {

        // Both fields pass through StaticData.getNotcoderEncryptData before going into the form
        // parameters under the keys email and text.
        Map<String, String> params = new HashMap<String, String>();
        params.put("email", StaticData.getNotcoderEncryptData(str_email));
        params.put("text", StaticData.getNotcoderEncryptData(str_content));

        String url = ServerURL.sendReport();
        LogMJS.e("* REPORT_SEND : " + url);

        // POST request whose JSON reply goes to the success listener and whose transport errors go
        // to the error listener; the anonymous subclass supplies the headers.
        CustomRequest objectRequest = new CustomRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogMJS.e(response.toString());

                        // Gson maps the whole reply onto DefaultResult, and only its result code
                        // decides the outcome.
                        DefaultResult result = new Gson().fromJson(response.toString(),
                                DefaultResult.class);

                        // Code 0 means success; 105 opens the DuplicateAccess popup and calls
                        // neither report callback, so the caller gets no answer; any other code is
                        // reported as a failure.
                        if (result.getResult() == 0) {
                            mSendReportInterface.successReport(result);
                        } else if (result.getResult() == 105) {
                            //중복접속방어
                            DuplicateAccess.getInstance(mContext).show();
                        } else {
                            mSendReportInterface.failedReport();
                        }
                        LogMJS.e("* REPORT_SEND " + response.toString());
                    } //end onResponse
                }, //end Listener
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors also count as failures, so the caller always
                        // hears back unless the server returns 105.
                        mSendReportInterface.failedReport();
                        error.printStackTrace();
                        LogMJS.e("* REPORT_SEND ERROR : " + error.getMessage());
                    }
                } // end ErrorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley asks for headers when it performs the request, so they come from
                // ServerURL using whatever Context is stored at that moment.
                return ServerURL.getHeaders(mContext);
            }
        };
        // The request runs asynchronously on the application's shared Volley queue, so the
        // callbacks arrive after this method has returned.
        TittleApplication.get_sharedReqQueue().add(objectRequest);
    }
}
