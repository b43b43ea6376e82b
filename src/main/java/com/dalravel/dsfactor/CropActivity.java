/*
 * Edits one image file for the app: it either loads an existing file, or has a camera app write a
 * new photo into a given file, and shows a downsampled copy. The user can change brightness and
 * contrast with color-matrix filters, rotate by 90 degrees, and crop through ScanActivity. The
 * field bitmap is the working image, and bmp holds the latest slider preview; the apply and rotate
 * steps write the image at full JPEG quality to mFile when fromList is set, or to imagemediaFile
 * otherwise. Saving runs on a background task, which turns landscape images upright, fits them
 * into the size limits, writes the file and closes the screen.
 */
package com.dalravel.dsfactor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.scanlibrary.ScanActivity;
import com.dalravel.dsfactor.customview.ScaleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropActivity extends Activity {
    public static final String TAG = "CropActivity";
    /**
     * onActivityResult uses this code for the camera result and 99 for the scanner result.
     */
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;

    /**
     * Size limits read by sizeToFitForImage. The landscape pair is the portrait pair swapped, so
     * the box is 624 by 880 in either orientation. The fields are static and not final, so any
     * code can change them.
     */
    public static int kMaxPortraitWidthSize = 624;
    // Image max portrait height size
    public static int kMaxPortraitHeightSize = 880;
    // Image max landscape width size
    public static int kMaxLandscapeWidthSize = 880;
    // Image max landscape height size
    public static int kMaxLandscapeHeightSize = 624;

    /**
     * Defaults to "crop", which matches neither branch in onCreate, so no image is loaded unless
     * the extras set a mode.
     */
    private String imageintent = "crop";
    private String imagepath;
    /**
     * True in the edit-existing-file flow, where writes go to mFile instead of imagemediaFile.
     * onActivityResult sets it again from mFile after a crop.
     */
    private boolean fromList = false;
    /**
     * For the camera flow this URI is passed as the output target and read back when the photo
     * returns. It is kept in the saved instance state so it survives recreation.
     */
    private Uri mImageCaptureUri;

    private ScaleImageView mImageView;
    private Bundle extras;

    private CropImageView cropview;
    private TableLayout bottomeditingbarlay;

    private ImageView cropimgbtn, brightimgbtn, contrastimgbtn, rotateimg, saveimgbtn;
    private RelativeLayout bottombightseekbarlay;
    private RelativeLayout bottomcontrastseekbarlay;
    private SeekBar bightneschngsseekbar;
    private SeekBar contrastchngseekbar;
    private Button contrastapplybtn;
    private RelativeLayout bottomcropbottomlay;
    private LinearLayout rotatelyt;
    private Intent intent;
    /**
     * Working image. Slider previews are always computed from it, so moving a slider does not
     * stack effects; crop, rotate and the apply methods replace it.
     */
    private Bitmap bitmap;
    /**
     * Latest preview or loaded image. The apply methods copy it into bitmap. Being static, it is
     * shared by every instance of this activity in the process.
     */
    private static Bitmap bmp;
    /**
     * Target file for the edit flow and for the camera flow. Each flow sets its own and nulls the
     * other, and the crop result picks the target by that null.
     */
    private static File mFile, imagemediaFile;
    /**
     * Filled with the image view's measured size on each pre-draw pass.
     */
    private int finalWidth;
    private int finalHeight;
    /**
     * Output of sizeToFitForImage, read right after it by checkAspectRation.
     */
    int returnWidth = 0, returnHeight = 0;

    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();
        setContentView(R.layout.cropactivity);
        UpdateUI();

        // Runs before every draw; returning true lets the draw go ahead.
        mImageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                finalHeight = mImageView.getMeasuredHeight();
                finalWidth = mImageView.getMeasuredWidth();
                return true;
            }
        });

        // Extras are read only on first creation. After recreation imageintent is back to "crop",
        // so neither loading branch below runs.
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
            if (extras != null) {
                imageintent = extras.getString("TAKEPIC");
                imagepath = extras.getString("IMAGEPATH");
            }
        }

        if (imageintent.equals("EDITPIC")) {
            try {
                mFile = new File(imagepath);
                // Both files are static: clear the other flow's, which the crop result reads.
                imagemediaFile = null;
                mImageCaptureUri = Uri.fromFile(mFile);
                // Decoded downsampled to about 500 pixels per side (see loadScaledBitmap), not at
                // full size.
                bitmap = loadScaledBitmap(mImageCaptureUri);
                mImageView.setImageBitmap(bitmap);
                bottomeditingbarlay.setVisibility(View.VISIBLE);
                // Setting bmp lets an apply before any slider move write the loaded image as it
                // is.
                bmp = bitmap;
                fromList = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (imageintent.equals("TAKEPIC")) {
            // The camera app writes the photo here; it is loaded in onActivityResult.
            imagemediaFile = new File(imagepath);
            mFile = null;
            takePicture();
        }

        bightneschngsseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The offset is added to each of red, green and blue, so 255 means no change.
                // Example: progress 305 gives +50, and 205 gives -50.
                bmp = alterBitmapbrightness(bitmap, progress - 255);
                mImageView.setImageBitmap(bmp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        contrastchngseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 250 maps to 0, or unchanged contrast. Example: 375 gives 0.5, so
                // channels scale by 1.5 about mid-grey; 125 gives -0.5, a factor of 0.5.
                bmp = alterBitmapcontrast(bitmap, (progress - 250) / 250.0f);
                mImageView.setImageBitmap(bmp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Binds the views. It must run after setContentView and before any listener or visibility call
     * in onCreate.
     */
    private void UpdateUI() {
        mImageView = (ScaleImageView) findViewById(R.id.image);
        cropview = (CropImageView) findViewById(R.id.CropImage);
        bottomeditingbarlay = (TableLayout) findViewById(R.id.EditingLayout);
        bottombightseekbarlay = (RelativeLayout) findViewById(R.id.bightseekbarlayout);
        bottomcontrastseekbarlay = (RelativeLayout) findViewById(R.id.contrastseekbarlayout);
        cropimgbtn = (ImageView) findViewById(R.id.cropimage);
        brightimgbtn = (ImageView) findViewById(R.id.brightimage);
        contrastimgbtn = (ImageView) findViewById(R.id.contrastimage);
        rotateimg = (ImageView) findViewById(R.id.rotateimage);
        saveimgbtn = (ImageView) findViewById(R.id.saveimage);
        bightneschngsseekbar = (SeekBar) findViewById(R.id.bightseekbar);
        contrastchngseekbar = (SeekBar) findViewById(R.id.contrastseekbar);
        contrastapplybtn = (Button) findViewById(R.id.contrastapplybutton);
        bottomcropbottomlay = (RelativeLayout) findViewById(R.id.cropbottomlayout);
    }

    /**
     * Hands the file path to the scanner screen. Its result comes back under request code 99 in
     * onActivityResult.
     */
    public void startCropping(View v) {
        Intent intent = new Intent(this, ScanActivity.class);
        intent.putExtra("selectContent", 6);
        intent.putExtra("IMAGE_PATH_EXTERNAL", imagepath);
        startActivityForResult(intent, 99);
    }

    /**
     * Takes the cropped image from the cropper view as the new working image and switches back to
     * the editing bar. The file is not written here.
     */
    public void applyCrop(View v) {
        bottomeditingbarlay.setVisibility(View.VISIBLE);
        bottomcropbottomlay.setVisibility(View.INVISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        cropview.setVisibility(View.GONE);
        bitmap = cropview.getCroppedImage();
        mImageView.setImageBitmap(bitmap);
    }

    public void rotateBitmapImage(View v) {
        try {
            RotateImage(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the editing bar and shows the brightness slider panel; back or apply returns to the
     * bar.
     */
    public void startBright(View v) {
        bottomeditingbarlay.setVisibility(View.INVISIBLE);
        bottombightseekbarlay.setVisibility(View.VISIBLE);
    }

    public void startContrast(View v) {
        bottomeditingbarlay.setVisibility(View.INVISIBLE);
        bottomcontrastseekbarlay.setVisibility(View.VISIBLE);
    }

    /**
     * Saving runs in SaveImages so the compress and write stay off the UI thread.
     */
    public void saveImg(View v) {
        new SaveImages().execute();
    }

    /**
     * Rotates 90 degrees clockwise, which swaps the dimensions: 800x600 becomes 600x800. The true
     * flag filters pixels during the transform.
     */
    private Bitmap rotateImageBeforeSave(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        int degrees = 90;
        matrix.postRotate(degrees);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return bitmap;
    }

    /**
     * recycle frees the pixel memory once the screen is gone; the fields are nulled so a recycled
     * bitmap is not drawn again. Not on stop: the screen comes back from the camera, the scanner
     * or Home with the same bitmaps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
    }

    /**
     * Commits the contrast preview: bmp becomes the working image and is written as a quality-100
     * JPEG to the flow's file. The slider is then reset to 250, its no-change point, so the next
     * preview starts from the committed image.
     */
    public void applyContrast(View v) {
        if (fromList) {
            try {
                FileOutputStream fOut = new FileOutputStream(mFile);
                bitmap = bmp;
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                Utils.filelength(mFile);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                FileOutputStream fOut = new FileOutputStream(imagemediaFile);
                bitmap = bmp;
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                Utils.filelength(imagemediaFile);
                fOut.flush();
                fOut.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        bottomcontrastseekbarlay.setVisibility(View.INVISIBLE);
        bottomeditingbarlay.setVisibility(View.VISIBLE);
        contrastchngseekbar.setProgress(250);
    }

    /**
     * Same commit as applyContrast, for brightness. The panel changes sit inside the try, so after
     * an IOException the slider panel stays open.
     */
    public void applyBrightness(View v) {
        try {
            if (fromList) {
                FileOutputStream fOut = new FileOutputStream(mFile);
                bitmap = bmp;
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
            } else {
                FileOutputStream fOut = new FileOutputStream(imagemediaFile);
                bitmap = bmp;
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
            }


            bottombightseekbarlay.setVisibility(View.INVISIBLE);
            bottomeditingbarlay.setVisibility(View.VISIBLE);
            bightneschngsseekbar.setProgress(255);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever panel is open, checked in the order brightness, contrast,
        // crop. It leaves the screen only when none is visible.
        if (bottombightseekbarlay.getVisibility() == View.VISIBLE
                || bottomcontrastseekbarlay.getVisibility() == View.VISIBLE
                || bottomcropbottomlay.getVisibility() == View.VISIBLE) {
            if (bottombightseekbarlay.getVisibility() == View.VISIBLE) {
                bottomeditingbarlay.setVisibility(View.VISIBLE);
                bottombightseekbarlay.setVisibility(View.INVISIBLE);
            } else if (bottomcontrastseekbarlay.getVisibility() == View.VISIBLE) {
                bottomeditingbarlay.setVisibility(View.VISIBLE);
                bottomcontrastseekbarlay.setVisibility(View.INVISIBLE);
            } else {
                bottomeditingbarlay.setVisibility(View.VISIBLE);
                bottomcropbottomlay.setVisibility(View.INVISIBLE);
                mImageView.setVisibility(View.VISIBLE);
                cropview.setVisibility(View.GONE);
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Builds a new bitmap of the same size and config and draws bm into it through a color filter.
     * The matrix's last column adds brightness to red, green and blue and leaves alpha as it is.
     */
    public Bitmap alterBitmapbrightness(Bitmap bm, float brightness) {
        Bitmap resultBitmap = Bitmap.createBitmap(bm.getWidth(),
                bm.getHeight(), bm.getConfig());
        Canvas c = new Canvas(resultBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();

        float[] brightnessmatrix = new float[]{
                1, 0, 0, 0, brightness,
                0, 1, 0, 0, brightness,
                0, 0, 1, 0, brightness,
                0, 0, 0, 1, 0,};

        cm.set(brightnessmatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(bm, new Matrix(), paint);

        return resultBitmap;
    }

    private Bitmap alterBitmapcontrast(Bitmap src, float value) {
        // create output bitmap
        Bitmap resultBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(),
                src.getConfig());
        Canvas c = new Canvas(resultBitmap);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Scales each channel about mid-grey. Example: value 0.5 gives contrast 1.5 and translate
        // -63.75, so 127.5 maps to 1.5 * 127.5 - 63.75 = 127.5 and stays put, while 200 maps to
        // 236.25.
        float contrast = value + 1;
        float translate = (-.5f * contrast + .5f) * 255.f;

        float[] contrastmatrix = new float[]{
                contrast, 0, 0, 0, translate,
                0, contrast, 0, 0, translate,
                0, 0, contrast, 0, translate,
                0, 0, 0, 1, 0,};

        cm.set(contrastmatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        c.drawBitmap(src, new Matrix(), paint);

        return resultBitmap;
    }


    private void takePicture() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // signal app that it's trying to take a pic
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            // With external storage mounted the camera writes straight to imagemediaFile;
            // otherwise the content provider's CONTENT_URI is the output target.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mImageCaptureUri = Uri.fromFile(imagemediaFile);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            // If no app handles the capture intent, nothing is launched and the user is told.
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rotates 90 degrees clockwise and writes the full rotated image to the flow's file. It then
     * reloads the file downsampled, so the view and the working image match what is stored. It
     * also resets the brightness slider and returns to the editing bar.
     */
    public void RotateImage(Bitmap rotateImage) throws FileNotFoundException {
        try {
            if (fromList) {
                int width = rotateImage.getWidth();
                int height = rotateImage.getHeight();

                Matrix matrix = new Matrix();
                matrix.postRotate(90);

                bitmap = Bitmap.createBitmap(rotateImage, 0, 0, width, height, matrix, true);

                FileOutputStream fOut = new FileOutputStream(mFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
                bitmap = loadScaledBitmap(Uri.fromFile(mFile));
                mImageView.setImageBitmap(bitmap);
            } else {
                int width = rotateImage.getWidth();
                int height = rotateImage.getHeight();

                Matrix matrix = new Matrix();
                matrix.postRotate(90);

                bitmap = Bitmap.createBitmap(rotateImage, 0, 0, width, height, matrix, true);

                FileOutputStream fOut = new FileOutputStream(imagemediaFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();

                bitmap = loadScaledBitmap(Uri.fromFile(imagemediaFile));

                mImageView.setImageBitmap(bitmap);
            }

            bottombightseekbarlay.setVisibility(View.INVISIBLE);
            bottomeditingbarlay.setVisibility(View.VISIBLE);
            bightneschngsseekbar.setProgress(255);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Camera branch: the photo is already in the file. Its EXIF orientation decides how to
        // turn the displayed copy.
        ExifInterface exif = null;
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        if (requestCode == REQUEST_CODE_TAKE_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    exif = new ExifInterface(mImageCaptureUri.getPath());
                    String orientationAttribute = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                    if (orientationAttribute != null) {
                        // A missing tag keeps ORIENTATION_NORMAL, which gives 0 degrees.
                        orientation = Integer.parseInt(orientationAttribute);
                    }
                    int rotate = 0;
                    // Only the three pure rotations are mapped; any other tag value, such as a
                    // flip, falls to 0.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        default:
                            rotate = 0;
                    }

                    imagemediaFile = new File(mImageCaptureUri.getPath());
                    imagepath = mImageCaptureUri.getPath();
                    // Only the downsampled copy in memory is rotated. The file on disk is left as
                    // the camera wrote it.
                    bitmap = loadScaledBitmap(mImageCaptureUri);
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    Matrix mtx = new Matrix();
                    // createBitmap moves the transformed bounds back to the origin, so the corner
                    // pivot does not shift the output. A 800x600 image with rotate 90 comes out
                    // 600x800.
                    mtx.setRotate(rotate, w, h);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
                    imagemediaFile = new File(mImageCaptureUri.getPath());
                    mImageView.setImageBitmap(bitmap);

                    bottomeditingbarlay.setVisibility(View.VISIBLE);
                    bmp = bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel with an empty Utils.getFilePaths() list, FactorLoad is started with
                // CLEAR_TOP; otherwise this screen just closes.
                if (Utils.getFilePaths().size() == 0) {
                    Intent intent = new Intent(CropActivity.this, FactorLoad.class);
                    intent.putExtra("screenId", DSFactorApplication.SCREEN_ID);
                    intent.putExtra("companyname", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    finish();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 99 && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getExtras().getParcelable("scannedResult");
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                getContentResolver().delete(uri, null, null);
                // fromList is set again from the static files, since onCreate nulls the one the
                // other flow uses. imagemediaFile wins when both are set.
                fromList = mFile != null;
                File targetFile = imagemediaFile == null ? mFile : imagemediaFile;
                FileOutputStream fOut = new FileOutputStream(targetFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();

                // Reloads downsampled and sets bmp too, so a later apply commits the cropped image
                // and not an older preview.
                this.bitmap = loadScaledBitmap(Uri.fromFile(targetFile));
                mImageView.setImageBitmap(this.bitmap);
                bmp = this.bitmap;
                bottomeditingbarlay.setVisibility(View.VISIBLE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Scales to the size worked out by sizeToFitForImage, which passes it through returnWidth and
     * returnHeight. The two calls must stay in this order.
     */
    private Bitmap checkAspectRation(Bitmap bitmap, int origionalWidth,
                                     int origionalHeight) {
        // This method is responsible to manipulate size of resultant bitmap.
        // Here limit size is defined.
        sizeToFitForImage(origionalWidth, origionalHeight);
        return Bitmap.createScaledBitmap(bitmap, returnWidth,
                returnHeight, true);
    }

    /**
     * Fits the size into the portrait or landscape box with the aspect ratio kept, using the
     * smaller of the two ratios, and never scales up. A square uses the portrait box. Example:
     * 1200x1600 gives ratios 0.52 and 0.55, so rate 0.52 and 624x832.
     */
    public void sizeToFitForImage(int origionalWidth, int origionalHeight) {
        float limitWidth = kMaxPortraitWidthSize;
        float limitHeight = kMaxPortraitHeightSize;

        if (origionalWidth > origionalHeight) {
            limitWidth = kMaxLandscapeWidthSize;
            limitHeight = kMaxLandscapeHeightSize;
        }

        returnWidth = origionalWidth;
        returnHeight = origionalHeight;

        if (returnWidth > limitWidth
                || returnHeight > limitHeight) {
            float rateWidth = limitWidth / returnWidth;
            float rateHeight = limitHeight / returnHeight;
            float rate = rateWidth > rateHeight ? rateHeight : rateWidth;

            returnWidth = Math.round(returnWidth * rate);
            returnHeight = Math.round(returnHeight * rate);
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * Keeps the capture URI so the camera result can still be found if the activity is recreated
     * while the camera app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", mImageCaptureUri);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mImageCaptureUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Shows a modal progress dialog, writes the working image in the background, then dismisses
     * the dialog and closes the screen.
     */
    private class SaveImages extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CropActivity.this);
            dialog.setMessage("Saving Document");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Edit flow: the old file is deleted and rewritten, and the launching intent is
                // returned as RESULT_OK with an "edited" extra. The camera flow writes without
                // setting a result.
                if (fromList) {
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                    FileOutputStream fOut = new FileOutputStream(mFile);
                    // Turning landscape images upright first means sizeToFitForImage always sees
                    // width <= height and uses the 624x880 box. Example: 1000x500 becomes
                    // 500x1000, the rate is min(1.248, 0.88) = 0.88, and the result is 440x880.
                    if(bitmap.getWidth() > bitmap.getHeight())
                        bitmap = rotateImageBeforeSave(bitmap);
                    bitmap = checkAspectRation(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                    intent.putExtra("edited", "");
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    FileOutputStream fOut = new FileOutputStream(imagemediaFile);
                    if(bitmap.getWidth() > bitmap.getHeight())
                        bitmap = rotateImageBeforeSave(bitmap);
                    bitmap = checkAspectRation(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                finish();
            }
            // Returned even after an IOException, so onPostExecute always closes the
            // screen.
            return "sucess";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog != null) {
                if (dialog.isShowing())
                    dialog.dismiss();
            }

            if (s.equals("sucess"))
                finish();
        }
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the target. Example:
     * 4000x3000 with 500x500 has halves 2000 and 1500; the sample goes 1, 2, 4, and stops because
     * 1500/4 = 375 is not above 500. The result is 4, which decodes to 1000x750.
     */
    public int calculateInSampleSize(BitmapFactory.Options options,
                                     int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Double the sample size while both halved dimensions stay
            // larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes at the chosen
     * sample size for a 500x500 target. The stream is opened twice because the first pass consumes
     * it, and closed after each pass.
     */
    private Bitmap loadScaledBitmap(Uri data) throws IOException {
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(data);
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, 500, 500);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(data);
        // decodeStream returns null when the data cannot be decoded as an image.
        Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return decoded;
    }
}
