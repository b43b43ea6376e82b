/*
 * Gathers the app's shared values in one class: server base addresses, user-facing messages,
 * service endpoint URLs, screen titles, folder and file names, menu labels, the license text, and
 * a few mutable static fields used as process-wide state. The endpoint strings join DOMAIN_URL and
 * a service path during class initialization, so DOMAIN_URL must stay declared above them and the
 * dsfactor.domain property must be set before anything first touches this class. The non-final
 * statics can be written by any code and keep their last value while the class stays loaded.
 */
package com.dalravel.dsfactor;

import java.io.File;
import java.util.Arrays;
import java.util.List;

// Constants file for the DS-Factor android app
public class AppConstant {

	// Server variable
	public static final String TEST_URL = "http://203.0.113.10/dsfqatest/";
	public static final String NEW_TEST_URL = "http://203.0.113.20/dsfqa/";
	/**
	 * DOMAIN_URL falls back to this base when the property is unset; the other base addresses feed
	 * no endpoint in this class.
	 */
	public static final String PRODUCTION_URL = "https://mobile.factoring.example/dsfqa/";
	/**
	 * Every service endpoint below is built from DOMAIN_URL once, when the class loads. The system
	 * property "dsfactor.domain", when set, points it at another server (a test's stand-in).
	 */
	public static final String DOMAIN_URL = System.getProperty("dsfactor.domain", PRODUCTION_URL);

	/**
	 * Holds the same text as TEST_URL; the two are separate constants, so editing one leaves the
	 * other as it is.
	 */
	public final static String DEV_URL = "http://203.0.113.10/dsfqatest/";

	public final static String INTERNET_CONNECTION_ERROR = "Please check your internet connection and try again";
	public final static String CREDIT_CHECK_NOFIELDS = "Please enter at least one criteria to search";
	public final static String LOGIN_VALIDATION_MSG = "Please enter Username and Password";
	/**
	 * The eight-digit limit exists here only as wording; nothing in this class enforces it, so
	 * changing the limit means changing this text as well.
	 */
	public final static String MC_NO_INVALID_MSG = "The MC number can not have more than 8 digits";
	public final static String PHONE_NO_INVALID_MSG = "The phone number you entered is invalid";

	// Server error
	public final static String SERVER_ERROR = "Encountered an unexpected error. Please try again";
	/**
	 * ClientHistoryDetailActivity compares the first comma-separated field of the PDF reply
	 * against FAILURE by exact, case-sensitive equality, so these spellings must match what the
	 * reply parser returns.
	 */
	public final static String SUCCESS = "success";
	public final static String FAILURE = "failure";
	public final static String PLATFORM = "Android";

	/**
	 * HttpServiceListener compares a whole service result to this text to detect a failed
	 * connection, so it acts as both a message and a marker; rewording it changes what gets
	 * matched.
	 */
	public final static String SERVER_CONNECTION_ERROR = "Connection to the server not available. Please try again.";
	public final static String SERVER_REQUEST_ERROR = "Request to the server failed";

	// Services end point configuration
	public static final String USER_AUTHENTICATION = DOMAIN_URL
			+ "DSFactor.svc/AuthenticateUser";
	public static final String GETFACTOR_LIST = DOMAIN_URL
			+ "DSFactor.svc/GetFactorableSearch";
	public static final String LOG_FACTORABLE = DOMAIN_URL
			+ "DSFactor.svc/LogFactorableCompanyCheck";
	public static final String IMAGE_UPLOAD = DOMAIN_URL
			+ "DSFactor.svc/ProcessRequest";
	public static final String HISTORY_PAID = DOMAIN_URL
			+ "DSFactor.svc/GetPaidHistory";
	public static final String HISTORY_UNPAID = DOMAIN_URL
			+ "DSFactor.svc/GetUnpaidHistory";
	/**
	 * ClientHistoryDetailActivity posts to this endpoint to fetch a history record's PDF as Base64
	 * text.
	 */
	public static final String GET_PDF_FILE = DOMAIN_URL
			+ "DSFactor.svc/GetPDFFile";

	// Customer Service Telephone Number
	public static final String CUSTOMER_SERVICE_NUMBER = "5555550100";

	public static final String FACTOR_A_LOAD_STRING = "Factor a Load";
	public static final String ADVANCE_A_LOAD_STRING = "Advance a Load";
	public static final String FACTORABLE_RESULTS = "Credit Check Results";
	public static final String CREDIT_CHECK_DETAILS_TITLE = "Credit Check Details";
	/**
	 * FACTOR_LOAD and ADVANCE_LOAD tell the two load flows apart as 1 and 2, so the two values
	 * must stay distinct.
	 */
	public static final int FACTOR_LOAD = 1;
	public static final int ADVANCE_LOAD = 2;

	/**
	 * ClientHistoryDetailActivity writes this into the record field when there is no PDF, and
	 * compares the trimmed record text against it.
	 */
	public static final String NOT_AVAILABLE = "Not Available";

	/**
	 * These three File references start as null and stay null until some code assigns them, so
	 * readers must check for null before use.
	 */
	public static File ALBUM_PATH = null;
	public static File mediaFile = null;
	public static File mFileTemp = null;
	public static final String APP_DATA = "AppData";
	/**
	 * The factor and advance flows each get their own JSON, zip and photo folder names, which
	 * keeps their files apart.
	 */
	public static final String JSON_PATH_FACTOR = "DSJSON_FACTOR";
	public static final String JSON_PATH_ADVANCE = "DSJSON_ADVANCE";
	public static final String INVOICE_PDF_PATH = "INVOICE_PDF";
	public static final String ZIP_PATH_FACTOR = "ZIP_FACTOR";
	public static final String ZIP_PATH_ADVANCE = "ZIP_ADVANCE";
	public static final String PHOTO_ALBUM_FACTOR = "DSPICS_FACTOR";
	public static final String PHOTO_ALBUM_ADVANCE = "DSPICS_ADVANCE";
	public final static String PROCESSING = "Uploading Documents...Please Wait";
	public static final String SUCCESS_IMAGE_SENT_MSG = "Images uploaded successfully.";

	public static final String EMPTY_STRING = "";

	public static final String MSG_ON_DELETE_OF_LAST_DOCUMENT = "No more documents to preview!";

	/**
	 * listitems carries a History entry that mainMenulistitems lacks; both arrays are public and
	 * non-final, so their elements and the references themselves can be changed at run time.
	 */
	public static String[] listitems = { "Factor A Load", "Need an Advance",
			"Credit Check", "History", "Sign Out" };

	public static String[] mainMenulistitems = { "Factor A Load",
			"Need an Advance", "Credit Check", "Sign Out" };

	/**
	 * Starts empty and, being non-final, holds whatever company name was last stored here for as
	 * long as the class stays loaded.
	 */
	public static String FACTOR_A_LOAD_COMPANYNAME = "";
	public static final String EULA_SCREEN_TXT = "LICENSED APPLICATION END USER LICENSE AGREEMENT";
	/**
	 * Each section is a numbered heading, one line break, then its body, with a blank line between
	 * sections; a new section needs the same pattern to render alike.
	 */
	public static final CharSequence EULA_TXT = "\n"
			+ "1. Restrictions on Use"
			+ "\n"
			+ "You may not distribute or make the Application available over a network where it could be used by multiple devices at the same time. You may not rent, lease, lend, sell, redistribute or sublicense the Application. You may not copy, decompile, reverse engineer, disassemble, attempt to derive the source code, modify, or create derivative works of Example Finance Inc., any updates, or any part."
			+ "\n\n"
			+ "2. Consent to Use of Data"
			+ "\n"
			+ "You agree that Example Finance Inc. may collect and use technical data and related information, including but not limited to technical information about Your device, system and application software, and peripherals, that is gathered periodically to facilitate the provision of software updates, product support and other services to You (if any) related to the Application. Example Finance Inc. may use this information, as long as it is in a form that does not personally identify You, to improve its products or to provide services or technologies to You."
			+ "\n\n"
			+ "3. Ownership"
			+ "\n"
			+ "This Agreement provides you with limited rights to use the Application. Example Finance Inc. retains all ownership, right, title and interest in, to and of the Application and all copies of it. All rights not specifically granted in this Agreement, including domestic and international copyrights, are reserved by Example Finance Inc."
			+ "\n\n"
			+ "4. Copyrights & Trademarks"
			+ "\n"
			+ "The trademarks, names, logos and service marks (collectively \"trademarks\") displayed on this website are registered and unregistered trademarks of Example Finance Inc. Nothing contained on this Application should be construed as granting any license or right to use any trademark without the prior written com.dalravel.permission of Example Finance Inc. The written content displayed on this Application is owned by its respective author and may not be reproduced in whole, or in part, without the express written com.dalravel.permission of Example Finance Inc."
			+ "\n\n"
			+ "5. Termination"
			+ "\n"
			+ "The Agreement is effective until terminated by You or Example Finance Inc. Your rights under this license will terminate automatically without notice from the Example Finance Inc. if You fail to comply with any term(s) of the Agreement. Upon termination of the Agreement, You shall cease all use of the Application, and destroy all copies, full or partial, of the Application."
			+ "\n\n"
			+ "6. Limitation of Liability."
			+ "\n"
			+ "You agree that Example Finance Inc.'s entire liability, and your exclusive remedy, with respect to any services(s) provided under this Agreement and any breach of this Agreement is solely limited to the amount you paid for such service(s). Example Finance Inc. shall not be liable for any direct, indirect, incidental, special or consequential damages resulting from the use or inability to use any of its services or for the cost of procurement of substitute services."
			+ "\n";

	public static String FACTOR_LOAD_MANDATORY_FIELD_MISSING = "Please enter Broker Name and Load#";
	public final static CharSequence CREDIT_CHECK_TITLE="Credit Check";
	public static String CREDIT_ERRORMSG=" Please check your Internet";
	/**
	 * Mutable values shared across screens; they start at zero and false and keep the last values
	 * stored until overwritten.
	 */
	public static int CREDIT_TOTALELEMENTS=0;
	public static boolean CREDIT_MOREELMENTS=false;
	public static double JSON_TOTALCOUNT_UNPAIDRESULT=0;
	public final static CharSequence DELETE_CONFIRMATION_TITLE="Please confirm!";
	public static String HISTORY_ERRORMSG=" Please check your Internet";
	/**
	 * FULL carries the letter F and CREDIT_ONLY the letter C, returned by getAccessLevel; there is
	 * no lookup from a letter back to a constant here, so callers compare the letter themselves.
	 */
	public enum UserAccessLevel {
		FULL("F"), CREDIT_ONLY("C");

		private String level;

		UserAccessLevel(String level) {
			this.level = level;
		}

		public String getAccessLevel() {
			return level;
		}
	};

	/**
	 * Arrays.asList returns a fixed-size list, so add or remove throws
	 * UnsupportedOperationException; the entries are lower case and contains is case-sensitive, so
	 * an extension such as JPG matches only after lower-casing.
	 */
	public static final List<String> FILE_EXTN = Arrays.asList(
			"jpg", "jpeg", "png");
	public static final String LEVEL = "level";
	public static final String CREDIT_PROGRESSMSG=" Retrieving Credit Details.Please wait.";
	public static final String HISTORY_PROGRESSMSG=" Retrieving History Details.Please wait.";
	public static final String TOTAL_PAY_INFO=
			"Add together anything that will add to the total pay such as line haul, lumper fees, detention, etc.";
	public static final String TOTAL_DEDUCTIONS_INFO="Add together anything that will decrease the total pay such as advances, fees, late delivery, etc.";
	/**
	 * Another shared mutable count held as a double, starting at zero like
	 * JSON_TOTALCOUNT_UNPAIDRESULT.
	 */
	public static double JSON_TotalCount=0;
	public static String FACTOR_LOAD_NUMBER_ALPHA="Load# should be alphanumeric only";
}
