/*
 * Posts a JSON object to the URL in params[0] on a background thread and hands the reply text to a
 * ConnectionServiceListener on the UI thread. The constructor picks the body source: the map
 * constructor sets mode 0 and each entry becomes a string field, while the JSONObject constructor
 * sets mode 1 and the object is sent as given. An optional params[1] becomes the reference, which
 * switches completion to the two-argument overload so one listener can tell requests apart. The
 * progress dialog is shown in onPreExecute and dismissed in onPostExecute before the listener
 * runs.
 */
package com.dalravel.dsfactor.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalravel.dsfactor.AppConstant;
import com.dalravel.dsfactor.Utils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*Service Layer for Data Factor Application*/
public class WebServiceConnectionService extends AsyncTask<String, Void, String>
{
    private int mode;
    private ConnectionServiceListener _connServiceListener;
    private Context _context;
    private JSONObject _jsonObject;
    private HashMap<String, String> mData = null;
    private String reference = null;
    private static final String TAG = "WebServiceConnectionService";
    private ProgressDialog dialog = null;
    private String progressMsg = null;

    /**
     * progressMsg stays null here, so onPreExecute still shows the dialog, with no message text.
     */
    public WebServiceConnectionService(Context ctx, HashMap<String, String> data, ConnectionServiceListener connServListener)
    {
        this._context = ctx;
        this.mode = 0;
        this._connServiceListener = connServListener;
        this.mData = data;
        this.dialog = new ProgressDialog(_context);
    }

    public WebServiceConnectionService(Context ctx, JSONObject param, ConnectionServiceListener connServListener, String arg)
    {
        this._context = ctx;
        this._jsonObject = param;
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
        // "LOGFACT" sends the request with the dialog hidden, and onPostExecute then finds nothing
        // showing to dismiss.
        if ("LOGFACT".equals(progressMsg)) dialog.hide();
        else dialog.show();
    }

    @Override
    protected String doInBackground(String... params)
    {
        // Offline, no request is built and the listener gets
        // AppConstant.INTERNET_CONNECTION_ERROR.
        if (Utils.isInternetAvailable(_context))
        {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
            HttpConnectionParams.setSoTimeout(httpParams, 10000);
            HttpClient client = new DefaultHttpClient(httpParams);

            JSONObject jsonObject = new JSONObject();
            try
            {
                HttpPost httpPost = new HttpPost(params[0]);
                httpPost.setHeader("Accept", "application/json");
                httpPost.setHeader("Content-type", "application/json");

                if (params.length > 1) {
                    // Set on the worker thread and read afterwards in onPostExecute: execute(url,
                    // "tag") ends in onServiceComplete(response, "tag").
                    reference = params[1];
                }
                if (mode == 0) {
                    // Every value is put as a string, so a map entry id=7 is sent as {"id":"7"}; a
                    // null map in mode 0 throws here and ends as SERVER_CONNECTION_ERROR.
                    for (String key : mData.keySet()) {
                        jsonObject.put(key, mData.get(key));
                    }
                } else {
                    jsonObject = _jsonObject;
                }

                StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
                Log.i(TAG, "JSON request :  " + jsonObject.toString());
                httpPost.setEntity(entity);

                HttpResponse response = client.execute(httpPost);
                HttpEntity resEntity = response.getEntity();
                byte[] responseData = EntityUtils.toByteArray(resEntity);
                // Decoded as UTF-8 regardless of the declared charset; an HTTP error status still
                // returns its body rather than an error marker.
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
                // Timeouts (10000 ms for connect and for reads), invalid URLs and JSON errors all
                // arrive here and become AppConstant.SERVER_CONNECTION_ERROR.
                return AppConstant.SERVER_CONNECTION_ERROR;
            }

            // Only an UnsupportedEncodingException falls through to here, giving the listener an
            // empty response.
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
        // reference is non-null only when params[1] was passed to execute.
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
