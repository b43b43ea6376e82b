package com.dalravel.dsfactor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Wraps the private "DSPrefs" file. A single editor is created once and reused for every write.
 */
public class SessionManager {
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context context;
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	private static final String PREF_NAME = "DSPrefs";
	private static final String IS_LOGIN = "IsLoggedIn";
	public static final String KEY_CARRIER_ID = "CARRIERID";
	public static final String LEVEL_ACCESS = "Accesslevel";
	public static final String LOGIN_USERNAME = "username";

	// Constructor
	public SessionManager(Context context) {
		this.context = context;
		pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(int id,String accesslevel,String username) {
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);
		// Storing carrier id in pref
		editor.putInt(KEY_CARRIER_ID, id);
		// Storing access level and user name
		editor.putString(LEVEL_ACCESS, accesslevel);
		// Kept so the login screen can prefill the name; logoutUser does not remove it.
		editor.putString(LOGIN_USERNAME, username);

		// commit changes
		editor.commit();
	}

	/**
	 * Check login method wil check user login status If false it will redirect
	 * user to login page Else won't do anything
	 * */
	public void checkLogin() {
		// Check login status
		if (!this.isLoggedIn()) {
			// user is not logged in redirect him to Login Activity
			Intent i = new Intent(context, LoginActivity.class);
			// Closing all the Activities
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// Add new Flag to start new Activity
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starting Login Activity
			context.startActivity(i);

		}

	}
	/**
	 * Get the stored carrier id
	 * */
	public int getCarrierId() {
		// The carrier id, or 1 when none has been stored.
		return pref.getInt(KEY_CARRIER_ID, 1);
	}
	
	public String getAccessLevel() {
		// The access level, or "A" when none has been stored.
		return pref.getString(LEVEL_ACCESS, "A");
	}
	
	public String getLoginUsername() {
		return pref.getString(LOGIN_USERNAME, "");
	}

	/**
	 * Clear session details, Function to logout user
	 * */
	public void logoutUser() {
		clearLoginSession();
		// After logout redirect user to Login Activity
		Intent i = new Intent(context, LoginActivity.class);
		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Add new Flag to start new Activity
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Staring Login Activity
		context.startActivity(i);
	}

	/**
	 * Signs out without leaving the current screen.
	 */
	public void clearLoginSession() {
		// Clearing all user data from Shared Preferences
		editor.remove(KEY_CARRIER_ID);
		// The user name is deliberately left in place.
		editor.remove(IS_LOGIN);
		editor.remove(LEVEL_ACCESS);
		editor.commit();
	}

	/**
	 * Quick check for login
	 **/
	// Get Login State
	public boolean isLoggedIn() {
		// False when the flag was never set or after logoutUser.
		return pref.getBoolean(IS_LOGIN, false);
	}
}
