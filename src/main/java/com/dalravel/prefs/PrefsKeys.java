package com.dalravel.prefs;

/**
 * The Class PrefsKeys used for defining all the application preferences keys
 */
public class PrefsKeys {
	
    /**
     * The stored key is this text itself, so changing it loses values already saved.
     */
    public static final String IS_SETTING_APP_CALLED = "IS_SETTING_APP_CALLED";
	
}
