/*
 * Robolectric tests that run the app's start and sign-in screens for real and follow each screen
 * they open. Each flow starts at the splash screen from the launcher intent and answers the
 * phone-state permission request, then runs the main looper through the splash delay. Sign-in goes
 * to the service that the class rule starts, and the licence and menu tests set up the stored
 * session directly. Tests read and write the same SessionManager preferences, and the flow moves
 * through the screens using next() from TestSupport.
 */
package com.dalravel.dsfactor;

import static com.dalravel.dsfactor.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravel.dsfactor.model.AppData;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** Start, sign in, licence agreement, main menu, sign out. */
@RunWith(RobolectricTestRunner.class)
public class StartAndSignInTest {
    /**
     * One service process starts before the first test and stops after the last, so every sign-in
     * in this class reaches the same process on the port named by the dsfactor.domain property.
     */
    @ClassRule
    public static final Service SERVICE = new Service();

    /**
     * Checks that the package's launch intent names DSSplashScreen before starting it, so a change
     * to the launcher entry fails here rather than later in the flow.
     */
    private static DSSplashScreen launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage("com.dalravel.dsfactor");
        assertEquals(DSSplashScreen.class.getName(), launcher.getComponent().getClassName());
        return start(DSSplashScreen.class, launcher);
    }

    /** The system's permission dialog for READ_PHONE_STATE, answered as the user chooses. */
    private static void answerPhoneState(DSSplashScreen splash, int answer) {
        // The splash must already have asked for exactly READ_PHONE_STATE with code 124; a request
        // for any other permission or with any other code fails the test.
        PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // The grant is recorded before the callback, so any later permission check by the app
        // gives the same answer as the results array.
        if (answer == PackageManager.PERMISSION_GRANTED) grant(Manifest.permission.READ_PHONE_STATE);
        splash.onRequestPermissionsResult(124, asked.requestedPermissions, new int[]{answer});
        // Clears the screens recorded so far, so the next() call in the test sees only screens
        // started after this answer.
        shadowOf(splash).clearNextStartedActivities();
    }

    @Test
    public void startAsksForPhoneStateThenRecordsTheDeviceAndOpensSignIn() {
        DSSplashScreen splash = launch();
        // There is no alert yet, so a first launch goes straight to the system request.
        assertNull("a permission never asked for gets the system's dialog", ShadowAlertDialog.getLatestAlertDialog());
        answerPhoneState(splash, PackageManager.PERMISSION_GRANTED);
        AppData data = DSFactorApplication.appDataInstance;
        assertEquals("1.0", data.getAppVersion());
        assertEquals("com.dalravel.dsfactor", data.getAppID());
        assertEquals("DSFactor", data.getAppName());
        assertEquals("Android", data.getPlatform());
        assertEquals(Build.VERSION.RELEASE, data.getPlatformVersion());
        assertEquals(Build.TYPE, data.getDeviceType());
        assertTrue(data.getDeviceID().matches("[0-9A-F]{32}"));

        // The splash opens the next screen after 2000 ms. At 1999 ms nothing has started, and one
        // more millisecond reaches 2000 and opens LoginActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startWithThePermissionRefusedGoesToSettingsAsksToConfirmAndNoCloses() {
        DSSplashScreen splash = launch();
        answerPhoneState(splash, PackageManager.PERMISSION_DENIED);
        // After a refusal the app shows an alert, and pressing No closes the splash.
        press(alert(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());

        // Clears the static latest dialog, so alert() waits for the new launch's dialog instead of
        // returning the old one.
        ShadowAlertDialog.reset();
        splash = launch();
        AlertDialog approval = alert();
        assertEquals("Approval", shadowOf(approval).getTitle().toString());
        press(approval, AlertDialog.BUTTON_POSITIVE);
        IntentForResult settings = forResult(splash);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(125, settings.requestCode);
        // A cancelled return from settings, with the permission still missing, shows "Confirm".
        // Pressing yes opens settings again with the same code 125.
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        AlertDialog confirm = alert();
        assertEquals("Confirm", shadowOf(confirm).getTitle().toString());
        press(confirm, AlertDialog.BUTTON_POSITIVE);
        settings = forResult(splash);
        assertEquals(125, settings.requestCode);
        // The permission is granted before the OK result, so the splash continues and opens
        // sign-in after its 2 s delay.
        grant(Manifest.permission.READ_PHONE_STATE);
        shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_OK, null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, LoginActivity.class);
    }

    @Test
    public void startWithAStoredSessionOpensTheMenu() {
        grant(Manifest.permission.READ_PHONE_STATE);
        // A stored session for carrier 1001 at level F makes the splash skip sign-in and open the
        // menu.
        new SessionManager(app()).createLoginSession(1001, "F", USER_F);
        DSSplashScreen splash = launch();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, DsMainScreen.class);
    }

    /**
     * Returns as soon as the click is made and does not wait for the service reply, so callers
     * poll for the outcome.
     */
    private LoginActivity signIn(String user, String password) {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.usernametext, user);
        type(login, R.id.passwordtext, password);
        click(login, R.id.loginbtn);
        return login;
    }

    @Test
    public void signInNeedsBothFieldsAndShowsTheServicesRefusal() {
        // Empty fields are rejected with an immediate toast. The wrong password goes to the
        // service, so its toast is polled, and no screen opens.
        signIn("", "");
        assertEquals("Please enter Username and Password", ShadowToast.getTextOfLatestToast());
        LoginActivity login = signIn(USER_F, "wrong");
        waitFor(() -> "Invalid username or password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void firstSignInOpensTheLicenceAndALaterOneTheMenu() {
        // The first sign-in for this account ends on the licence screen with level F. Both the
        // session and the default preferences then hold carrier 1002.
        LoginActivity login = signIn("newcarrier", "FirstRun1");
        waitFor(login::isFinishing);
        EulaActivity eula = next(login, EulaActivity.class);
        assertEquals("F", eula.getIntent().getStringExtra("level"));
        SessionManager session = new SessionManager(app());
        assertEquals(1002, session.getCarrierId());
        assertEquals("F", session.getAccessLevel());
        assertEquals("1002", PreferenceManager.getDefaultSharedPreferences(app()).getString("carrierId", ""));

        // A new sign-in screen is prefilled with the stored user name, and the same account now
        // goes to the menu instead of the licence.
        login = start(LoginActivity.class, null);
        assertEquals("newcarrier", ((TextView) login.findViewById(R.id.usernametext)).getText().toString());
        type(login, R.id.passwordtext, "FirstRun1");
        click(login, R.id.loginbtn);
        waitFor(login::isFinishing);
        next(login, DsMainScreen.class);
    }

    @Test
    public void licenceAcceptOpensTheMenuAndDeclineSignsOut() {
        SessionManager session = new SessionManager(app());
        // The session is written directly, so the licence screen is tested without the service.
        session.createLoginSession(1002, "F", "newcarrier");
        Intent shown = new Intent(app(), EulaActivity.class).putExtra("level", "F");
        EulaActivity eula = start(EulaActivity.class, shown);
        assertEquals(AppConstant.EULA_SCREEN_TXT, ((TextView) eula.findViewById(R.id.eula_title)).getText().toString());
        assertEquals(AppConstant.EULA_TXT.toString(), ((TextView) eula.findViewById(R.id.eula_text)).getText().toString());
        click(eula, R.id.eula_accept);
        assertEquals("F", next(eula, DsMainScreen.class).getIntent().getStringExtra("level"));

        // Declining opens sign-in with eula_disagree set and logs the session out. The carrier id
        // then reads 1, and the user name is kept.
        eula = start(EulaActivity.class, shown);
        click(eula, R.id.eula_decline);
        assertTrue(next(eula, LoginActivity.class).getIntent().getBooleanExtra("eula_disagree", false));
        assertFalse(session.isLoggedIn());
        assertEquals(1, session.getCarrierId());
        assertEquals("newcarrier", session.getLoginUsername());
    }

    /**
     * Stores a session at the given level before starting the menu, which builds its rows from
     * that level.
     */
    private static DsMainScreen menu(String level) {
        new SessionManager(app()).createLoginSession(1001, level, USER_F);
        return start(DsMainScreen.class, null);
    }

    private static void tapRow(DsMainScreen menu, int position) {
        ListView rows = menu.findViewById(R.id.listviewmain);
        // performItemClick needs a row view, so one is built from the adapter; the position is
        // also passed as the id.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
    }

    @Test
    public void menuShowsHistoryOnlyForLevelFAndEachRowOpensItsScreen() {
        // Level C has four rows, with Sign Out at index 3. Level F adds History at 3, which moves
        // Sign Out to 4.
        DsMainScreen menu = menu("C");
        ListView rows = menu.findViewById(R.id.listviewmain);
        assertEquals(4, rows.getAdapter().getCount());
        assertEquals("Sign Out", rows.getAdapter().getItem(3));

        menu = menu("F");
        rows = menu.findViewById(R.id.listviewmain);
        assertEquals(5, rows.getAdapter().getCount());
        assertEquals("History", rows.getAdapter().getItem(3));
        // Rows 0 and 1 both open FactorLoad and differ only in their screenId extra, 1 and 2. The
        // Sign Out row is left out here.
        Class<?>[] screens = {FactorLoad.class, FactorLoad.class, CreditCheckActivity.class, DSHistoryActivity.class};
        for (int position = 0; position < screens.length; position++) {
            tapRow(menu, position);
            Intent opened = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[position].getName(), opened.getComponent().getClassName());
            if (position < 2) assertEquals(position + 1, opened.getIntExtra("screenId", 0));
        }
    }

    @Test
    public void signOutDeletesTheLocalFoldersAndTheSessionButKeepsTheUserName() throws Exception {
        // Storage is mounted so the Utils helpers return paths on shared storage. A file is
        // created in each, so every folder exists before sign-out.
        mountStorage();
        File[] folders = {Utils.getfilepathforpic(false), Utils.createZipFile(false), Utils.createjsonFile(false)};
        for (File file : folders) assertTrue(file.createNewFile());
        DsMainScreen menu = menu("F");
        tapRow(menu, 4);
        // Each file's parent folder must be gone, not just the file.
        for (File file : folders) assertFalse(file.getParentFile().exists());
        SessionManager session = new SessionManager(app());
        assertEquals(1, session.getCarrierId());
        assertEquals(USER_F, session.getLoginUsername());
        Intent signIn = next(menu, LoginActivity.class).getIntent();
        // FLAG_ACTIVITY_CLEAR_TOP must be set on the sign-in intent, and the menu must finish.
        assertTrue("the screens below are closed", (signIn.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(menu.isFinishing());

        // A launch after sign-out goes to sign-in rather than the menu, so the cleared session no
        // longer counts.
        grant(Manifest.permission.READ_PHONE_STATE);
        DSSplashScreen splash = launch();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        next(splash, LoginActivity.class);
    }

    @Test
    public void parseLoginJsonGivesStatusCarrierLevelAndFlagOrTheFailure() {
        // On success the parser joins status, carrier, level, flag and message with commas. On
        // failure it gives only the status and message, whether Body is filled or null. The
        // connection-error constant gives an empty message.
        assertEquals("success,1001,F,true,Welcome", Utils.parseLoginJson(
                "{\"Header\":{\"StatusCode\":0,\"Message\":\"Welcome\"},\"Body\":{\"CarrierID\":1001,\"Level\":\"F\",\"TCFlag\":true}}"));
        assertEquals("failure,Locked", Utils.parseLoginJson(
                "{\"Header\":{\"StatusCode\":1,\"Message\":\"Locked\"},\"Body\":{\"CarrierID\":0,\"Level\":\"\",\"TCFlag\":false}}"));
        assertEquals("failure,Bad", Utils.parseLoginJson("{\"Header\":{\"StatusCode\":1,\"Message\":\"Bad\"},\"Body\":null}"));
        assertEquals("failure,", Utils.parseLoginJson(AppConstant.SERVER_CONNECTION_ERROR));
    }
}
