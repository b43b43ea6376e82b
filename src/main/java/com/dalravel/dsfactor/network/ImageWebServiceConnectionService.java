/*
 * Uploads the raw bytes of a file as the body of a JSON-typed HTTP POST on a background thread and
 * hands the reply text to a ConnectionServiceListener on the UI thread. The four-argument
 * constructor supplies the file and the dialog text; onPreExecute shows a non-cancelable progress
 * dialog, doInBackground posts to the URL in params[0], and onPostExecute dismisses the dialog
 * before calling the listener. Every outcome reaches the listener as a string: the response body,
 * "OUTOFMEMORY", an empty string, or an AppConstant error marker, so callers have to test for
 * these before parsing.
 */
package com.dalravel.dsfactor.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.common.io.Files;
import com.dalravel.dsfactor.AppConstant;
import com.dalravel.dsfactor.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*Service Layer for Data Factor Application*/
public class ImageWebServiceConnectionService extends AsyncTask<String, Void, String>
{
    private int mode;
    private ConnectionServiceListener _connServiceListener;
    private Context _context;
    private File _jsonFile;
    private HashMap<String, String> mData = null;
    private String reference = null;
    private static final String TAG = "ImageWebServiceConnectionService";
    private ProgressDialog dialog = null;
    private String progressMsg = null;

    public ImageWebServiceConnectionService(Context ctx, HashMap<String, String> data, ConnectionServiceListener connServListener)
    {
        this._context = ctx;
        this.mode = 0;
        this._connServiceListener = connServListener;
        this.mData = data;
        this.dialog = new ProgressDialog(_context);
    }

    /**
     * Sets mode 1 and keeps arg as the dialog text; the file is only read later, in
     * doInBackground, so it has to exist when the task runs.
     */
    public ImageWebServiceConnectionService(Context ctx, File param, ConnectionServiceListener connServListener, String arg)
    {
        this._context = ctx;
        this._jsonFile = param;
        this._connServiceListener = connServListener;
        this.mode = 1;
        this.dialog = new ProgressDialog(_context);
        this.progressMsg = arg;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        dialog.setMessage(progressMsg);
        dialog.setCancelable(false);
        // "LOGFACT" runs the upload with no visible dialog; the dialog then never shows, so
        // onPostExecute skips dismiss because isShowing is false.
        if ("LOGFACT".equals(progressMsg)) dialog.hide();
        else dialog.show();
    }

    @Override
    protected String doInBackground(String... params)
    {
        // Without connectivity no request is made and the listener receives
        // AppConstant.INTERNET_CONNECTION_ERROR.
        if (Utils.isInternetAvailable(_context))
        {
            BasicHttpParams httpParams = new BasicHttpParams();
            // Connect and socket-read timeouts are both 10000 ms, so a stalled server ends in the
            // generic exception branch below.
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            HttpClient client = new DefaultHttpClient(httpParams);

            JSONObject jsonObject = new JSONObject();
            try
            {
                HttpPost httpPost = new HttpPost(params[0]);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");

                //Entity for POST byte file...
                byte[] readfile = Files.toByteArray(_jsonFile);
                // The whole file is loaded into memory and its length passed to the entity, so the
                // body goes out with a known Content-Length; a file too large to load raises
                // OutOfMemoryError, which is caught below.
                InputStreamEntity entity = new InputStreamEntity(
                        new ByteArrayInputStream(readfile), readfile.length);
                httpPost.setEntity(entity);

                HttpResponse response = client.execute(httpPost);
                HttpEntity resEntity = response.getEntity();
                byte[] responseData = EntityUtils.toByteArray(resEntity);
                // The reply is decoded as UTF-8 whatever charset the server declares, and an HTTP
                // error status still returns its body here.
                return new String(responseData, "UTF-8");

            }
            catch (OutOfMemoryError e)
            {
                Log.i(TAG, "in  OutOfMemoryError exception");
                e.printStackTrace();
                return "OUTOFMEMORY";
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                Log.i(TAG, "in  exception");
                e.printStackTrace();
                // Other failures, such as a missing file, an invalid URL or a timeout, all reach
                // the listener as AppConstant.SERVER_CONNECTION_ERROR.
                return AppConstant.SERVER_CONNECTION_ERROR;
            }

            // Reached only after an UnsupportedEncodingException, which gives the listener an
            // empty string.
            return "";
        }
        else
        {
            return AppConstant.INTERNET_CONNECTION_ERROR;
        }
    }

    @Override
    protected void onPostExecute(String response)
    {
        super.onPostExecute(response);
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        if (reference != null)
        {
            _connServiceListener.onServiceComplete(response, reference);
        }
        else
        {
            _connServiceListener.onServiceComplete(response);
        }
    }
}
