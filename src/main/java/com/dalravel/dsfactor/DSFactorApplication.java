/*
 * Process-wide static holders for directory files, screen and carrier ids that default to -1, and
 * the shared AppData instance.
 */
package com.dalravel.dsfactor;

import android.app.Application;

import com.dalravel.dsfactor.model.AppData;

import java.io.File;

public class DSFactorApplication extends Application {
    public static File PDF_DIR_PATH, DIR_PATH, JSON_DIR_PATH, ZIP_DIR_PATH = null;
    public static int SCREEN_ID = -1;
    public static int CARRIER_ID = -1;
    public static AppData appDataInstance = AppData.getInstance();
}
