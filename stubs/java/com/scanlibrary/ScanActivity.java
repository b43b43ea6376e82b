// Stand-in for the document-scanner library's ScanActivity (no registry serves it); see below.
package com.scanlibrary;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dalravel.dsfactor.CropActivity;
import com.dalravel.dsfactor.InternalStorageContentProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the document-scanner library's ScanActivity, which no registry serves. It finds no
 * document edges: it hands the image at "IMAGE_PATH_EXTERNAL" back unchanged, as the content: Uri
 * in the result extra "scannedResult" ("selectContent" is accepted and not used).
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri scanned = InternalStorageContentProvider.CONTENT_URI;
        File image = new File(getIntent().getStringExtra("IMAGE_PATH_EXTERNAL"));
        try (InputStream in = getContentResolver().openInputStream(Uri.fromFile(image));
             OutputStream out = getContentResolver().openOutputStream(scanned)) {
            CropActivity.copyStream(in, out);
            setResult(RESULT_OK, new Intent().putExtra("scannedResult", scanned));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
