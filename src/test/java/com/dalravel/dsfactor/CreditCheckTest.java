/*
 * Robolectric tests drive the credit check flow end to end against a class-level Service rule that
 * answers the app's requests and writes some of them to files in its store directory. Each test
 * signs carrier 1001 in first; helpers then type the search criteria, tap Verify, wait for the
 * results screen to be queued, open it, and read rows by calling the adapter's getView directly
 * rather than laying the list out. The parsing test reads the static page count and error message
 * that the parser leaves in AppConstant, state shared with the screens under test.
 */
package com.dalravel.dsfactor;

import static com.dalravel.dsfactor.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravel.dsfactor.model.Company;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** Credit check, more results, credit details, the other results screen. */
@RunWith(RobolectricTestRunner.class)
public class CreditCheckTest {
    /**
     * One Service serves every test in this class.
     */
    @ClassRule
    public static final Service SERVICE = new Service();

    @Before
    public void signIn() {
        // Every test runs signed in as carrier 1001 with level F, and the checks logged later
        // carry 1001 as the payee.
        new SessionManager(app()).createLoginSession(1001, "F", USER_F);
    }

    private static CreditCheckActivity creditCheck() {
        return start(CreditCheckActivity.class, null);
    }

    /** Fills in the three criteria and taps Verify. */
    private static void search(CreditCheckActivity check, String company, String phone, String mc) {
        type(check, R.id.creditcompanyname, company);
        type(check, R.id.creditcompanyphonenumber, phone);
        type(check, R.id.creditmcnumber, mc);
        click(check, R.id.verifycredit);
    }

    /** The results list that the search opened. */
    private static CreditFactorableResultListActivity opened(CreditCheckActivity check) {
        // The search completes asynchronously, so the helper polls until a start is queued before
        // next() takes it.
        waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        return next(check, CreditFactorableResultListActivity.class);
    }

    private static CreditFactorableResultListActivity results(String company, String phone, String mc) {
        CreditCheckActivity check = creditCheck();
        search(check, company, phone, mc);
        return opened(check);
    }

    private static ListView list(CreditFactorableResultListActivity results) {
        return results.findViewById(R.id.list);
    }

    private static int rows(ListView list) {
        // The adapter's count includes the Load More footer when one is attached, so it is
        // subtracted to get data rows, for example 21 - 1 = 20 on a first page.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String company(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so its text can be read
        // without the list being measured or drawn.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.row_company)).getText().toString();
    }

    private static CreditCheckDetailsActivity tapRow(CreditFactorableResultListActivity results, int position) {
        ListView list = list(results);
        // performClick fires the listener ResultListAdapter sets on each row view, which is how
        // the screen learns of a tap; the ListView's own item click is not involved.
        list.getAdapter().getView(position, null, list).performClick();
        return next(results, CreditCheckDetailsActivity.class);
    }

    /** The checks of Blue Ridge Freight (ID 1, status A) by carrier 1001 logged at the stand-in. */
    private static long blueRidgeChecks() {
        File log = new File(SERVICE.store, "factorable_checks.jsonl");
        try {
            // A missing log counts as zero checks, and matching on the opening of each JSON line
            // keeps only checks by payee 1001 on payer 1 with status A.
            return !log.exists() ? 0 : Files.readAllLines(log.toPath()).stream()
                    .filter(line -> line.startsWith("{\"Payee\": 1001, \"Payer\": 1, \"Status\": \"A\"")).count();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void creditCheckFromTheMenuTellsWhenNothingMatchesAndListsTheMatches() {
        DsMainScreen menu = start(DsMainScreen.class, null);
        ListView rows = menu.findViewById(R.id.listviewmain);
        // Menu position 2 opens the credit check screen; performItemClick needs the row view, its
        // position and its id.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
        CreditCheckActivity check = next(menu, CreditCheckActivity.class);
        search(check, "Nowhere Hauling", "", "");
        AlertDialog none = alert();
        assertEquals("ALERT", shadowOf(none).getTitle().toString());
        assertEquals("No companies match your search", message(none));
        // When nothing matches, the alert is the only outcome and no results screen is started.
        assertEquals(null, shadowOf(check).getNextStartedActivity());

        search(check, "freight", "", "");
        ListView list = list(opened(check));
        // A broad search fills one page of 20 rows.
        assertEquals(20, rows(list));
        assertEquals("Blue Ridge Freight", company(list, 0));
        // A query with non-ASCII letters has to reach the service unchanged for the match to be
        // found.
        search(check, "Łódź", "", "");
        assertEquals("Łódź Haulage", company(list(opened(check)), 0));
    }

    @Test
    public void verifyReportsOnlyTheFirstFailingCheckAndAcceptsTenDigitPhoneAndEightDigitMc() {
        CreditCheckActivity check = creditCheck();
        // Each case trips a different check, and only the first failure is reported: all three
        // fields blank gives the criteria message, an 11-digit phone fails before the 9-digit MC
        // is looked at, and a valid company with a 9-digit MC fails on the MC alone.
        String[][] cases = {
                {"", "", "", "Please enter at least one criteria to search\n"},
                {"", "93091141701", "758051712", "The phone number you entered is invalid\n"},
                {"Harbor", "", "758051712", "The MC number can not have more than 8 digits\n"}};
        for (String[] wrong : cases) {
            search(check, wrong[0], wrong[1], wrong[2]);
            assertEquals(wrong[3], message(alert()));
            // Clears the recorded dialogs so the next alert() sees only the next case's dialog.
            ShadowAlertDialog.reset();
        }
        // Ten phone digits and eight MC digits pass, and the single match fills less than a page,
        // so no footer is added.
        ListView list = list(results("", "9309114170", "75805171"));
        assertEquals(1, rows(list));
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilTheLastOne() {
        ListView earlier = list(results("freight", "", ""));
        earlier.getAdapter().getView(20, null, earlier).performClick();
        // Paging an earlier list first lets the checks below show that a new search for the same
        // term starts again at 20 rows with its own footer.
        waitFor(() -> rows(earlier) == 40);

        ListView list = list(results("freight", "", ""));
        assertEquals(1, list.getFooterViewsCount());
        // Position 20 lies just past the 20 data rows, so getView there returns the footer button.
        Button loadMore = (Button) list.getAdapter().getView(20, null, list);
        assertEquals("Load More", loadMore.getText().toString());

        loadMore.performClick();
        waitFor(() -> rows(list) == 40);
        assertEquals("Silver Creek Freight Lines", company(list, 20));
        assertEquals(1, list.getFooterViewsCount());
        loadMore.performClick();
        // 45 results fill pages of 20, 20 and 5, so after the third page the footer is taken off
        // and hidden.
        waitFor(() -> rows(list) == 45);
        assertEquals(0, list.getFooterViewsCount());
        assertEquals(View.GONE, loadMore.getVisibility());
        assertEquals("Rio Grande Freight", company(list, 44));
    }

    @Test
    public void aResultRowOpensItsDetailsLogsTheCheckFromALongListAndFactorsALoad() {
        // Blue Ridge Freight (ID 1) is the only company logged here; the log requests run in turn,
        // so the one from the single-row list, if sent, lands before the one from the long list.
        tapRow(results("Blue Ridge", "", ""), 0);
        CreditCheckDetailsActivity details = tapRow(results("freight", "", ""), 0);
        waitFor(() -> blueRidgeChecks() > 0);
        // Exactly one line shows that the tap from the single-row list sent no check, since its
        // request would have been logged first and the count would be 2.
        assertEquals(1, blueRidgeChecks());

        assertEquals("Blue Ridge Freight", text(details, R.id.txt_companyName));
        TextView factorable = details.findViewById(R.id.txt_factorable);
        assertEquals("Yes", factorable.getText().toString());
        // Status A shows Yes in green and leaves the factor button visible.
        assertEquals(Color.GREEN, factorable.getCurrentTextColor());
        assertEquals("Dallas TX", text(details, R.id.txt_location));
        assertEquals("3588139986", text(details, R.id.txt_phone));
        assertEquals("9236009", text(details, R.id.txt_mc));
        assertEquals("No", text(details, R.id.txt_ppr_email));
        assertEquals(View.VISIBLE, details.findViewById(R.id.factLoadBtn).getVisibility());
        click(details, R.id.factLoadBtn);
        FactorLoad load = next(details, FactorLoad.class);
        // The load screen receives screenId 1 and shows the tapped company as the broker.
        assertEquals(1, load.getIntent().getIntExtra("screenId", 0));
        assertEquals("Blue Ridge Freight", text(load, R.id.brokername));
    }

    @Test
    public void detailsShowNoForDAndCallToVerifyForCWhichNeedsCallPhone() {
        CreditFactorableResultListActivity results = results("freight", "", "");
        // Row 2 has status D, shown as No in red with the factor button hidden; row 3 shows the
        // PPR email flag as Yes.
        CreditCheckDetailsActivity details = tapRow(results, 2);
        TextView factorable = details.findViewById(R.id.txt_factorable);
        assertEquals("No", factorable.getText().toString());
        assertEquals(Color.RED, factorable.getCurrentTextColor());
        assertEquals(View.GONE, details.findViewById(R.id.factLoadBtn).getVisibility());
        assertEquals("Yes", text(tapRow(results, 3), R.id.txt_ppr_email));

        // Row 1 has status C: the factorable text is hidden and a Call to verify button takes its
        // place, with no factor button.
        details = tapRow(results, 1);
        assertEquals(View.GONE, details.findViewById(R.id.txt_factorable).getVisibility());
        Button call = details.findViewById(R.id.btn_factorable);
        assertEquals(View.VISIBLE, call.getVisibility());
        assertEquals("Call to verify", call.getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.factLoadBtn).getVisibility());
        call.performClick();
        // The first tap, made without CALL_PHONE, only requests that permission; once it is
        // granted the second tap starts an ACTION_CALL.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(details).getLastRequestedPermission().requestedPermissions);

        grant(Manifest.permission.CALL_PHONE);
        // Drops any starts queued earlier so getNextStartedActivity returns the call intent.
        shadowOf(details).clearNextStartedActivities();
        call.performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5555550100", dial.getDataString());
    }

    @Test
    public void parseFactorableJsonGivesTheRefusalMessageAndCountsPagesOfTwenty() {
        // A non-zero StatusCode yields an empty list and leaves the header message in
        // CREDIT_ERRORMSG for the screen to show.
        assertTrue(Utils.ParseFactorableJson(
                "{\"Header\":{\"StatusCode\":1,\"Message\":\"Search is closed\"},\"Body\":null}").isEmpty());
        assertEquals("Search is closed", AppConstant.CREDIT_ERRORMSG);
        String page = "{\"Header\":{\"StatusCode\":0,\"Message\":\"\"},\"Body\":{\"TotalCount\":%d,\"ResultList\":[]}}";
        Utils.ParseFactorableJson(String.format(page, 45));
        // JSON_TotalCount holds pages, not rows: 45 rows need ceil(45/20) = 3 pages, while 40 rows
        // are exactly 2.
        assertEquals(3, (int) AppConstant.JSON_TotalCount);
        Utils.ParseFactorableJson(String.format(page, 40));
        assertEquals(2, (int) AppConstant.JSON_TotalCount);
    }

    @Test
    public void theOtherResultsScreenIsDeclaredAndOpensTitledWithAnEmptyList() throws Exception {
        // getActivityInfo throws NameNotFoundException when the activity is not declared in the
        // manifest, which fails the test.
        app().getPackageManager().getActivityInfo(
                new ComponentName(app(), FactorableResultListActivity.class), 0);
        FactorableResultListActivity screen = start(FactorableResultListActivity.class, null);
        assertEquals("Credit Check Results", text(screen, R.id.ScreenText));
        // With no companyObject extra, the list starts empty.
        assertEquals(0, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());

        Company company = new Company();
        company.setCompanyName("Blue Ridge Freight");
        company.setFactorable(true);
        // A Company passed as companyObject becomes the only row, and because isFactorable is true
        // its details show Yes with the factor button.
        screen = start(FactorableResultListActivity.class,
                new Intent(app(), FactorableResultListActivity.class).putExtra("companyObject", company));
        ListView list = screen.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Blue Ridge Freight", company(list, 0));
        list.getAdapter().getView(0, null, list).performClick();
        CreditCheckDetailsActivity details = next(screen, CreditCheckDetailsActivity.class);
        assertEquals("Blue Ridge Freight", text(details, R.id.txt_companyName));
        assertEquals("Yes", text(details, R.id.txt_factorable));
        assertEquals(View.VISIBLE, details.findViewById(R.id.factLoadBtn).getVisibility());
    }
}
