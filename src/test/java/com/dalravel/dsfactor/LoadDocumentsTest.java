/*
 * Robolectric tests of factoring or advancing a load: the form's checks and permission requests,
 * capturing a photo into the crop screen, and editing it (rotate, brightness, contrast, scanner
 * crop). They then cover saving at a fitted size, paging and deleting documents, and uploading the
 * zipped set to the test service. Before each test, storage is mounted, a media store provider is
 * registered and a carrier session exists. The MediaBitmap shadow lets pixel and size assertions
 * see real image data. The last few tests call ZipUtility, ConvertImage.encodefile,
 * sizeToFitForImage and Utils.ParseUploadJson directly.
 */
package com.dalravel.dsfactor;

import static com.dalravel.dsfactor.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dalravel.dsfactor.model.Load;
import com.scanlibrary.ScanActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

/** The load form, photographing and editing its documents, sending them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoadDocumentsTest.MediaBitmap.class)
public class LoadDocumentsTest {
    /**
     * Shared by every test in the class. Its store field is the folder where uploads land, one
     * subfolder per carrier id (see the send test).
     */
    @ClassRule
    public static final Service SERVICE = new Service();

    /** The host's media store, as far as a camera intent with a file output needs it. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Answers any method name with the file Uri of the given path under EXTRA_STREAM, ignoring
         * the extras.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded; the data operations below all report
            // nothing.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Robolectric's MediaStore.Images.Media.getBitmap gives a blank bitmap: this decodes for real. */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The reflector's @Direct call runs the real framework implementation rather than
            // Robolectric's shadow, so the returned bitmap has the file's actual pixels.
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    @Before
    public void signedInOnAMountedDevice() {
        // Photos are written under shared storage, so it must be mounted before any test writes or
        // reads documents.
        mountStorage();
        Robolectric.setupContentProvider(MediaStoreHost.class, MediaStore.AUTHORITY);
        // Signs in as carrier 1001, the same id the send test sets as carrierId.
        new SessionManager(app()).createLoginSession(1001, "F", USER_F);
    }

    /**
     * The Load travels under the "loadObject" extra. advance=true puts photos in the
     * PHOTO_ALBUM_ADVANCE folder (asserted in the photograph test); false uses the folder that
     * pictures() returns.
     */
    private static Intent loadIntent(boolean advance) {
        Load load = new Load();
        load.setBrokerName("Blue Ridge Freight");
        load.setLoadNumber("L100");
        load.setTotalPay(1500.5);
        load.setAdvance(advance);
        return new Intent(app(), CollectionIMageActivity.class).putExtra("loadObject", load);
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The photo is a uniform grey whose red channel starts at 100. The brightness and contrast
        // assertions start from that value, with small tolerances for JPEG loss.
        photo.eraseColor(Color.rgb(100, 100, 100));
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /** The camera app's part: writes a photo to the capture intent's output file and answers OK. */
    private static File takePhoto(CropActivity crop, int width, int height) throws Exception {
        // The crop screen must already have asked for a result; the photo is written to the path
        // in its EXTRA_OUTPUT Uri before RESULT_OK is delivered.
        IntentForResult capture = forResult(crop);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writeJpeg(photo, width, height);
        // The data intent is null because a capture with a file output returns nothing beyond the
        // result code.
        shadowOf(crop).receiveResult(capture.intent, Activity.RESULT_OK, null);
        return photo;
    }

    /** Crop goes through the scanner's stand-in and back. */
    private static void cropWithTheScanner(CropActivity crop) {
        click(crop, R.id.cropimage);
        IntentForResult scan = forResult(crop);
        // Request code 99 identifies the scanner round trip. The scanner is run in full and its
        // own result code and intent are handed back to the crop screen.
        assertEquals(99, scan.requestCode);
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan.intent).setup().get();
        shadowOf(crop).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private static File pictures() {
        // This is the folder of a new non-advance photo, where a pager opened with
        // loadIntent(false) finds its documents.
        return Utils.getfilepathforpic(false).getParentFile();
    }

    private static int red(File image) {
        // Any pixel works because writeJpeg fills the image with one colour; (5, 5) stays inside
        // even after cropping.
        return Color.red(BitmapFactory.decodeFile(image.getPath()).getPixel(5, 5));
    }

    @Test
    public void loadFormNeedsBrokerAndLoadNumberThenCameraAndStorageThenOpensCapture() {
        DsMainScreen menu = start(DsMainScreen.class, null);
        ListView rows = menu.findViewById(R.id.listviewmain);
        // Row 1 opens the form in advance mode; row 0, clicked next, opens it for factoring.
        rows.performItemClick(null, 1, 1);
        assertEquals("Advance a Load", text(next(menu, FactorLoad.class), R.id.ScreenText));
        rows.performItemClick(null, 0, 0);
        FactorLoad form = next(menu, FactorLoad.class);
        assertEquals("Factor a Load", text(form, R.id.ScreenText));

        // With broker and load number still empty, taking a picture only shows the mandatory-field
        // toast.
        click(form, R.id.takepicture);
        assertEquals(AppConstant.FACTOR_LOAD_MANDATORY_FIELD_MISSING, ShadowToast.getTextOfLatestToast());
        click(form, R.id.totpay_info_img);
        assertEquals(AppConstant.TOTAL_PAY_INFO, message(alert()));
        click(form, R.id.totded_info_img);
        assertEquals(AppConstant.TOTAL_DEDUCTIONS_INFO, message(alert()));
        // Moving focus to the load number while the broker is empty raises the broker alert.
        form.findViewById(R.id.load).requestFocus();
        assertEquals(" Broker is required... ", message(alert()));

        type(form, R.id.brokername, "Blue Ridge Freight");
        type(form, R.id.load, "L100");
        type(form, R.id.totalpay, ".");
        click(form, R.id.takepicture);
        // Permissions are asked one at a time: camera first, and storage only once camera is held.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(form).getLastRequestedPermission().requestedPermissions);
        grant(Manifest.permission.CAMERA);
        click(form, R.id.takepicture);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(form).getLastRequestedPermission().requestedPermissions);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing earlier starts makes the assertNull below depend only on the click that
        // follows.
        shadowOf(form).clearNextStartedActivities();
        click(form, R.id.takepicture);
        assertEquals("Please enter Total Pay and Total Deductions as numbers", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
        type(form, R.id.totalpay, "1500.50");
        click(form, R.id.takepicture);
        Load load = next(form, CollectionIMageActivity.class).getIntent().getParcelableExtra("loadObject");
        assertEquals("L100", load.getLoadNumber());
        assertEquals(1500.5, load.getTotalPay(), 0);
        // An empty Total Deductions field becomes 0.
        assertEquals(0, load.getTotalDeductions(), 0);
        assertFalse(load.isAdvance());
    }

    @Test
    public void photographEditsAndSavesTheFittedDocumentThenTheCameraAddsAnother() throws Exception {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<CollectionIMageActivity> pagerController =
                Robolectric.buildActivity(CollectionIMageActivity.class, loadIntent(true)).setup();
        CollectionIMageActivity pager = pagerController.get();
        CropActivity crop = next(pager, CropActivity.class);
        File photo = takePhoto(crop, 2000, 3000);
        // The load was built with advance=true, so the photo lands in the advance album.
        assertEquals(AppConstant.PHOTO_ALBUM_ADVANCE, photo.getParentFile().getName());
        assertEquals(View.VISIBLE, crop.findViewById(R.id.EditingLayout).getVisibility());

        click(crop, R.id.rotateimage);
        Bitmap rotated = BitmapFactory.decodeFile(photo.getPath());
        // The 2000x3000 photo comes back landscape at 1500x1000, half of the 3000x2000 a plain
        // quarter turn would give.
        assertEquals(1500, rotated.getWidth());
        assertEquals(1000, rotated.getHeight());

        click(crop, R.id.brightimage);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.bightseekbarlayout).getVisibility());
        ((SeekBar) crop.findViewById(R.id.bightseekbar)).setProgress(255 + 60);
        click(crop, R.id.brightapplybutton);
        assertEquals(160, red(photo), 3);
        Bitmap shown = ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.image)).getDrawable()).getBitmap();
        // The image view shows the same pixels that were written to the file.
        assertEquals(red(photo), Color.red(shown.getPixel(5, 5)), 2);
        click(crop, R.id.contrastimage);
        ((SeekBar) crop.findViewById(R.id.contrastseekbar)).setProgress(250 + 125);
        click(crop, R.id.contrastapplybutton);
        // Contrast progress 125 above 250 takes red from 160 to about 176.
        assertEquals(176, red(photo), 3);
        assertEquals(View.VISIBLE, crop.findViewById(R.id.EditingLayout).getVisibility());

        cropWithTheScanner(crop);
        // The scanner round trip must not leave its temporary file in the app's files folder.
        assertFalse(new File(app().getFilesDir(), InternalStorageContentProvider.TEMP_PHOTO_FILE_NAME).exists());

        click(crop, R.id.saveimage);
        // Saving ends by finishing the crop screen; waitFor polls until it does.
        waitFor(crop::isFinishing);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(587, saved.getWidth());
        // 587x880 is the portrait fit that the sizeToFit test traces for a 2:3 image, and the
        // colour edits survive the save.
        assertEquals(880, saved.getHeight());
        assertEquals(176, Color.red(saved.getPixel(5, 5)), 4);

        // Pausing and resuming the pager makes it count the saved document.
        pagerController.pause().resume();
        assertEquals(" Document 1 Of 1", text(pager, R.id.documentcount));
        click(pager, R.id.takePhotolist);
        crop = next(pager, CropActivity.class);
        takePhoto(crop, 800, 600);
        click(crop, R.id.saveimage);
        waitFor(crop::isFinishing);
        pagerController.pause().resume();
        assertEquals(" Document 1 Of 2", text(pager, R.id.documentcount));
        assertEquals(View.VISIBLE, pager.findViewById(R.id.rightArrow).getVisibility());
        // On the first of two pages, only the right arrow leads anywhere.
        assertEquals(View.GONE, pager.findViewById(R.id.leftArrow).getVisibility());
    }

    private static void chooseFromContextMenu(CollectionIMageActivity pager, int title) {
        // Only the title is set; passing the item with FEATURE_CONTEXT_MENU delivers it as a
        // long-press menu choice would.
        RoboMenuItem item = new RoboMenuItem();
        item.setTitle(pager.getString(title));
        pager.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
    }

    @Test
    public void editRewritesTheDocumentAndDeleteRemovesItUntilNoneIsLeft() throws Exception {
        File folder = pictures();
        // Both documents sit in the non-advance folder, matching loadIntent(false).
        File[] documents = {new File(folder, "IMG_20261201_080000.jpg"), new File(folder, "IMG_20261201_080100.jpg")};
        for (File document : documents) writeJpeg(document, 800, 600);
        ActivityController<CollectionIMageActivity> pagerController =
                Robolectric.buildActivity(CollectionIMageActivity.class, loadIntent(false)).setup();
        CollectionIMageActivity pager = pagerController.get();
        assertEquals(" Document 1 Of 2", text(pager, R.id.documentcount));

        chooseFromContextMenu(pager, R.string.edit);
        IntentForResult edit = forResult(pager);
        assertEquals("EDITPIC", edit.intent.getStringExtra("TAKEPIC"));
        File edited = new File(edit.intent.getStringExtra("IMAGEPATH"));
        // Whichever file the pager chose to edit, the other one must come through byte for byte
        // unchanged.
        File other = edited.equals(documents[0]) ? documents[1] : documents[0];
        byte[] otherBefore = Files.readAllBytes(other.toPath());
        // The camera was last opened on the other document: the edit's crop must not write there.
        forResult(start(CropActivity.class, new Intent(app(), CropActivity.class)
                .putExtra("TAKEPIC", "TAKEPIC").putExtra("IMAGEPATH", other.getPath())));
        // The crop screen is built from the pager's own edit intent (TAKEPIC=EDITPIC plus
        // IMAGEPATH).
        ActivityController<CropActivity> cropController = Robolectric.buildActivity(CropActivity.class, edit.intent).setup();
        CropActivity crop = cropController.get();
        click(crop, R.id.cropimage);
        // The first scanner round trip is cancelled, and only the second one crops.
        shadowOf(crop).receiveResult(forResult(crop).intent, Activity.RESULT_CANCELED, null); // backed out of the scanner
        cropWithTheScanner(crop);
        cropController.pause().stop().restart().start().resume(); // Home, then back to the screen
        click(crop, R.id.rotateimage);
        click(crop, R.id.saveimage);
        waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Rotating the 800x600 document makes it 600 wide in the edited file.
        assertEquals(600, BitmapFactory.decodeFile(edited.getPath()).getWidth());
        assertArrayEquals(otherBefore, Files.readAllBytes(other.toPath()));
        // Handing the crop result back to the pager mirrors the return from the edit screen.
        shadowOf(pager).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        pagerController.pause().resume();
        assertEquals(" Document 1 Of 2", text(pager, R.id.documentcount));

        chooseFromContextMenu(pager, R.string.delete);
        AlertDialog confirm = alert();
        assertEquals("Delete document 1 permanently?", message(confirm));
        // Confirming removes the file from the folder and the pager count drops to one.
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, folder.listFiles().length);
        assertEquals(" Document 1 Of 1", text(pager, R.id.documentcount));
        chooseFromContextMenu(pager, R.string.delete);
        press(alert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, folder.listFiles().length);
        // Deleting the last document shows a toast and finishes the pager.
        assertEquals(AppConstant.MSG_ON_DELETE_OF_LAST_DOCUMENT, ShadowToast.getTextOfLatestToast());
        assertTrue(pager.isFinishing());

        // A camera session after the edit, cropped too, saves its own photo, not the edited file.
        crop = start(CropActivity.class, new Intent(app(), CropActivity.class)
                .putExtra("TAKEPIC", "TAKEPIC").putExtra("IMAGEPATH", Utils.getfilepathforpic(false).getPath()));
        File photo = takePhoto(crop, 800, 600);
        cropWithTheScanner(crop);
        click(crop, R.id.saveimage);
        waitFor(crop::isFinishing);
        assertEquals(600, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        // The edited file was deleted above; a later crop must not recreate it.
        assertFalse(edited.exists());
    }

    @Test
    public void sendUploadsTheZippedDocumentsThenClearsThemAndReturnsToTheMenu() throws Exception {
        // The upload is filed under this carrierId, which is why the received folder is named
        // 1001.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("carrierId", "1001").commit();
        File document = new File(pictures(), "IMG_20261201_090000.jpg");
        writeJpeg(document, 624, 880);
        CollectionIMageActivity pager = start(CollectionIMageActivity.class, loadIntent(false));
        click(pager, R.id.sendimages);
        AlertDialog done = alert();
        assertEquals("Success", shadowOf(done).getTitle().toString());
        assertEquals(AppConstant.SUCCESS_IMAGE_SENT_MSG, message(done));
        File[] received = new File(SERVICE.store, "1001").listFiles();
        assertEquals(1, received.length);
        // Each upload folder is named FACTOR-, then the load number, then a suffix that varies.
        assertTrue(received[0].getName().startsWith("FACTOR-L100-"));
        assertArrayEquals(Files.readAllBytes(document.toPath()),
                Files.readAllBytes(new File(received[0], document.getName()).toPath()));
        String load = new String(Files.readAllBytes(new File(received[0], "load.json").toPath()));
        assertTrue(load.contains("\"BrokerName\": \"Blue Ridge Freight\""));
        assertTrue(load.contains("\"TotalPay\": 1500.5"));

        // Acknowledging the success dialog deletes the factor photo, zip and json folders and
        // returns to the main menu.
        press(done, AlertDialog.BUTTON_POSITIVE);
        File shared = Environment.getExternalStorageDirectory();
        for (String folder : new String[]{AppConstant.PHOTO_ALBUM_FACTOR, AppConstant.ZIP_PATH_FACTOR, AppConstant.JSON_PATH_FACTOR}) {
            assertFalse(folder, new File(shared, folder).exists());
        }
        next(pager, DsMainScreen.class);
    }

    @Test
    public void sendRefusedByTheServiceShowsItsMessage() throws Exception {
        writeJpeg(new File(pictures(), "IMG_20261201_100000.jpg"), 624, 880);
        CollectionIMageActivity pager = start(CollectionIMageActivity.class, loadIntent(false));
        click(pager, R.id.sendimages);
        // No carrierId preference is set here, so the service refuses; the toast arrives
        // asynchronously.
        waitFor(() -> "Unknown CarrierID".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(pager).getNextStartedActivity());
    }

    @Test
    public void sendWithoutALoadSendsNothing() throws Exception {
        writeJpeg(new File(Utils.getfilepathforpic(true).getParentFile(), "IMG_20261201_110000.jpg"), 624, 880);
        // The pager gets no loadObject extra, so there is no load to send.
        CollectionIMageActivity pager = start(CollectionIMageActivity.class, new Intent(app(), CollectionIMageActivity.class));
        click(pager, R.id.sendimages);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The only dialog shown is the zipping progress; no upload result follows.
        assertEquals("only the zipping's progress showed", 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void uploadRepliesWithAnEmptyLastFieldStillShowTheirResult() throws Exception {
        writeJpeg(new File(pictures(), "IMG_20261201_120000.jpg"), 624, 880);
        CollectionIMageActivity pager = start(CollectionIMageActivity.class, loadIntent(false));
        // A failure reply with an empty message still produces a toast, whose text is empty.
        pager.new HttpServiceListener().onServiceComplete("{\"Header\":{\"StatusCode\":1,\"Message\":\"\"},\"Body\":null}");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        pager.new HttpServiceListener().onServiceComplete(
                "{\"Header\":{\"StatusCode\":0,\"Message\":\"Received\"},\"Body\":{\"InvoicePath\":\"\"}}");
        assertEquals(AppConstant.SUCCESS_IMAGE_SENT_MSG, message(alert()));
    }

    @Test
    public void encodeFileGivesNullForAFileItCannotReadNotTheLastFilesBytes() throws Exception {
        // Reading the readable file first, then the missing one, shows whether any leftover bytes
        // would be returned.
        File read = new File(newFolder(), "a.zip");
        Files.write(read.toPath(), new byte[]{1, 2, 3});
        File missing = new File(newFolder(), "missing.zip");
        // The same rule is checked for both ConvertImage classes, in the network package and in
        // the app package.
        assertArrayEquals(new byte[]{1, 2, 3}, com.dalravel.dsfactor.network.ConvertImage.encodefile(read));
        assertNull(com.dalravel.dsfactor.network.ConvertImage.encodefile(missing));
        assertArrayEquals(new byte[]{1, 2, 3}, ConvertImage.encodefile(read));
        assertNull(ConvertImage.encodefile(missing));
    }

    @Test
    public void pagerCountsDocumentsAndShowsTheArrowsThatLeadSomewhere() throws Exception {
        // Three portrait documents named so they sort in index order.
        for (int i = 0; i < 3; i++) writeJpeg(new File(pictures(), "IMG_2026120" + i + "_080000.jpg"), 400, 600);
        CollectionIMageActivity pager = start(CollectionIMageActivity.class, loadIntent(false));
        android.support.v4.view.ViewPager pages = pager.findViewById(R.id.pager);
        // Each row is {left, right} arrow visibility for pages 1 to 3.
        int[][] arrows = {{View.GONE, View.VISIBLE}, {View.VISIBLE, View.VISIBLE}, {View.VISIBLE, View.GONE}};
        for (int page = 0; page < 3; page++) {
            pages.setCurrentItem(page);
            // Robolectric draws no frames: computeScroll runs those that end the page's scroll.
            for (int frame = 0; frame < 3; frame++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
                pages.computeScroll();
            }
            assertEquals(" Document " + (page + 1) + " Of 3", text(pager, R.id.documentcount));
            assertEquals(arrows[page][0], pager.findViewById(R.id.leftArrow).getVisibility());
            assertEquals(arrows[page][1], pager.findViewById(R.id.rightArrow).getVisibility());
        }
        // A fresh pager starts at page 1 even though the previous one was left on page 3.
        CollectionIMageActivity again = start(CollectionIMageActivity.class, loadIntent(false));
        chooseFromContextMenu(again, R.string.delete);
        assertEquals("a new pager acts on its first page", "Delete document 1 permanently?", message(alert()));
    }

    @Test
    public void zipDirectoryNamesEntriesRelativeToTheFolderAndSkipsEmptyFolders() throws Exception {
        File folder = newFolder();
        // The empty pages/empty folder must not appear as an entry.
        assertTrue(new File(folder, "pages/empty").mkdirs());
        Files.write(new File(folder, "a.jpg").toPath(), new byte[]{1});
        Files.write(new File(folder, "pages/b.jpg").toPath(), new byte[]{2});
        File zip = new File(newFolder(), "out.zip");
        ZipUtility.zipDirectory(folder, zip);
        List<String> names = new ArrayList<>();
        try (ZipFile read = new ZipFile(zip)) {
            read.stream().forEach(entry -> names.add(entry.getName()));
        }
        // Sorted because the entry order in the zip is not what the test checks.
        Collections.sort(names);
        assertEquals(Arrays.asList("a.jpg", "pages/b.jpg"), names);
    }

    @Test
    public void sizeToFitShrinksIntoThePortraitOrLandscapeLimitsKeepingTheShape() {
        // Constructed without a lifecycle; the method only reads its arguments and sets
        // returnWidth and returnHeight.
        CropActivity crop = new CropActivity();
        // Every case matches scaling by the smaller of 624/width and 880/height when portrait, and
        // the transposed limits when landscape: 1000x1500 scales by 0.5867 to 587x880, and a
        // square scales by 0.624 to 624x624. 300x400 already fits and is left unchanged.
        int[][] cases = {{1000, 1500, 587, 880}, {1500, 1000, 880, 587}, {1000, 1000, 624, 624}, {300, 400, 300, 400}};
        for (int[] c : cases) {
            crop.sizeToFitForImage(c[0], c[1]);
            assertEquals(c[2], crop.returnWidth);
            assertEquals(c[3], crop.returnHeight);
        }
    }

    @Test
    public void parseJsonGivesTheInvoicePathOrTheFailure() {
        // Success gives "SUCCESS,message,path"; a refusal gives "failure,message".
        assertEquals("SUCCESS,Received,1001/FACTOR-L1", Utils.ParseUploadJson(
                "{\"Header\":{\"StatusCode\":0,\"Message\":\"Received\"},\"Body\":{\"InvoicePath\":\"1001/FACTOR-L1\"}}"));
        assertEquals("failure,Refused", Utils.ParseUploadJson("{\"Header\":{\"StatusCode\":1,\"Message\":\"Refused\"},\"Body\":null}"));
        // The connection-error reply turns into a generic failure message.
        assertEquals("failure,Encountered an unexpected error. Please try again", Utils.ParseUploadJson(AppConstant.SERVER_CONNECTION_ERROR));
    }
}
