/*
 * Signs a user in. login checks that both fields are filled, and authenticateUser builds a JSON
 * body with an AppData block, the username and the Base64 form of the password, then runs
 * WebServiceConnectionService against USER_AUTHENTICATION. HttpServiceListener reads the
 * comma-separated reply. It shows an error, or stores the carrier id and session through
 * SessionManager and opens EulaActivity for a first sign-in or DsMainScreen otherwise, finishing
 * this screen either way. onCreate prefills the username saved by the last successful sign-in.
 */
package com.dalravel.dsfactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalravel.dsfactor.network.Base64;
import com.dalravel.dsfactor.network.ConnectionServiceListener;
import com.dalravel.dsfactor.network.WebServiceConnectionService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
	public  RelativeLayout loginrelative;
    private EditText username,password;
    private Button login;
    private  Intent intent;
    private String userName;
    /**
     * Set from the fourth reply field; "true" means the user has signed in before and skips the
     * EULA.
     */
    private boolean isLoggedInBefore = false;
    /**
     * Comes from the "eula_disagree" extra when any extras exist (false if that key is absent),
     * else from BOOT_PREF "firstLogin", which defaults to true.
     */
    private boolean firstLoginFlag;
    private SessionManager session;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Same outside-tap check as in the load form: the touch is mapped into the focused field's
        // parent coordinates and compared with its bounds.
        View v = getCurrentFocus();

        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {

            View w = getCurrentFocus();

            int scrcoords[] = new int[2];

            w.getLocationOnScreen(scrcoords);

            float x = ev.getRawX() + w.getLeft() - scrcoords[0];

            float y = ev.getRawY() + w.getTop() - scrcoords[1];


            // Hide the keyboard when a touch ends outside the focused field
            if (ev.getAction() == MotionEvent.ACTION_UP

                    && (x < w.getLeft() || x >= w.getRight()

                    || y < w.getTop() || y > w.getBottom()) ) {


                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }

        }

        return ret;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        UpdateUI();
        session = new SessionManager(getApplicationContext());
        Bundle extras = getIntent().getExtras();
         if (extras != null) {
            firstLoginFlag = extras.getBoolean("eula_disagree");
        } else {
        	 SharedPreferences settings = getSharedPreferences("BOOT_PREF", Context.MODE_PRIVATE);
             firstLoginFlag = settings.getBoolean("firstLogin", true);

        }
         // getLoginUsername gives "" when no sign-in has been saved, leaving the field blank.
         username.setText(session.getLoginUsername());
    }

    private void UpdateUI() {
        username = (EditText) findViewById(R.id.usernametext);
        password = (EditText) findViewById(R.id.passwordtext);
        login = (Button) findViewById(R.id.loginbtn);
        loginrelative=(RelativeLayout)findViewById(R.id.rellogin_layout);
        getResources().getConfiguration();
    }

    public void login(View view){
        // Kept in a field because the reply listener passes it to createLoginSession after the
        // request finishes.
        userName = username.getText().toString();
        String pwd = password.getText().toString();
        if((!userName.equals(""))&&(!pwd.equals(""))){
            authenticateUser(userName, pwd);
        }
        else Toast.makeText(getApplicationContext(),AppConstant.LOGIN_VALIDATION_MSG,Toast.LENGTH_LONG).show();

    }

    // Send account data to the server and enquire.
    private void authenticateUser(String username,String pwd) {
        try {
            // Body shape: {"AppData":{AppVersion, AppID, AppName, Platform, PlatformVersion,
            // DeviceType, DeviceID}, "Username":..., "Password":...}.
            JSONObject jsonObject = new JSONObject();
            JSONObject appDataObject = new JSONObject();
            appDataObject.put("AppVersion",DSFactorApplication.appDataInstance.getAppVersion());
            appDataObject.put("AppID",DSFactorApplication.appDataInstance.getAppID());
            appDataObject.put("AppName",DSFactorApplication.appDataInstance.getAppName());
            appDataObject.put("Platform",DSFactorApplication.appDataInstance.getPlatform());
            appDataObject.put("PlatformVersion",DSFactorApplication.appDataInstance.getPlatformVersion());
            appDataObject.put("DeviceType",DSFactorApplication.appDataInstance.getDeviceType());
            appDataObject.put("DeviceID",DSFactorApplication.appDataInstance.getDeviceID());
            jsonObject.put("AppData", appDataObject);
            // getBytes() uses the platform default charset before encoding.
            String pwdBase64=Base64.encodeBytes(pwd.getBytes());
            jsonObject.put( "Username", username);
            jsonObject.put("Password", pwdBase64);
            ConnectionServiceListener connectionServiceListener = new HttpServiceListener();
            WebServiceConnectionService connectionService=new WebServiceConnectionService(LoginActivity.this,jsonObject, connectionServiceListener,"Signing In");
            // The reply comes back through connectionServiceListener.onServiceComplete(String).
            connectionService.execute(AppConstant.USER_AUTHENTICATION);
        } catch (JSONException e) {
            // On a JSON error the request is never sent and the user sees no message.
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);

        return true;

    }

    /**
     * Sets the preference of the keys.
     *
     * @param key   - The key for the preference.
     * @param value - The value for the preference.
     */
    private void savePreferences(String key, String value) {
        // Writes to the default shared preferences, not the "DSPrefs" file that SessionManager
        // uses; commit writes synchronously.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }


    protected class HttpServiceListener implements ConnectionServiceListener {

        @Override
        public void onServiceComplete(String result) {
            // Fields by position: [0] status, [1] carrier id, [2] access level, [3]
            // signed-in-before flag. Example: "X,42,B,true" stores carrier 42 with level B and
            // opens DsMainScreen.
            String jsonResponse = Utils.parseLoginJson(result);
            String appAccessLevel = "";
            String[] split = jsonResponse.split(",");
            // The access level stays "" unless the reply has at least three fields.
            if (split.length > 2 && split[2] != null) {
                appAccessLevel = split[2];
            }
            // The connection error constants are matched against the raw result, not the parsed
            // fields.
            if (result.equals(AppConstant.SERVER_CONNECTION_ERROR)) {
                Utils.showAlertDialog(LoginActivity.this, "ALERT", AppConstant.SERVER_CONNECTION_ERROR);
            } else
            if (result.equals(AppConstant.INTERNET_CONNECTION_ERROR)) {
                Utils.showAlertDialog(LoginActivity.this, "ALERT", AppConstant.INTERNET_CONNECTION_ERROR);
                Toast.makeText(getApplicationContext(),AppConstant.INTERNET_CONNECTION_ERROR,Toast.LENGTH_LONG).show();
            }
            else if (split[0] != null && split[0].equals(AppConstant.FAILURE)) {
                String errMsg = split[0];
                if (split.length == 2) {
                    errMsg = split[1];
                }
                Toast.makeText(getApplicationContext(), errMsg, Toast.LENGTH_LONG).show();
            } else {
                // The carrier id is kept in three places: the static CARRIER_ID, the default
                // preferences and the session.
                isLoggedInBefore = split[3].equals("true");
                DSFactorApplication.CARRIER_ID = Integer.parseInt(split[1]);
                savePreferences("carrierId", split[1]);
                session.createLoginSession(Integer.parseInt(split[1]),appAccessLevel,userName);
                // Both branches pass the access level and finish, so Back does not return to the
                // sign-in screen.
                if (!isLoggedInBefore) {
                    intent = new Intent(LoginActivity.this, EulaActivity.class);
                    intent.putExtra(AppConstant.LEVEL, appAccessLevel);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(LoginActivity.this, DsMainScreen.class);
                    intent.putExtra(AppConstant.LEVEL, appAccessLevel);
                    startActivity(intent);
                    finish();
                }
            }
        }

        /**
         * The two-argument callback is left empty for sign-in.
         */
        @Override
        public void onServiceComplete(String param, String message) {
        }
    }
}
