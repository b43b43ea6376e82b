/*
 * Splash screen that makes sure READ_PHONE_STATE is granted, then stores app and device details in
 * the shared application data. After a two-second delay it opens the main screen or the login
 * screen, depending on the stored carrier id. On Android M and later a missing permission is
 * requested first. Its result, or a return from the settings screen, either calls performTask or
 * shows a dialog that leads to settings or closes the app. performTask is the only place the
 * delayed navigation is scheduled, and onDestroy cancels it.
 */
package com.dalravel.dsfactor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.Html;

import com.dalravel.permission.MarshmallowPermissions;
import com.dalravel.prefs.PrefsKeys;
import com.dalravel.prefs.PrefsManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DSSplashScreen extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {

    // Splash screen timer
    private static int SPLASH_TIME_OUT = 2000;
    private SessionManager session;
    private MarshmallowPermissions marshmallowPermissions;
    /**
     * The telephony device id read in getCombinedID needs this permission.
     */
    private String requestPermission = Manifest.permission.READ_PHONE_STATE;
    private AlertDialog confirmationDialog = null;
    /**
     * Kept in a field so onDestroy can remove the pending navigation.
     */
    private final Handler splashHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dssplashscreen);
        // Called with this context before any other PrefsManager use in this screen.
        PrefsManager.getInstance(this);
        marshmallowPermissions = new MarshmallowPermissions(this);
        session = new SessionManager(getApplicationContext());
        // Runtime permission requests exist only from Android M; older versions grant permissions
        // at install, so the task runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (marshmallowPermissions != null && !marshmallowPermissions.isPermissionGranted(requestPermission)) {
                marshmallowPermissions.requestPermission(requestPermission);
            } else {
                performTask();
            }
        } else {
            performTask();
        }

    }

    private void performTask() {
        getAppData();
        splashHandler.postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer. This will be useful when you
			 * want to show case your app logo / company
			 */

            @Override
            public void run() {

                // Any carrier id other than 1 goes to the main screen, and 1 goes to login; finish
                // removes the splash from the back stack either way.
                if (session.getCarrierId() != 1) {
                    // This method will be executed once the timer is over
                    // Start your app main activity
                    Intent i = new Intent(DSSplashScreen.this,
                            DsMainScreen.class);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent(DSSplashScreen.this,
                            LoginActivity.class);
                    startActivity(i);
                    finish();
                }


            }
        }, SPLASH_TIME_OUT);

    }

    /**
     * Fills the shared app data with version, package id, label, platform, OS release, build type
     * and a device id. If the package lookup fails, the trace is printed and every field after
     * that call stays unset.
     */
    public void getAppData() {
        PackageManager pManager = null;
        PackageInfo pInfo = null;
        try {
            pManager = getPackageManager();
            pInfo = pManager.getPackageInfo("com.dalravel.dsfactor", 0);
            DSFactorApplication.appDataInstance.setAppVersion(pInfo.versionName);
            DSFactorApplication.appDataInstance.setAppID(pInfo.packageName);
            DSFactorApplication.appDataInstance.setAppName(pInfo.applicationInfo.loadLabel
                    (getApplicationContext().getPackageManager()).toString());
            DSFactorApplication.appDataInstance.setPlatform(AppConstant.PLATFORM);
            DSFactorApplication.appDataInstance.setPlatformVersion(Build.VERSION.RELEASE);
            DSFactorApplication.appDataInstance.setDeviceType(Build.TYPE);
            String deviceID = getCombinedID();
            // The device id is stored only when getCombinedID returns a value.
            if (deviceID == null)
                return;
            DSFactorApplication.appDataInstance.setDeviceID(deviceID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the telephony device id, a pseudo id built from build field lengths, ANDROID_ID, the
     * Wi-Fi MAC address and the Bluetooth address. It then hashes the result with MD5 into 32
     * upper-case hex characters. Java string concatenation writes any null part as the text null.
     */
    private String getCombinedID() {
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        final String tmDevice, androidId;
        // Each term is one field's length mod 10, added as a single digit after 35; for example, a
        // MODEL of length 12 adds 2. Thirteen fields give 15 characters in all.
        tmDevice = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL
                .length() % 10) + (Build
                .PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10); //13 digits

        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        WifiManager m_wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        String m_macAdd = m_wm.getConnectionInfo().getMacAddress();

        BluetoothAdapter m_bluetoothAdapter = BluetoothAdapter.getDefaultAdapter(); // Local Bluetooth adapter
        String m_bluetoothID = "";
        // Without a Bluetooth adapter the address part stays empty.
        if (m_bluetoothAdapter == null) {
            // Device does not support Bluetooth
        } else {
            m_bluetoothID = m_bluetoothAdapter.getAddress();
        }
        String m_androidID = tm.getDeviceId() + tmDevice + androidId + m_macAdd + m_bluetoothID;

        // compute md5
        MessageDigest m = null;
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        m.update(m_androidID.getBytes(), 0, m_androidID.length());
        // get md5 bytes
        byte p_md5Data[] = m.digest();
        // create a hex string
        String m_szUniqueID = new String();
        for (int i = 0; i < p_md5Data.length; i++) {
            // Masking turns the signed byte into 0 to 255, and values up to 0xF get a leading zero
            // so each byte gives two hex digits. For example, byte 0x0A gives 0a and byte -1 gives
            // ff, upper-cased at the end to 0A and FF.
            int b = (0xFF & p_md5Data[i]);
            // if it is a single digit, make sure it have 0 in front (proper padding)
            if (b <= 0xF) m_szUniqueID += "0";
            // add number to string
            m_szUniqueID += Integer.toHexString(b);
        }   // hex string to uppercase
        m_szUniqueID = m_szUniqueID.toUpperCase();

        return m_szUniqueID;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the settings screen: the flag is cleared and the permission is
        // checked again, so a grant that is still missing brings the dialog back.
        if (requestCode == MarshmallowPermissions.REQUEST_PERMISSION_SETTING) {
            PrefsManager.saveBoolean(PrefsKeys.IS_SETTING_APP_CALLED, false);
            if (marshmallowPermissions.isPermissionGranted(requestPermission)) {
                performTask();
            } else {
                showPermissionConfiramtionDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == MarshmallowPermissions.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
            // Each result is handled on its own: a grant runs performTask and a denial shows the
            // dialog.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    performTask();
                    // Permission Granted
                } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    // Permission Denied
                    showPermissionConfiramtionDialog();
                }
            }
        }
    }

    /**
     * Leaving the splash before the delay ends cancels the screen it would open.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashHandler.removeCallbacksAndMessages(null);
    }

    private void showPermissionConfiramtionDialog() {
        // Any dialog still showing is dismissed first, so only one is on screen.
        hidePermissionConfiramtionDialog();
        // The message is parsed as HTML so the permission name shows in bold. Yes calls
        // gotoSettingAndGrantPermissions, and No finishes the splash without opening another
        // screen.
        confirmationDialog = new AlertDialog.Builder(this)
                .setTitle("Confirm")
                .setMessage(Html.fromHtml("In order to use this App, You have to grant <b>" + marshmallowPermissions.getMessage(requestPermission) + "</b> Permission." +
                        " Do you want to grant <b>" + marshmallowPermissions.getMessage(requestPermission) + "</b> Permission."))
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        marshmallowPermissions.gotoSettingAndGrantPermissions();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).create();
        confirmationDialog.show();

    }

    /**
     * Does nothing unless the dialog exists and is showing; after dismissing it, the field is
     * cleared.
     */
    public void hidePermissionConfiramtionDialog() {
        if (confirmationDialog != null && confirmationDialog.isShowing()) {
            confirmationDialog.dismiss();
            confirmationDialog = null;
        }

    }
}
