/*
 * Shows the captured document images in a swipeable pager and sends them all to the server as one
 * upload. getModel reads the stored image paths from Utils into DataModel entries; the pager
 * adapter keeps a reference to that same list, which getModel clears and refills in place, so
 * onResume and the delete dialog only need notifyDataSetChanged. Each page fragment decodes a
 * downscaled, EXIF-rotated bitmap and offers edit or delete through a context menu, acting on the
 * static currentitem kept in step by the page listener. Sending runs ProcessImages, which zips the
 * image directory, Base64-encodes it into a JSON file and passes that file to
 * ImageWebServiceConnectionService, whose reply HttpServiceListener turns into an alert, toast or
 * success dialog.
 */
package com.dalravel.dsfactor;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonEncoding;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.dalravel.dsfactor.customview.ScaleImageView;
import com.dalravel.dsfactor.model.Load;
import com.dalravel.dsfactor.network.Base64;
import com.dalravel.dsfactor.network.ConnectionServiceListener;
import com.dalravel.dsfactor.network.ImageWebServiceConnectionService;
import com.dalravel.permission.MarshmallowPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ContextActionListener so the page fragments can route a delete back here; the upload
 * replies go to HttpServiceListener instead of this class's own ConnectionServiceListener methods.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CollectionIMageActivity extends FragmentActivity implements ContextActionListener, ConnectionServiceListener {
    public static final String TAG = "CollectionImageActivity";

    ImageCollectionPagerAdapter mImageCollectionPagerAdapter;
    ViewPager mViewPager;

    /**
     * Static so the static ImageObjectFragment can read it; getModel replaces it with the Utils
     * path list each time it runs.
     */
    private static ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * Static and shared between ProcessImages.doInBackground, which creates it, and onPostExecute,
     * which hands it to the upload service.
     */
    static File JsonFile;
    static File ZippedFile;

    /**
     * Filled by ProcessImages on the background thread just before writeUploadJson reads it on
     * that same thread.
     */
    private String encodedZipString;
    double kilobytes;
    double megabytes;

    private ImageButton takepicsbtn;
    private Button sendlistimgbtn;
    private ImageView leftArrowImg, rightArrowImg;
    private TextView dspreviewScreenText;
    /**
     * Static so fragments can read it; onPageSelected keeps it equal to the shown page, and
     * onResume restores the pager to it after an edit.
     */
    static int currentitem = 0;
    private TextView imagenumber, documentCountText;

    private ImageButton dspreviewlistback;
    private ImageButton dspreviewlistright;
    private int count;
    private ImageButton deletelistbbtn;
    private Button detailbtn;
    private Button editImagebtn;
    final ArrayList<String> posSel = new ArrayList<String>();
    private boolean editboolean = false;

    private boolean editbooleanvalue = true;

    /**
     * The same List object is handed to the pager adapter, so clearing and refilling it here
     * changes what the adapter shows.
     */
    List<DataModel> list = new ArrayList<DataModel>();
    /**
     * Set only by onPageSelected; drives the arrow visibility and the "Document n Of m" text.
     */
    private int selectedIndex = 0;
    private List<DataModel> imageList = null;
    boolean fromEdit = false;
    /**
     * Passed to the Utils helpers that choose where pictures, the zip and the JSON file are
     * created.
     */
    private boolean advancescreen = true;
    private Load loadObject;

    /**
     * Shown while ProcessImages runs and dismissed in its onPostExecute.
     */
    private ProgressDialog dialog = null;
    boolean dialogVisible = false;
    private MarshmallowPermissions marshmallowPermissions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsfactor_image_swipe_preview);
        marshmallowPermissions = new MarshmallowPermissions(CollectionIMageActivity.this);

        // loadObject is only set when extras are present. Otherwise advancescreen keeps its
        // default of true, and writeUploadJson has no load to write, so nothing is sent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loadObject = bundle.getParcelable("loadObject");
            advancescreen = loadObject.isAdvance();
        }

        updateUI();
        // The page index is static, so a new pager starts on page 0 rather than where an earlier
        // one was left.
        currentitem = 0;
        Utils.getfilepathforpic(advancescreen);

        try {
            if (Utils.getFilePaths().size() == 0) {
                Intent intent = new Intent(this, CropActivity.class);
                intent.putExtra("TAKEPIC", "TAKEPIC");
                intent.putExtra("IMAGEPATH", Utils.getfilepathforpic(advancescreen).getAbsolutePath());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Header text is hidden here and both header buttons shown, so this screen always has back
        // and home controls.
        dspreviewScreenText.setVisibility(View.GONE);
        dspreviewlistback.setVisibility(View.VISIBLE);
        dspreviewlistright.setVisibility(View.VISIBLE);
        dspreviewlistback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CollectionIMageActivity.this.finish();

            }
        });
        // Goes to DsMainScreen with CLEAR_TOP, which removes the activities above it from the back
        // stack, and finishes this one.
        dspreviewlistright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollectionIMageActivity.this, DsMainScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
        // editbooleanvalue is true here, so every DataModel is built with true; the delete path
        // rebuilds with editboolean, which is false.
        imageList = getModel(editbooleanvalue);

        mImageCollectionPagerAdapter = new ImageCollectionPagerAdapter(getSupportFragmentManager(),
                imageList);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mImageCollectionPagerAdapter);
        ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Both the local index and the static one are updated, so the arrows and the
                // fragments' context actions follow the visible page.
                selectedIndex = position;
                CollectionIMageActivity.currentitem = position;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Runs on every scroll state change, which also refreshes the "Document n Of m"
                // text.
                getArrowVisibility();
            }
        };
        mViewPager.setOnPageChangeListener(pageListener);
    }

    private void updateUI() {
        takepicsbtn = (ImageButton) findViewById(R.id.takePhotolist);
        sendlistimgbtn = (Button) findViewById(R.id.sendimages);
        leftArrowImg = (ImageView) findViewById(R.id.leftArrow);
        rightArrowImg = (ImageView) findViewById(R.id.rightArrow);
        dspreviewScreenText = (TextView) findViewById(R.id.ScreenText);
        dspreviewlistback = (ImageButton) findViewById(R.id.imageback);
        dspreviewlistright = (ImageButton) findViewById(R.id.imagelistright);
        documentCountText = (TextView) findViewById(R.id.documentcount);
    }

    /**
     * Rebuilds the shared list with one DataModel per stored path, carrying the given flag, and
     * records the count. An empty path list yields an empty list and so an empty pager.
     */
    private List<DataModel> getModel(boolean value) {

        imagePaths = Utils.getFilePaths();
        count = imagePaths.size();
        list.clear();
        for (int i = 0; i < imagePaths.size(); i++) {
            list.add(new DataModel(imagePaths.get(i), value));
        }

        return list;
    }

    /**
     * Called from a view click. On API 23 and up it asks for the camera first, then storage; each
     * missing permission makes this call request it and return without opening CropActivity.
     */
    public void takePhotoFromList(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (marshmallowPermissions != null && !marshmallowPermissions.isPermissionGranted(Manifest.permission.CAMERA)) {
                marshmallowPermissions.requestPermission(Manifest.permission.CAMERA);
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (marshmallowPermissions != null && !marshmallowPermissions.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                marshmallowPermissions.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("TAKEPIC", "TAKEPIC");
        intent.putExtra("IMAGEPATH", Utils.getfilepathforpic(advancescreen).getAbsolutePath());
        startActivity(intent);

    }

    /**
     * Writes the upload body. encodedZipString must already hold the Base64 zip. CarrierID falls
     * back to an empty string when no preference is stored. Returns false when there is no load to
     * write or the file could not be written.
     */
    public boolean writeUploadJson(File jsonFile) {
        JsonFactory jsonfactory = new JsonFactory();
        // Checked before the generator is created, so the file is not opened for writing when
        // there is no load.
        if (loadObject == null) return false;

        try {
            JsonGenerator jsonGenerator = jsonfactory.createJsonGenerator(
                    jsonFile, JsonEncoding.UTF8);
            jsonGenerator.writeStartObject();
            jsonGenerator.writeStringField("BrokerName", loadObject.getBrokerName());
            jsonGenerator.writeStringField("LoadNumber", loadObject.getLoadNumber());
            jsonGenerator.writeNumberField("TotalPay", loadObject.getTotalPay());
            jsonGenerator.writeNumberField("TotalDeduction", loadObject.getTotalDeductions());
            jsonGenerator.writeBooleanField("IsAdvance", loadObject.isAdvance());
            // The carrier id is read from the default preferences at write time, not cached on the
            // activity.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String carrierId = prefs.getString("carrierId", "");
            jsonGenerator.writeStringField("CarrierID", carrierId);
            jsonGenerator.writeStringField("ImageZip", encodedZipString);

            jsonGenerator.writeEndObject();
            // close jsonGenerator to complete writing file
            jsonGenerator.close();
            return true;

        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each tap starts a new ProcessImages; its progress dialog is modal and not cancelable, so the
     * screen takes no further taps until the work ends.
     */
    public void sendImagestoServer(View v) {
        new ProcessImages().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Respond to the action bar's Up/Home button,
                // navigate to Factor Load screen
                Intent upIntent = new Intent(this, FactorLoad.class);
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    // This activity is NOT part of this app's task, so create a
                    // new task when navigating up, with a synthesized back stack.
                    TaskStackBuilder.from(this)
                            // Add all of this activity's parents to the back stack
                            .addNextIntent(upIntent)
                                    // Navigate up to the closest parent
                            .startActivities();
                    finish();
                } else {
                    // This activity is part of this app's task, so simply
                    // navigate up to the logical parent activity.
                    NavUtils.navigateUpTo(this, upIntent);
                }

                return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * One pager page: reads its image path and position from the arguments the adapter set,
     * decodes a scaled bitmap rotated by the EXIF orientation, and offers edit or delete through a
     * context menu.
     */
    public static class ImageObjectFragment extends Fragment {
        public static final String ARG_OBJECT = "object";
        public static final String POSITION = "position";

        /**
         * Set in onAttach from the host activity; used only for the delete action.
         */
        private ContextActionListener contextActionListener;
        private String imageFileName = null;
        private int cur_position = 0;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {


            View rootView = inflater.inflate(R.layout.fragment_collection_image_object, container, false);
            Bundle args = getArguments();
            imageFileName = args.getString(ARG_OBJECT);
            // The page position is stored, but the menu actions below use the static currentitem
            // instead.
            cur_position = args.getInt(POSITION, 0);
            ScaleImageView imageView = (ScaleImageView) rootView.findViewById(R.id.prev_image);
            int picRotation = 0;
            try {
                Uri imageUri = Uri.fromFile(new File(imageFileName));
                ExifInterface exifInterface = new ExifInterface(imageUri.getPath());
                String orientString = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
                // A file with no orientation tag is treated as ORIENTATION_NORMAL, which leaves
                // picRotation at 0.
                int orientation = orientString != null ? Integer.parseInt(orientString) : ExifInterface.ORIENTATION_NORMAL;

                // Only the three pure rotation tags change the angle, e.g. ORIENTATION_ROTATE_90
                // gives 90; mirrored or other tags leave 0.
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    picRotation = 90;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    picRotation = 180;
                }
                if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    picRotation = 270;
                }
                // Decodes at roughly 400x400 or larger instead of full size, which keeps the page
                // bitmap small in memory.
                Bitmap source = loadScaledBitmap(getActivity(), imageUri);
                if(source != null) {
                    int pivotX = source.getWidth();
                    int pivotY = source.getHeight();

                    Matrix matrix = new Matrix();
                    matrix.setRotate(picRotation, pivotX, pivotY);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0,
                            pivotX, pivotY, matrix, true);
                    // The rotated copy, not the decoded source, is what the page shows.
                    imageView.setImageBitmap(rotatedBitmap);
                    // The context menu is registered only when a bitmap was decoded, so an
                    // unreadable image gets no edit or delete menu.
                    registerForContextMenu(imageView);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            try {
                contextActionListener = (ContextActionListener) activity;
            } catch (ClassCastException e) {

            }
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            super.onCreateContextMenu(menu, view, menuInfo);
            menu.setHeaderTitle(getResources().getString(R.string.context_menu_title));
            MenuInflater inflater = getActivity().getMenuInflater();
            inflater.inflate(R.menu.context_menu, menu);
        }

        @Override
        public boolean onContextItemSelected(MenuItem item) {
            try {
                // Items are matched by their visible title against the string resources, not by
                // menu item id.
                if (item.getTitle().equals(getResources().getString(R.string.edit))) {
                    Intent intent = new Intent(getActivity(), CropActivity.class);
                    // AppConstant.mFileTemp is set to this page's file before CropActivity opens
                    // in EDITPIC mode; request code 1 marks the edit.
                    AppConstant.mFileTemp = new File(imageFileName);
                    intent.putExtra("TAKEPIC", "EDITPIC");
                    // Several page fragments can be alive at once, and each may get this callback,
                    // so the path comes from the static currentitem, the page the user sees,
                    // rather than from imageFileName.
                    intent.putExtra("IMAGEPATH", imagePaths.get(currentitem));
                    startActivityForResult(intent, 1);
                } else if (item.getTitle().equals(getResources().getString(R.string.delete))) {
                    contextActionListener.delete(imagePaths.get(currentitem), currentitem);
                } else if (item.getTitle().equals(getResources().getString(R.string.cancel))) {
                    return true;
                } else {
                    return false;
                }
                return true;
            } catch (Exception e) {
                return true;
            }
        }
    }

    // Since this is an object collection, use a FragmentStatePagerAdapter,
    // and NOT a FragmentPagerAdapter.
    public static class ImageCollectionPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The activity's shared list; the one-argument constructor leaves it null, so getCount and
         * getItem need the two-argument form.
         */
        private final List<DataModel> list;

        public ImageCollectionPagerAdapter(FragmentManager fm) {
            super(fm);
            list = null;
        }

        public ImageCollectionPagerAdapter(FragmentManager fm, List<DataModel> list) {
            super(fm);
            this.list = list;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new ImageObjectFragment();
            Bundle args = new Bundle();
            // Each page gets the image path and its index as fragment arguments, which
            // onCreateView reads back.
            args.putString(ImageObjectFragment.ARG_OBJECT, list.get(i).getName());
            args.putInt(ImageObjectFragment.POSITION, i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are zero-based, e.g. the first page is "OBJECT 0".
            return "OBJECT " + (position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every page be recreated on notifyDataSetChanged, so pages
            // reflect the refilled list after a delete or on resume.
            return POSITION_NONE;
        }
    }

    @Override
    public void delete(final String path, final int tempPos) {
        final File deletingFile = new File(path);

        AlertDialog.Builder alert = new AlertDialog.Builder(
                this);
        alert.setTitle(AppConstant.DELETE_CONFIRMATION_TITLE);
        alert.setMessage("Delete document " + (tempPos + 1) + " permanently?");
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // The file is deleted first, then its path is dropped from imagePaths before
                // getModel rebuilds the shared list from Utils.getFilePaths().
                deletingFile.delete();
                imagePaths.remove(tempPos);
                imageList = getModel(editboolean);
                mImageCollectionPagerAdapter.notifyDataSetChanged();
                getArrowVisibility();
                // Deleting the last image shows a message and closes the screen, since there is
                // nothing left to show.
                if (imageList.size() == 0) {
                    Toast.makeText(CollectionIMageActivity.this, AppConstant.MSG_ON_DELETE_OF_LAST_DOCUMENT, Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // The pager is moved back to the position of the deleted page, which now holds
                    // the next image.
                    mViewPager.setCurrentItem(tempPos);
                }
            }

        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alert.show();

    }

    /**
     * Sets the left and right arrow hints from selectedIndex and the list size. For 3 images:
     * index 0 shows only right, 1 shows both, 2 shows only left; a single image hides both.
     */
    private void getArrowVisibility() {
        upadateImagenumber();
        if (selectedIndex == 0 && imageList.size() == 1) {
            rightArrowImg.setVisibility(View.GONE);
            leftArrowImg.setVisibility(View.GONE);
        }
        if (selectedIndex == 0 && imageList.size() > 1) {
            rightArrowImg.setVisibility(View.VISIBLE);
            leftArrowImg.setVisibility(View.GONE);
        }
        if (selectedIndex == imageList.size() - 1) {
            if (imageList.size() == 1) {
                rightArrowImg.setVisibility(View.GONE);
                leftArrowImg.setVisibility(View.GONE);
            } else {
                rightArrowImg.setVisibility(View.GONE);
                leftArrowImg.setVisibility(View.VISIBLE);
            }
        }

        if (selectedIndex > 0 && selectedIndex < (imageList.size() - 1)) {
            rightArrowImg.setVisibility(View.VISIBLE);
            leftArrowImg.setVisibility(View.VISIBLE);
        }

    }

    private void upadateImagenumber() {

        // selectedIndex is shown 1-based, e.g. index 1 of 3 images gives " Document 2 Of 3".
        documentCountText.setText(" Document " + (selectedIndex + 1) + " Of " + imageList.size());
    }

    @Override
    protected void onResume() {
        super.onResume();
        imageList = getModel(editbooleanvalue);

        mImageCollectionPagerAdapter.notifyDataSetChanged();
        getArrowVisibility();
        if (fromEdit)
            mViewPager.setCurrentItem(CollectionIMageActivity.currentitem);
        else
            mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras.containsKey("edited")) {
                fromEdit = true;
            }
        } else if (resultCode == RESULT_CANCELED) {
            fromEdit = true;
        }
    }

    /**
     * Order matters: the zip must exist before it is read, and encodedZipString must be set before
     * writeUploadJson writes it into the JSON.
     */
    private class ProcessImages extends AsyncTask<Void, String, String> {
        /**
         * Shows a non-cancelable progress dialog on the UI thread before the background work
         * starts.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(CollectionIMageActivity.this);
            dialog.setMessage(AppConstant.PROCESSING);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... unsued) {

            try {
                // Creates the zip file and fills it with Utils.directory before its bytes are
                // read.
                ZippedFile = Utils.createZipFile(advancescreen);
                ZipUtility.zipDirectory(Utils.directory, ZippedFile);

                byte[] zipBytes = com.dalravel.dsfactor.network.ConvertImage.encodefile(ZippedFile);
                // A null read means the zip could not be read and the task ends as a failure.
                if (zipBytes == null) return AppConstant.FAILURE;
                encodedZipString = Base64.encodeBytes(zipBytes);
                JsonFile = Utils.createjsonFile(advancescreen);

                // Only a written JSON file leads to an upload; every other path returns FAILURE.
                if (writeUploadJson(JsonFile)) return "sucess";
            } catch (IOException e) {
                e.printStackTrace();
            }

            return AppConstant.FAILURE;
        }

        /**
         * Back on the UI thread: the dialog is dismissed, and only a successful result starts the
         * upload.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // A failed zip, encode or JSON write ends here with no upload and no message.
            if (result.equals("sucess")) {
                HttpServiceListener httpServiceListener = new HttpServiceListener();
                // The upload posts the JSON file to the IMAGE_UPLOAD endpoint and reports to
                // httpServiceListener, not to this activity.
                ImageWebServiceConnectionService webServiceConnectionService = new ImageWebServiceConnectionService(
                        CollectionIMageActivity.this, JsonFile,
                        httpServiceListener, AppConstant.PROCESSING);
                webServiceConnectionService.execute(AppConstant.IMAGE_UPLOAD);
            }
        }
    }

    /**
     * Left empty because upload replies are delivered to HttpServiceListener.
     */
    @Override
    public void onServiceComplete(String result) {

    }

    /**
     * Two-pass decode: the first pass reads only the image bounds, the second decodes with the
     * sample size those bounds give. Returns null if the second decode fails.
     */
    private static Bitmap loadScaledBitmap(Context context, Uri uri)
            throws IOException {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, o);
        in.close();

        o.inSampleSize = calculateInSampleSize(o, 400, 400);

        o.inJustDecodeBounds = false;

        in = context.getContentResolver().openInputStream(uri);
        Bitmap srcBitmap = BitmapFactory.decodeStream(in, null, o);
        in.close();

        return srcBitmap;
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request. For
     * 3000x2000 and 400x400: 1500/1 and 1000/1 both exceed 400 so it becomes 2, 750 and 500 still
     * do so 4, 375 does not, so it returns 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and
            // keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public void onServiceComplete(String result, String errorCode) {

    }

    protected class HttpServiceListener implements
            ConnectionServiceListener {
        /**
         * Handles the upload reply. Connection, memory and internet errors are matched against the
         * raw result first; otherwise the parsed status decides between a failure toast and the
         * success dialog.
         */
        public void onServiceComplete(String result) {

            // The limit -1 keeps empty trailing fields, so a success always has status[2].
            String[] status = Utils.ParseUploadJson(result).split(",", -1);

            if (result.equals(AppConstant.SERVER_CONNECTION_ERROR)) {
                Utils.showAlertDialog(CollectionIMageActivity.this,
                        "ALERT",
                        AppConstant.SERVER_CONNECTION_ERROR);
            } else if (result.equals("OUTOFMEMORY")) {
                Utils.showAlertDialog(CollectionIMageActivity.this, "ALERT",
                        "please delete some images,before sending");
            } else if (result
                    .equals(AppConstant.INTERNET_CONNECTION_ERROR)) {

                Utils.showAlertDialog(CollectionIMageActivity.this, "ALERT", AppConstant.INTERNET_CONNECTION_ERROR);

            } else if (status[0] != null && status[0].equals(AppConstant.FAILURE)) {
                Toast.makeText(getApplicationContext(), status[1],
                        Toast.LENGTH_LONG).show();
            } else {

                AlertDialog.Builder alert = new AlertDialog.Builder(
                        CollectionIMageActivity.this);

                alert.setTitle("Success");
                // With more than one field the standard sent message is shown and the third field
                // is logged as the invoice path.
                if (status.length > 1) {
                    alert.setMessage(AppConstant.SUCCESS_IMAGE_SENT_MSG);
                    Log.i(TAG, "Invoice path : " + status[2]);
                    System.out.println("Invoice path : " + status[2]);
                } else {
                    alert.setMessage(status[1]);
                }

                alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        dialog.dismiss();
                        Intent intent = new Intent(
                                CollectionIMageActivity.this,
                                DsMainScreen.class);
                        // On OK the image directory is deleted before returning to DsMainScreen,
                        // so a new upload starts with no images.
                        Utils.deleteDirectory();
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                });

                // The key listener returns true for every key, so keys do not reach the dialog's
                // default handling.
                alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            alert.setCancelable(false);
                        }
                        return true;
                    }
                });

                alert.show();

            }

        }

        /**
         * The error callback shows the same retry message whatever the result or error code.
         */
        public void onServiceComplete(String result,
                                      String errorCode) {
            Toast.makeText(getApplicationContext(),
                    "Unable to Upload to server.Try Again or check your internet", Toast.LENGTH_LONG)
                    .show();
        }

    }

}
