/*
 * Sits between a HelpInterface view and HelpManager: each view action is forwarded to the manager
 * with a listener that relays the result back to the view. Network-bound actions first ask
 * NetworkCheck and return at once when it reports true, so no request is made. The failure
 * callbacks for license and policy loading are left empty, so the view receives only successful
 * results there, while report failures are passed on.
 */
package com.mellatec.tittlex.help.data;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import androidx.core.content.FileProvider;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.network.NetworkCheck;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HelpPresenter {
    private Context mContext;
    private HelpInterface mView;

    public HelpPresenter(Context p_context, HelpInterface p_view){
        mContext = p_context;
        mView = p_view;
    }

    /**
     * Same chunked copy as HelpManager's, 1024 bytes at a time, closing neither stream.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {

        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Same steps as HelpManager.copyReadAssets: copies the bundled manual into private storage,
     * then opens it through the FileProvider content URI; any copy error returns before the viewer
     * is launched.
     */
    public void copyReadAssets()
    {
        AssetManager assetManager = mContext.getAssets();

        File outFile = new File(mContext.getFilesDir(), "tittle_manual.pdf");

        InputStream in = null;
        OutputStream out = null;
        try
        {
            in = assetManager.open( "tittle_manual.pdf" );
            out = mContext.openFileOutput(outFile.getName(), Context.MODE_PRIVATE);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            e.getMessage();
            return;
        }

        Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
        pdfIntent.setDataAndType(FileProvider.getUriForFile(mContext, "com.mellatec.tittlex.provider", outFile), "application/pdf");
        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(pdfIntent);
    }

    // Read a text file and set to string buffer
    public void copyReadRaw() {
        // The license text is handed to the view; a read error reaches the empty overload below
        // and is not shown.
        HelpManager.getInstance(mContext).copyReadRaw(new HelpManager.GetOpenSourceInterface() {
            @Override
            public void openSourceLicense(StringBuffer stringBuffer) {
                mView.openSourceLicense(stringBuffer);
            }
            @Override
            public void openSourceLicense() { }
        });
    }

    public void getPolicies()
    {
        if(NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) return;

        HelpManager.getInstance(mContext).getPolicies(new HelpManager.GetPoliciesInterface() {
            @Override
            public void policies(String policies) {
                mView.policies(policies);
            }
            @Override
            public void policies() { }
        });
    }

    public void sendReport(String p_email, String p_content){

        if(NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) return;

        // Both outcomes reach the view, except that the manager handles result code 105 itself and
        // calls neither.
        HelpManager.getInstance(mContext).sendReport(p_email, p_content, new HelpManager.SendReportInterface() {
            @Override
            public void successReport(DefaultResult result) {
                mView.successReport(result);
            }

            @Override
            public void failedReport() {
                mView.failedReport();
            }
        });
    }

    public void showDisconnectedPopup()
    {
        // Any exception from building or showing the dialog is caught and printed, so the caller
        // is not interrupted.
        try { new TittleDialog(mContext, mContext.getString(R.string.disconnected_tittle), mContext.getString(R.string.ok)).getDialog().show(); } catch (Exception e) { e.printStackTrace(); }
    }
}
