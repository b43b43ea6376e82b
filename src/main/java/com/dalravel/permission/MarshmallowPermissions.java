/*
 * Checks and requests single Android runtime permissions for an Activity, sending the user to the
 * app's system settings page when the system prompt can no longer be shown. requestPermission
 * combines addPermission, which says whether a missing permission still qualifies for the system
 * dialog, with a per-permission flag in the default SharedPreferences that records a first
 * request, and chooses between a direct requestPermissions call and an OK/Cancel dialog leading to
 * gotoSettingAndGrantPermissions. Results return through onRequestPermissionsResult under request
 * code 124 and are only logged; the settings page is opened under 125. Below API 23 permissions
 * count as granted and no request is made.
 */
package com.dalravel.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.dalravel.prefs.PrefsKeys;
import com.dalravel.prefs.PrefsManager;

import java.util.ArrayList;
import java.util.List;

/*
 * Marshmallow permissions handler for DataFactor Application
 */
@TargetApi(Build.VERSION_CODES.M)
public class MarshmallowPermissions implements ActivityCompat.OnRequestPermissionsResultCallback
{
    private Activity activity;
    /**
     * Request code 124 tags the system permission request checked in onRequestPermissionsResult;
     * 125 tags the settings screen launch.
     */
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    public static final int REQUEST_PERMISSION_SETTING = 125;
    /** Prefix of the preference that records a permission as asked for once. */
    private static final String ASKED = "PERMISSION_ASKED_";

    public MarshmallowPermissions(Activity activity)
    {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean isPermissionGranted(String permission)
    {
        // Below API 23 permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(String permission)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

        // A null or empty name is ignored here, which also keeps getMessage from being called with
        // null.
        if (TextUtils.isEmpty(permission))
            return;

        String message = "You need to grant access to ";
        List<String> permissionsNeeded = new ArrayList<String>();
        // addPermission returns false when the permission is missing and no rationale is due. That
        // is also the case before the first ever request, so only a permission asked for before
        // goes to the settings dialog; a never-asked one gets the system permission dialog.
        SharedPreferences asked = PreferenceManager.getDefaultSharedPreferences(activity);
        // Example: CAMERA refused with "don't ask again" has no rationale and a stored flag, so
        // the message becomes "...<b>Camera</b>." and the settings dialog follows; CAMERA never
        // requested has no flag and goes to the system dialog; a granted CAMERA is not added to
        // the list, so nothing happens.
        if (!addPermission(permissionsNeeded, permission) && asked.getBoolean(ASKED + permission, false))
            message = "You need to grant access to <b>" + getMessage(permission) + "</b>.";
        if (permissionsNeeded.size() > 0)
        {
            // a named permission in the message means the user has to grant it in the settings screen
            if (message.length() > 28)
            {
                // The base text is exactly 28 characters, so any rewritten message is longer, even
                // "<b></b>." for a permission getMessage does not know.
                showMessageOKCancel(Html.fromHtml(message),
                        new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                gotoSettingAndGrantPermissions();
                            }
                        });
                return;
            }
            // Reached when a rationale is due, yet no rationale text is shown, or on the first
            // request; the system dialog opens directly.
            asked.edit().putBoolean(ASKED + permission, true).commit();
            // The flag is written before the request so a later call can tell a refusal from a
            // first request; commit writes it synchronously.
            activity.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Returns true when the permission is held or a rationale is due, false when it is missing
     * with no rationale; in both missing cases it is appended to the list, so the caller tests
     * list size and result separately.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
        {
            permissionsList.add(permission);
            if (!activity.shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    public String getMessage(String permission)
    {
        // Maps a permission name to its group label, e.g. READ_CONTACTS and GET_ACCOUNTS both give
        // "Contacts"; any unlisted name gives an empty string, and a null argument throws.
        if (permission.equals("android.permission.READ_CALENDAR") || permission.equals("android.permission.WRITE_CALENDAR"))
            return "Calendar";
        else if (permission.equals("android.permission.CAMERA"))
            return "Camera";
        else if (permission.equals("android.permission.READ_CONTACTS") || permission.equals("android.permission.WRITE_CONTACTS")
                || permission.equals("android.permission.GET_ACCOUNTS"))
            return "Contacts";
        else if (permission.equals("android.permission.ACCESS_FINE_LOCATION") || permission.equals("android.permission.ACCESS_COARSE_LOCATION"))
            return "Location";
        else if (permission.equals("android.permission.RECORD_AUDIO"))
            return "Microphone";
        else if (permission.equals("android.permission.READ_PHONE_STATE") || permission.equals("android.permission.CALL_PHONE") ||
                permission.equals("android.permission.READ_CALL_LOG") || permission.equals("android.permission.WRITE_CALL_LOG") ||
                permission.equals("com.android.voicemail.permission.ADD_VOICEMAIL") || permission.equals("android.permission.USE_SIP") ||
                permission.equals("android.permission.PROCESS_OUTGOING_CALLS"))
            return "Phone";
        else if (permission.equals("android.permission.BODY_SENSORS"))
            return "Sensors";
        else if (permission.equals("android.permission.SEND_SMS") || permission.equals("android.permission.RECEIVE_SMS") ||
                permission.equals("android.permission.READ_SMS") || permission.equals("android.permission.RECEIVE_WAP_PUSH") ||
                permission.equals("android.permission.RECEIVE_MMS"))
            return "Messages";
        else if (permission.equals("android.permission.READ_EXTERNAL_STORAGE") || permission.equals("android.permission.WRITE_EXTERNAL_STORAGE"))
            return "Phone Storage";
        else
            return "";
    }

    private void showMessageOKCancel(Spanned message, DialogInterface.OnClickListener okListener)
    {
        // Cancel has no listener, so it only closes the dialog and the permission stays missing.
        new AlertDialog.Builder(activity).setTitle("Approval")
                .setMessage(message).setPositiveButton("OK", okListener).setNegativeButton("Cancel", null).create().show();
    }

    /*
    Setting screen redirection
    * */
    public void gotoSettingAndGrantPermissions()
    {
        // The flag is saved before the activity leaves for settings, so it is already set when the
        // activity resumes.
        PrefsManager.saveBoolean(PrefsKeys.IS_SETTING_APP_CALLED, true);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI naming this app's own package opens its detail page; the return arrives
        // under REQUEST_PERMISSION_SETTING.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }

    /*
    * Permission accept callback
    * */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults)
    {
        if (requestCode == REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS)
        {
            // Assumes grantResults is at least as long as permissions; an empty result, as when
            // the request is interrupted, logs nothing.
            for (int i = 0; i < permissions.length; i++)
            {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                {
                    Log.d("Permissions", "Permission Granted: " + permissions[i]);
                }
                else if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                {
                    Log.d("Permissions", "Permission Denied: " + permissions[i]);
                }
            }

        }
    }
}
