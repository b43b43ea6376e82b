/*
 * Builds on-device file locations for photos, zip archives, JSON files and invoice PDFs, parses
 * the server's Header/Body JSON replies, and checks network state. Each path builder uses external
 * storage when it is mounted, creates the folder, stores it in a DSFactorApplication static field
 * and returns a timestamped file. getFilePaths and deleteDirectory later read those same static
 * directories, so a directory must have been built first for them to find anything. The parsers
 * read Header.StatusCode and either fill one of three shared static lists, writing page counts and
 * error messages into AppConstant, or return a comma-joined result string. Every field is static;
 * the constructor only supplies the context used when storage falls back to internal files.
 */
package com.dalravel.dsfactor;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.dalravel.dsfactor.model.Creditcheck;
import com.dalravel.dsfactor.model.PaidHistoryModel;
import com.dalravel.dsfactor.model.UnPaidHistoryModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * mediaFile, ZippedFile and JsonFile keep the last path built, so a later call that cannot
	 * build a new one returns the earlier value, or null if there was none.
	 */
	static File mediaFile;
	static File directory;
	static File ZippedFile;
	static File zipdirectory;
	static File JsonFile;
	static File jsonfiledirectory;

	/**
	 * Set only by the constructor and read only by getfilepathforpic when external storage is
	 * unmounted, so a Utils instance must exist before that path is taken.
	 */
	private static Context _context;
	/**
	 * Each parse method clears and refills its list and returns the same list object. A caller
	 * holding an earlier result therefore sees it replaced by the next parse of that kind.
	 */
	public static ArrayList<Creditcheck> factorableResultListViewValues = new ArrayList<Creditcheck>();
	public static ArrayList<PaidHistoryModel> historyResultListViewValues = new ArrayList<PaidHistoryModel>();
	public static ArrayList<UnPaidHistoryModel> unPaidhistoryResultListViewValues = new ArrayList<UnPaidHistoryModel>();

	public Utils(Context context) {
		this._context = context;
	}

	// retrieve the file paths of uploaded files
	public static ArrayList<String> getFilePaths() {
		ArrayList<String> FilePaths = new ArrayList<String>();
		// Within this class, DIR_PATH is assigned only by getOutputMediaFile, so this returns an
		// empty list until a picture path has been built on mounted storage (or DIR_PATH is set
		// elsewhere).
		directory = DSFactorApplication.DIR_PATH;

		// check for directory
		if (directory != null && directory.isDirectory()) {
			// getting list of file paths
			File[] listFiles = directory.listFiles();

			// check for count
			if (listFiles != null && listFiles.length > 0) {
				// loop through all files
				for (int i = listFiles.length - 1; i >= 0; i--) {

					// The loop runs from the last entry to the first, so paths come out in the
					// reverse of the order listFiles gave.
					String filePath = listFiles[i].getAbsolutePath();

					// Entries whose extension is not accepted, including subfolders with no
					// matching suffix, are left out.
					if (IsSupportedFile(filePath)) {
						// Add image path to array list
						FilePaths.add(filePath);

					}
				}
			}

		}
		return FilePaths;
	}

	private static boolean IsSupportedFile(String filePath) {
		// Takes everything after the last dot, e.g. "/x/IMG_1.JPG" gives "JPG". With no dot,
		// lastIndexOf returns -1, the start becomes 0, and the whole path is checked as the
		// extension.
		String ext = filePath.substring((filePath.lastIndexOf(".") + 1),
				filePath.length());

		// Lower-casing makes "JPG" and "jpg" compare the same against AppConstant.FILE_EXTN.
		if (AppConstant.FILE_EXTN.contains(ext.toLowerCase(Locale
				.getDefault())))
			return true;
		else
			return false;

	}

	@SuppressLint("SimpleDateFormat")
	public static File getfilepathforpic(boolean isAdvance) {
		String folderName="";
		if(isAdvance==true){
			 folderName = AppConstant.PHOTO_ALBUM_ADVANCE;
		}else{
			 folderName = AppConstant.PHOTO_ALBUM_FACTOR;
		}
		// Called even when storage is unmounted. In that case it returns the AppConstant.mediaFile
		// left from an earlier call, and the branch below replaces that result.
		File pictureFileDir = getOutputMediaFile(isAdvance);
		// Unmounted storage falls back to a folder under the app's internal files directory.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			try {
				// If no Utils was constructed, _context is null. The exception is caught below,
				// and the method returns whatever mediaFile held before.
				pictureFileDir = new File(_context.getFilesDir(), folderName);

				if (!pictureFileDir.exists()) {
					if (!pictureFileDir.mkdirs()) {

						return null;
					}
					// ALBUM_PATH is updated only when the folder is newly created here, not when
					// it already existed.
					AppConstant.ALBUM_PATH = pictureFileDir;
				}
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyyMMdd_HHmmss_SSS");
				String timeStamp = dateFormat.format(date);

				// The millisecond timestamp gives each capture taken within the same second its
				// own name.
				mediaFile = new File(pictureFileDir + File.separator + "IMG_"
						+ timeStamp + ".jpg");
				AppConstant.mFileTemp = mediaFile;
				return mediaFile;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// On mounted storage the result is the path getOutputMediaFile built, which is null if
			// that method could not create the folder.
			AppConstant.mFileTemp = pictureFileDir;
			mediaFile = pictureFileDir;
		}
		// Reached on the mounted path, or after a caught exception, in which case it returns the
		// previous mediaFile.
		return mediaFile;
	}

	@SuppressLint("SimpleDateFormat")
	private static File getOutputMediaFile(boolean isAdvance) {
		/**
		 * retrieve the image file Path
		 *
		 * */
		String folderName="";
		if(isAdvance==true){
			 folderName = AppConstant.PHOTO_ALBUM_ADVANCE;
		}else{
			 folderName = AppConstant.PHOTO_ALBUM_FACTOR;
		}
		String state = Environment.getExternalStorageState();
		// When storage is unmounted this stays null and AppConstant.mediaFile is returned
		// unchanged.
		File mediaStorageDir = null;

		if (state.equals(Environment.MEDIA_MOUNTED)) {
			mediaStorageDir = new File(Environment.getExternalStorageDirectory(), folderName);

			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {

					return null;
				}
				AppConstant.ALBUM_PATH = mediaStorageDir;
				DSFactorApplication.DIR_PATH = mediaStorageDir;

			}
			// DIR_PATH is set on every mounted call, not only on creation, so getFilePaths and
			// deleteDirectory find an existing folder too.
			DSFactorApplication.DIR_PATH = mediaStorageDir;

			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
			String timeStamp = dateFormat.format(date);

			// The name has millisecond resolution, so pictures taken within one second get their
			// own IMG_yyyyMMdd_HHmmss_SSS.jpg paths.
			AppConstant.mediaFile = new File(mediaStorageDir.getPath()
					+ File.separator + "IMG_" + timeStamp + ".jpg");
		}

		return AppConstant.mediaFile;
	}

	@SuppressLint("SimpleDateFormat")
	public static File createZipFile(boolean isAdvance) {
		File zipStorageDir = null;
		String folderName="";
		if(isAdvance==true){
			 folderName = AppConstant.ZIP_PATH_ADVANCE;
		}else{
			 folderName = AppConstant.ZIP_PATH_FACTOR;
		}
		String state = Environment.getExternalStorageState();
		// Unmounted storage skips this block, and ZippedFile keeps its value from an earlier call
		// (null if none).
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			zipStorageDir = new File(Environment.getExternalStorageDirectory(),
					folderName);

			if (!zipStorageDir.exists()) {
				if (!zipStorageDir.mkdirs()) {

					return null;
				}
				DSFactorApplication.ZIP_DIR_PATH = zipStorageDir;

			}

			DSFactorApplication.ZIP_DIR_PATH = zipStorageDir;

			Date date = new Date();
			// The name has only second resolution, so two calls within the same second return the
			// same zip path.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			String timeStamp = dateFormat.format(date);

			ZippedFile = new File(zipStorageDir.getPath() + File.separator
					+ "Zipped" + timeStamp + ".zip");

		}

		// Returns null when the folder could not be created, and the previous ZippedFile when
		// storage is unmounted.
		return ZippedFile;
	}

	@SuppressLint("SimpleDateFormat")
	public static File createjsonFile(boolean isAdvance) {
		File jsonStorageDir = null;

		String folderName="";
		if(isAdvance==true){
			 folderName = AppConstant.JSON_PATH_ADVANCE;
		}else{
			 folderName = AppConstant.JSON_PATH_FACTOR;
		}
		String state = Environment.getExternalStorageState();
		// Same scheme as createZipFile, using the JSON folder and a "JSON" + timestamp + ".json"
		// name.
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			jsonStorageDir = new File(Environment.getExternalStorageDirectory(),
					folderName);

			if (!jsonStorageDir.exists()) {
				if (!jsonStorageDir.mkdirs()) {

					return null;
				}
				DSFactorApplication.JSON_DIR_PATH = jsonStorageDir;

			}

			DSFactorApplication.JSON_DIR_PATH = jsonStorageDir;

			Date date = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMdd_HHmmss");
			String timeStamp = dateFormat.format(date);

			// Second resolution again, so calls within one second share a file name.
			JsonFile = new File(jsonStorageDir.getPath() + File.separator
					+ "JSON" + timeStamp + ".json");

		}

		return JsonFile;
	}

	public static boolean deleteDirectory() {
		// The result reports that at least one of the three directories existed, not that each
		// delete succeeded; the delete return values are ignored.
		boolean result = false;

		directory = DSFactorApplication.DIR_PATH;
		zipdirectory = DSFactorApplication.ZIP_DIR_PATH;
		jsonfiledirectory = DSFactorApplication.JSON_DIR_PATH;
		// check for directory
		if (directory != null && directory.isDirectory()) {

			// getting list of file paths
			File[] listFiles = directory.listFiles();

			// An empty directory is left in place, because the directory delete runs only when it
			// had entries.
			if (listFiles.length > 0) {

				for (int i = listFiles.length - 1; i >= 0; i--) {

					String filePath = listFiles[i].getAbsolutePath();
					// Only entries directly inside the folder are deleted. File.delete returns
					// false for a non-empty subfolder, and then the folder delete below also
					// fails.
					File f = new File(filePath);

					// delete file
					f.delete();

				}
				// delete directory
				directory.delete();
			}
			result = true;

		}

		// Same steps for the zip folder recorded by createZipFile.
		if (zipdirectory != null && zipdirectory.isDirectory()) {

			// getting list of file paths
			File[] listFiles = zipdirectory.listFiles();

			if (listFiles.length > 0) {

				for (int i = listFiles.length - 1; i >= 0; i--) {

					String filePath = listFiles[i].getAbsolutePath();
					File f = new File(filePath);

					// delete file
					f.delete();

				}
				// delete directory
				zipdirectory.delete();
			}
			result = true;

		}

		// Same steps for the JSON folder recorded by createJsonFile.
		if (jsonfiledirectory != null && jsonfiledirectory.isDirectory()) {

			// getting list of file paths
			File[] listFiles = jsonfiledirectory.listFiles();

			if (listFiles.length > 0) {

				for (int i = listFiles.length - 1; i >= 0; i--) {

					String filePath = listFiles[i].getAbsolutePath();
					File f = new File(filePath);

					// delete file
					f.delete();

				}
				// delete directory
				jsonfiledirectory.delete();
			}
			result = true;

		}

		return result;
	}

	// network connection
	public static int TYPE_WIFI = 1;
	public static int TYPE_MOBILE = 2;
	public static int TYPE_NOT_CONNECTED = 0;
	/**
	 * JSON keys read from each ResultList row by ParseFactorableJson.
	 */
	private static final String TAG_ID = "ID";
	private static final String TAG_LOCATION = "Location";
	private static final String TAG_MCNUMBER = "MCNumber";
	private static final String TAG_PWBYEMAIL = "PWByEmail";
	private static final String TAG_PHONE = "Phone";
	private static final String TAG_PAYER = "Payer";
	private static final String TAG_CREDIT = "Credit";

	/**
	 * Keys for history rows. ParseUnPaidHistoryJson reuses these too, adding only AmountPaid and
	 * DaysOut.
	 */
	private static final String TAG_PAIDADVANCE = "Advance";
	private static final String TAG_PAIDAMOUNT = "Amount";
	private static final String TAG_PAIDCHECKNO = "CheckNumber";
	private static final String TAG_PAIDCOMPANY = "Company";
	private static final String TAG_PAIDDSADVANCE = "DSAdvance";
	private static final String TAG_PAIDDSNUMBER = "DSNumber";
	private static final String TAG_PAIDDATEPAID = "DatePaid";
	private static final String TAG_PAIDDAYSOLD = "DaysOld";
	private static final String TAG_PAIDFACTORFEE = "FactorFee";
	private static final String TAG_PAIDINVOICE = "Inv";
	private static final String TAG_PAIDOTHERFEE = "OtherFees";
	private static final String TAG_PAIDPDFPATH = "PDFPath";
	private static final String TAG_PAIDCARRIER = "PaidCarrier";
	private static final String TAG_PAIDSHIPPER = "PaidShipper";
	private static final String TAG_PAIDSHORT = "ShortPaid";
	private static final String TAG_PAIDTOTALCOUNT = "TotalCount";
	private static final String TAG_PAIDRECNO = "recnum";

	private static final String TAG_UNPAID_AMOUNTPAID = "AmountPaid";
	private static final String TAG_UNPAIDDAYSOUT = "DaysOut";
	private static final String TAG_RESULTLIST = "ResultList";
	/**
	 * Holds the NetworkInfo reason from the last failed check; reset to null at the start of every
	 * check.
	 */
	public static String NETWORK_FAILURE_REASON;

	/**
	 * Written by isInternetAvailable to record which network branch matched.
	 */
	public static int CURRENT_NETWORK = TYPE_WIFI;

	public static boolean isInternetAvailable(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info_wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo info_mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Clearing first keeps a reason from an earlier failure from surviving a successful check.
		NETWORK_FAILURE_REASON = null;
		// Wi-Fi is checked first, so when both Wi-Fi and mobile are up, Wi-Fi is the one recorded.
		if (info_wifi != null
				&& (info_wifi.getState() == NetworkInfo.State.CONNECTED || info_wifi
				.getState() == NetworkInfo.State.CONNECTING)) {
			CURRENT_NETWORK = TYPE_WIFI;
			return true;
		}

		else if (info_mobile != null
				&& (info_mobile.getState() == NetworkInfo.State.CONNECTED || info_mobile
				.getState() == NetworkInfo.State.CONNECTING)) {
			CURRENT_NETWORK = 0;
			return true;
		}
		else if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
				== NetworkInfo.State.CONNECTED ||
				connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
						&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
						== NetworkInfo.State.CONNECTED )
		{
			return true;
		}
		else if(connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
				== NetworkInfo.State.CONNECTING ||
				connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
						&& connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()
						== NetworkInfo.State.CONNECTING )
		{
			return true;
		}
		else if (info_mobile != null
				&& (info_mobile.getState() == NetworkInfo.State.DISCONNECTED || info_mobile
				.getState() == NetworkInfo.State.DISCONNECTING)) {
			NETWORK_FAILURE_REASON = info_mobile.getReason();
			CURRENT_NETWORK = 0;

		}
		else if (info_wifi != null
				&& (info_wifi.getState() == NetworkInfo.State.DISCONNECTED || info_wifi
				.getState() == NetworkInfo.State.DISCONNECTING)) {
			CURRENT_NETWORK = TYPE_WIFI;
			NETWORK_FAILURE_REASON = info_wifi.getReason();

		}else if (info_mobile != null
				&& (info_mobile.getState() == NetworkInfo.State.DISCONNECTED || info_mobile
				.getState() == NetworkInfo.State.DISCONNECTING) ){
			NETWORK_FAILURE_REASON = info_mobile.getReason();
			CURRENT_NETWORK = 0;

		}else if(info_wifi != null
				&& (info_wifi.getState() == NetworkInfo.State.DISCONNECTED || info_wifi
				.getState() == NetworkInfo.State.DISCONNECTING) ){
			CURRENT_NETWORK = TYPE_WIFI;
			NETWORK_FAILURE_REASON = info_wifi.getReason();
		}
		// Every disconnected branch falls through to here, as does a network in any other state.
		return false;
	}

	// Alert Dialog box
	public static void showAlertDialog(final Activity activity, String title,
			String message) {
		// Shows a dialog with one OK button that just closes it; nothing else runs on dismiss.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);

		builder.setMessage(message)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {

						dialog.dismiss();

					}
				});

		builder.show();

	}

	// Parse UploadInvoice JSON Data
	public static String ParseUploadJson(String json) {
		// Output is "SUCCESS,<Message>,<InvoicePath>" on status 0, "<FAILURE>,<Message>" on any
		// other status, and "<FAILURE>,<SERVER_ERROR>" if the JSON cannot be read.
		String result = null;
		try {
			JSONObject jsonObj = new JSONObject(json);

			JSONObject Header = jsonObj.getJSONObject("Header");
			int StatusCode = Header.getInt("StatusCode");
			String Message = Header.getString("Message");

			if (StatusCode == 0) {
				JSONObject Body = jsonObj.getJSONObject("Body");
				String InvoicePath = Body
						.getString("InvoicePath");
				result = "SUCCESS" + "," + Message + "," + InvoicePath;
			} else {
				result = AppConstant.FAILURE + "," + Message;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = AppConstant.FAILURE + "," + AppConstant.SERVER_ERROR;

		}
		return result;
	}

	// Parse Factorable Data
	public static ArrayList<Creditcheck> ParseFactorableJson(String json) {
		try {
			// The list is cleared before parsing, so a JSON error still leaves it empty or holding
			// only the rows read before the error.
			factorableResultListViewValues.clear();

			JSONObject jsonObj = new JSONObject(json);

			JSONObject Header = jsonObj.getJSONObject("Header");
			int StatusCode = Header.getInt("StatusCode");
			String Message = Header.getString("Message");
			// Only status 1 is treated as an error here; any other code goes on to read the Body.
			if (StatusCode == 1) {

				AppConstant.CREDIT_ERRORMSG = Message;
			} else {
				JSONObject Body = jsonObj.getJSONObject("Body");

				int TotalCount = Body.getInt("TotalCount");
				// CREDIT_MOREELMENTS is only ever set to true here, never cleared.
				if (TotalCount < 20) {
					AppConstant.CREDIT_MOREELMENTS = true;
				}
				// Page count at 20 rows per page, rounded up: 45 gives 2.25, so 3 pages; 40 gives
				// 2.0, so 2; 0 gives 0.
				double Totalpages = TotalCount / (double) 20;

				System.out.println("total pagess in json response---"
						+ Totalpages);

				if ((Totalpages % 1) == 0) {
					AppConstant.JSON_TotalCount = (int) Totalpages;
				} else {
					AppConstant.JSON_TotalCount = (int) Totalpages + 1;

				}

				// A row missing any key throws JSONException. The rows added before it stay in the
				// list, and the rest are dropped.
				JSONArray resultList = Body.getJSONArray(TAG_RESULTLIST);
				for (int i = 0; i < resultList.length(); i++) {
					Creditcheck resltfactorfeed = new Creditcheck();
					JSONObject row = resultList.getJSONObject(i);

					String credit = row.getString(TAG_CREDIT);

					int id = row.getInt(TAG_ID);
					String location = row.getString(TAG_LOCATION);

					String mcnumber = row.getString(TAG_MCNUMBER);

					boolean pbe = row.getBoolean(TAG_PWBYEMAIL);

					String payer = row.getString(TAG_PAYER);

					String phone = row.getString(TAG_PHONE);

					// The Credit value goes into setFacorable, and Payer goes into setCompany.
					resltfactorfeed.setFacorable(credit);
					resltfactorfeed.setId(id);
					resltfactorfeed.setLocation(location);
					resltfactorfeed.setMcnumber(mcnumber);
					resltfactorfeed.setPbe(pbe);
					resltfactorfeed.setCompany(payer);
					resltfactorfeed.setPhone(phone);

					factorableResultListViewValues.add(resltfactorfeed);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return factorableResultListViewValues;
	}

	// Parse Login JSON Data
	public static String parseLoginJson(String json) {
		// Message starts empty, so a failure before the Header is read yields "<FAILURE>," with
		// nothing after the comma.
		String result = "";
		String Message = "";
		try {
			JSONObject jsonObj = new JSONObject(json);

			JSONObject Header = jsonObj.getJSONObject("Header");
			int StatusCode = Header.getInt("StatusCode");
			Message = Header.getString("Message");

			// Body fields are read before the status is checked, so a failure reply without
			// CarrierID, Level or TCFlag ends in the catch. It still returns "<FAILURE>,<Message>"
			// because Message was already read.
			JSONObject Body = jsonObj.getJSONObject("Body");
			int ID = Body.getInt("CarrierID");

			String Level = Body.getString("Level");
			boolean TCFlag = Body.getBoolean("TCFlag");
			if (StatusCode == 0) {

				// Fields are joined as SUCCESS, CarrierID, Level, TCFlag, Message in that order,
				// e.g. "<SUCCESS>,12,<Level>,true,<Message>".
				result = AppConstant.SUCCESS + "," + ID + "," + Level + "," + TCFlag
						+ "," + Message;
			} else {
				result = AppConstant.FAILURE + "," + Message;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = AppConstant.FAILURE + "," + Message;

		}
		return result;
	}

	// Parse Paid History JSON Data
	public static ArrayList<PaidHistoryModel> ParsePaidHistoryJson(String json) {
		try {
			// Cleared up front, as in ParseFactorableJson, so partial rows survive a JSON error.
			historyResultListViewValues.clear();

			JSONObject jsonObj = new JSONObject(json);

			JSONObject Header = jsonObj.getJSONObject("Header");
			int StatusCode = Header.getInt("StatusCode");
			String Message = Header.getString("Message");
			// Here only status 0 is success; any other code stores the Message in HISTORY_ERRORMSG
			// and returns the emptied list.
			if (StatusCode == 0) {

				JSONObject Body = jsonObj.getJSONObject("Body");

				int TotalCount = Body.getInt("TotalCount");

				// Same round-up paging as the factorable parser, written to the same
				// JSON_TotalCount field, so the last of these two parses sets the value.
				double Totalpages = TotalCount / (double) 20;
				System.out.println("total pagess in json response---"
						+ Totalpages);

				if ((Totalpages % 1) == 0) {
					AppConstant.JSON_TotalCount = (int) Totalpages;
					System.out.println("AppConstant.JSON_TotalCount---"
							+ AppConstant.JSON_TotalCount);
				} else {
					AppConstant.JSON_TotalCount = (int) Totalpages + 1;
					System.out.println("AppConstant.JSON_TotalCount---"
							+ AppConstant.JSON_TotalCount);
				}

				JSONArray resultList = Body.getJSONArray(TAG_RESULTLIST);
				for (int i = 0; i < resultList.length(); i++) {
					PaidHistoryModel resltFeed = new PaidHistoryModel();
					JSONObject row = resultList.getJSONObject(i);

					double Advance = row.getDouble(TAG_PAIDADVANCE);
					double Amount = row.getDouble(TAG_PAIDAMOUNT);
					String CheckNumber = row.getString(TAG_PAIDCHECKNO);
					String Company = row.getString(TAG_PAIDCOMPANY);
					double DSAdvance = row.getDouble(TAG_PAIDDSADVANCE);
					String DSNumber = row.getString(TAG_PAIDDSNUMBER);
					// Only the first 10 characters of the date are kept; a shorter value stays as
					// it is.
					String DatePaid = row.getString(TAG_PAIDDATEPAID);
					// For example, "2019-05-01T00:00:00" keeps "2019-05-01".
					DatePaid = DatePaid.substring(0, Math.min(10, DatePaid.length()));
					int DaysOld = row.getInt(TAG_PAIDDAYSOLD);
					double FactorFee = row.getDouble(TAG_PAIDFACTORFEE);
					String Inv = row.getString(TAG_PAIDINVOICE);
					double OtherFees = row.getDouble(TAG_PAIDOTHERFEE);
					String PDFPath = row.getString(TAG_PAIDPDFPATH);
					double PaidCarrier = row.getDouble(TAG_PAIDCARRIER);
					double PaidShipper = row.getDouble(TAG_PAIDSHIPPER);
					double ShortPaid = row.getDouble(TAG_PAIDSHORT);
					int totalCount = row.getInt(TAG_PAIDTOTALCOUNT);
					int recnum = row.getInt(TAG_PAIDRECNO);

					resltFeed.setAdvance(Advance);
					// The JSON keys map onto differently named setters: Amount to
					// paidinvoiceamount, Company to billedto, DSNumber to dsid, DaysOld to
					// daysout.
					resltFeed.setPaidinvoiceamount(Amount);
					resltFeed.setChecknumber(CheckNumber);
					resltFeed.setBilledto(Company);
					resltFeed.setDsAdvance(DSAdvance);
					resltFeed.setDsid(DSNumber);
					resltFeed.setDatepaid(DatePaid);
					resltFeed.setDaysout(DaysOld);
					resltFeed.setFactorfee(FactorFee);
					resltFeed.setPaidinvoice(Inv);
					resltFeed.setOtherfee(OtherFees);
					resltFeed.setPdfpath(PDFPath);
					resltFeed.setCarrirpaid(PaidCarrier);
					resltFeed.setShipperpaid(PaidShipper);
					resltFeed.setShortpaid(ShortPaid);
					resltFeed.setTotalcount(totalCount);
					resltFeed.setRecnum(recnum);

					historyResultListViewValues.add(resltFeed);

				}
			} else {

				AppConstant.HISTORY_ERRORMSG = Message;
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return historyResultListViewValues;
	}

	// Parse UnPaid History JSON Data
	public static ArrayList<UnPaidHistoryModel> ParseUnPaidHistoryJson(
			String json) {
		try {
			// Cleared up front like the other parsers; fills a separate shared list.
			unPaidhistoryResultListViewValues.clear();

			JSONObject jsonObj = new JSONObject(json);

			JSONObject Header = jsonObj.getJSONObject("Header");
			int StatusCode = Header.getInt("StatusCode");
			String Message = Header.getString("Message");
			if (StatusCode == 0) {

				JSONObject Body = jsonObj.getJSONObject("Body");

				int TotalCount = Body.getInt("TotalCount");

				double Totalpages = TotalCount / (double) 20;

				if ((Totalpages % 1) == 0) {
					// The unpaid page count has its own field, so it does not overwrite the
					// paid-history JSON_TotalCount.
					AppConstant.JSON_TOTALCOUNT_UNPAIDRESULT = (int) Totalpages;

				} else {
					AppConstant.JSON_TOTALCOUNT_UNPAIDRESULT = (int) Totalpages + 1;

				}

				JSONArray resultList = Body.getJSONArray(TAG_RESULTLIST);
				for (int i = 0; i < resultList.length(); i++) {
					UnPaidHistoryModel unpaidresltfeed = new UnPaidHistoryModel();
					JSONObject row = resultList.getJSONObject(i);

					// Reuses the paid-history keys, so both replies must name these fields the
					// same way.
					double Advance = row.getDouble(TAG_PAIDADVANCE);
					double Amount = row.getDouble(TAG_PAIDAMOUNT);
					double AmountPaid = row.getDouble(TAG_UNPAID_AMOUNTPAID);
					String CheckNumber = row.getString(TAG_PAIDCHECKNO);
					String Company = row.getString(TAG_PAIDCOMPANY);
					double DSAdvance = row.getDouble(TAG_PAIDDSADVANCE);
					String DSNumber = row.getString(TAG_PAIDDSNUMBER);
					// An unpaid invoice may have no paid date yet.
					String DatePaid = row.getString(TAG_PAIDDATEPAID);
					// Truncation to 10 characters as in the paid parser; an empty string stays
					// empty.
					DatePaid = DatePaid.substring(0, Math.min(10, DatePaid.length()));
					int DaysOut = row.getInt(TAG_UNPAIDDAYSOUT);
					double FactorFee = row.getDouble(TAG_PAIDFACTORFEE);
					String Inv = row.getString(TAG_PAIDINVOICE);

					double OtherFees = row.getDouble(TAG_PAIDOTHERFEE);
					String PDFPath = row.getString(TAG_PAIDPDFPATH);

					int totalCount = row.getInt(TAG_PAIDTOTALCOUNT);
					int recnum = row.getInt(TAG_PAIDRECNO);

					unpaidresltfeed.setUnpaidadvance(Advance);
					unpaidresltfeed.setUnpaidinvoiceamount(Amount);
					unpaidresltfeed.setUnpaidamountpaid(AmountPaid);
					unpaidresltfeed.setUnpaidchecknumber(CheckNumber);
					unpaidresltfeed.setUnpaidbilledto(Company);
					unpaidresltfeed.setUnpaiddsAdvance(DSAdvance);
					unpaidresltfeed.setUnpaiddsid(DSNumber);
					unpaidresltfeed.setUnpaiddatepaid(DatePaid);
					unpaidresltfeed.setUnpaiddaysout(DaysOut);
					unpaidresltfeed.setUnpaidfactorfee(FactorFee);
					unpaidresltfeed.setUnpaidpaidinvoice(Inv);
					unpaidresltfeed.setUnpaidotherfee(OtherFees);
					unpaidresltfeed.setUnpaidpdfpath(PDFPath);
					unpaidresltfeed.setUnpaidtotalcount(totalCount);
					unpaidresltfeed.setUnpaidrecnum(recnum);

					unPaidhistoryResultListViewValues.add(unpaidresltfeed);

				}
			} else {

				// Shares HISTORY_ERRORMSG with the paid parser, so the message reflects whichever
				// history call failed last.
				AppConstant.HISTORY_ERRORMSG = Message;
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return unPaidhistoryResultListViewValues;
	}

	// Parse GetPDF JSON Data
	public static String parseGetPDFJson(String json) {
		// Output is "<SUCCESS>,<Message>,<PDFContent>" on status 0, "<FAILURE>,<Message>" on any
		// other status, and "<FAILURE>,<SERVER_ERROR>" on a JSON error.
		String result = null;
		try {
			JSONObject jsonObj = new JSONObject(json);

			JSONObject Header = jsonObj.getJSONObject("Header");
			int StatusCode = Header.getInt("StatusCode");
			String Message = Header.getString("Message");

			if (StatusCode == 0) {
				JSONObject Body = jsonObj.getJSONObject("Body");
				String PDFContent = Body.getString("PDFContent");
				result = AppConstant.SUCCESS + "," + Message + "," + PDFContent;
			} else {
				result = AppConstant.FAILURE + "," + Message;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = AppConstant.FAILURE + "," + AppConstant.SERVER_ERROR;

		}
		return result;
	}

	// create the PDF file path on the SD card
	public static File createPDFFile(String fileName) {
		// Stays null when external storage is unmounted; there is no internal-storage fallback
		// here.
		File pdfFile = null;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

			File pdfFileDir = new File(Environment.getExternalStorageDirectory(),
					AppConstant.INVOICE_PDF_PATH);

			if(!pdfFileDir.exists()){
				if(!pdfFileDir.mkdirs()){
					return null;
				}
				DSFactorApplication.PDF_DIR_PATH = pdfFileDir;

			}

			// PDF_DIR_PATH is recorded on every mounted call, whether or not the folder was just
			// created.
			DSFactorApplication.PDF_DIR_PATH = pdfFileDir;

            // ".pdf" is appended, so fileName should be given without an extension. An existing
            // file at that path is not checked for.
            pdfFile = new File(pdfFileDir.getPath()+File.separator+fileName+".pdf");
		}
		return pdfFile;

	}

	// check string for alphanumeric
	public static boolean isAlphaNumeric(String s) {
		// The * quantifier lets the empty string match, so "" returns true. Only ASCII letters and
		// digits pass, so "é" or "a b" return false.
		String pattern = "^[a-zA-Z0-9]*$";
		if (s.matches(pattern)) {
			return true;
		}
		return false;
	}

	// get lenght of file
	public static double filelength(File inputfile) {
		// The first division is on whole numbers, so the size drops to whole kilobytes before
		// becoming megabytes. For example, 1,536,500 bytes gives 1500 KB, then 1.46484375.
		double filesize =inputfile.length()/1024;
		return filesize / 1024;

	}

	// get lenght of bitmap
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public static double bitmaplenght(Bitmap bitmapdata) {
		// getByteCount is the bitmap's in-memory pixel size, not a compressed file size. It is
		// also cut to whole kilobytes before the second division.
		double filesize =bitmapdata.getByteCount()/1024;
		return filesize / 1024;

	}

}
