/*
 * Robolectric tests cover the invoice history screen, an invoice's detail screen and PDF saving
 * against a class-level Service rule, plus direct checks of the Utils history and PDF parsers.
 * history() signs in carrier 1001 and sets DSFactorApplication.CARRIER_ID before starting the
 * screen. rows() waits until no progress dialog is showing before it counts, because the screen's
 * requests finish asynchronously. The parser tests build service answers by hand and then read
 * back the page counts and error message the parsers leave in static AppConstant fields.
 */
package com.dalravel.dsfactor;

import static com.dalravel.dsfactor.TestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dalravel.dsfactor.model.PaidHistoryModel;
import com.dalravel.dsfactor.model.UnPaidHistoryModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** History of paid and unpaid invoices, an invoice's detail and its PDF. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    @ClassRule
    public static final Service SERVICE = new Service();

    private static DSHistoryActivity history() {
        // The history requests and the PDF file name later in the tests use carrier 1001.
        new SessionManager(app()).createLoginSession(1001, "F", USER_F);
        DSFactorApplication.CARRIER_ID = 1001;
        return start(DSHistoryActivity.class, null);
    }

    /** The list's invoice rows (not its footer), once the app's requests are answered. */
    private static int rows(ListView list) {
        // Loading counts as finished once no ProgressDialog is showing; counting earlier could see
        // the list before its page arrives.
        waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()));
        // A list whose adapter has not been set yet, such as the paid list before it is first
        // opened, counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static void loadMore(ListView list) {
        assertEquals(1, list.getFooterViewsCount());
        ListAdapter rows = list.getAdapter();
        // Load More is the last position of the list's adapter, so clicking the view there
        // requests the next page; the assert first makes sure a footer exists.
        rows.getView(rows.getCount() - 1, null, list).performClick();
    }

    private static void tap(ListView list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    private static void assertShown(Activity screen, boolean shown, int... ids) {
        for (int id : ids) assertEquals(shown ? View.VISIBLE : View.GONE, screen.findViewById(id).getVisibility());
    }

    private static AlertDialog alertTitled(String title) {
        // Polls for an alert with this exact title, since an earlier alert can still be the latest
        // while the save runs.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void historyFromTheMenuPagesTheUnpaidListThenLoadsThePaidListOnceAndPagesIt() {
        AppConstant.JSON_TotalCount = 0; // as in a fresh app: no page count left by another list
        new SessionManager(app()).createLoginSession(1001, "F", USER_F);
        DsMainScreen menu = start(DsMainScreen.class, null);
        ListView menuRows = menu.findViewById(R.id.listviewmain);
        // Menu position 3 opens the history screen.
        menuRows.performItemClick(menuRows.getAdapter().getView(3, null, menuRows), 3, 3);
        DSHistoryActivity history = next(menu, DSHistoryActivity.class);
        ListView unpaid = history.findViewById(R.id.credithitoryunpaidlist);
        ListView paid = history.findViewById(R.id.creditpaidlist);
        assertEquals(20, rows(unpaid));
        // Only the unpaid list is shown at first; the paid list stays hidden and empty until
        // button1 is tapped.
        assertEquals(View.GONE, paid.getVisibility());
        loadMore(unpaid);
        assertEquals(40, rows(unpaid));
        // 40 unpaid invoices are exactly two pages, so the footer is removed after the second.
        assertEquals(0, unpaid.getFooterViewsCount());

        assertEquals(0, rows(paid));
        click(history, R.id.button1);
        assertEquals(20, rows(paid));
        assertEquals("the first paid page opens at its top", 0, paid.getFirstVisiblePosition());
        assertShown(history, true, R.id.creditpaidlist);
        assertShown(history, false, R.id.credithitoryunpaidlist);
        click(history, R.id.button2);
        click(history, R.id.button1);
        // Switching to button2 and back does not reload the paid list: it still holds its first 20
        // rows.
        assertEquals(20, rows(paid));
        loadMore(paid);
        // 25 paid invoices make a page of 20 and a last page of 5, after which the footer is gone.
        assertEquals(25, rows(paid));
        assertEquals(0, paid.getFooterViewsCount());
    }

    @Test
    public void aHistoryRowOpensItsUnpaidOrPaidDetail() {
        DSHistoryActivity history = history();
        ListView unpaid = history.findViewById(R.id.credithitoryunpaidlist);
        assertEquals(20, rows(unpaid));
        tap(unpaid, 0);
        ClientHistoryDetailActivity detail = next(history, ClientHistoryDetailActivity.class);
        assertEquals("66719", text(detail, R.id.txt_historyinvoice));
        assertEquals("$2750.0", text(detail, R.id.txt_historyinvoiceamt));
        assertEquals("Harbor Freight Logistics", text(detail, R.id.txt_historybilledto));
        assertEquals("$0.0", text(detail, R.id.txt_historyamountpaid));
        assertEquals("Days Out", text(detail, R.id.txt_historydaystxt));
        // The unpaid detail shows the amount paid row and the PDF button, hides the paid-only rows
        // and labels the days as Days Out.
        assertShown(detail, true, R.id.tableRowamounttpaid, R.id.btn_viewPDF);
        assertShown(detail, false, R.id.tableRowcarrirpaid, R.id.tableRowshipperpaid, R.id.tableRowshortpaid);

        click(history, R.id.button1);
        ListView paid = history.findViewById(R.id.creditpaidlist);
        assertEquals(20, rows(paid));
        tap(paid, 0);
        detail = next(history, ClientHistoryDetailActivity.class);
        assertEquals("81319", text(detail, R.id.txt_historyinvoice));
        assertEquals("30", text(detail, R.id.txt_historydaysout));
        // For a paid invoice the label becomes Days Old, and the carrier, shipper and short paid
        // rows appear in place of the amount paid row.
        assertEquals("Days Old", text(detail, R.id.txt_historydaystxt));
        assertEquals("$3137.5", text(detail, R.id.txt_historycarrierpaid));
        assertEquals("$3750.0", text(detail, R.id.txt_historyshipperpaid));
        assertEquals("$0.0", text(detail, R.id.txt_historyshortpaid));
        assertEquals("195514", text(detail, R.id.txt_historychkno));
        assertShown(detail, true, R.id.tableRowcarrirpaid, R.id.tableRowshipperpaid, R.id.tableRowshortpaid);
        assertShown(detail, false, R.id.tableRowamounttpaid);

        // The PDF listener is fed answers directly: StatusCode 1 with an empty message toasts an
        // empty string, and StatusCode 0 with empty PDFContent toasts the service's message.
        detail.new HttpServiceListener().onServiceComplete("{\"Header\":{\"StatusCode\":1,\"Message\":\"\"},\"Body\":null}");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        detail.new HttpServiceListener().onServiceComplete(
                "{\"Header\":{\"StatusCode\":0,\"Message\":\"No PDF yet\"},\"Body\":{\"PDFContent\":\"\"}}");
        assertEquals("No PDF yet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewPdfAsksForStorageThenSavesTheInvoicePdfAndOpensItInAViewer() throws Exception {
        // Mounted external storage gives the PDF somewhere to be written.
        mountStorage();
        DSHistoryActivity history = history();
        ListView unpaid = history.findViewById(R.id.credithitoryunpaidlist);
        assertEquals(20, rows(unpaid));
        tap(unpaid, 0);
        ClientHistoryDetailActivity detail = next(history, ClientHistoryDetailActivity.class);
        click(detail, R.id.btn_viewPDF);
        String[] asked = shadowOf(detail).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);

        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test calls onRequestPermissionsResult itself with a granted result, since
        // Robolectric does not call it back after a permission request.
        detail.onRequestPermissionsResult(124, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(detail).clearNextStartedActivities();
        alertTitled("PDF Viewer");
        File pdf = new File(Environment.getExternalStorageDirectory(), "INVOICE_PDF/INV-1001-0052.pdf");
        // With no PDF viewer installed the file is still saved and a PDF Viewer alert appears; the
        // bytes are read as ISO-8859-1 so each byte maps to one character when checking the PDF
        // header.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF-"));

        assertTrue(pdf.delete());
        ComponentName viewer = new ComponentName("com.example.pdfviewer", "com.example.pdfviewer.ViewPdf");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdfs = new IntentFilter(Intent.ACTION_VIEW, "application/pdf");
        pdfs.addCategory(Intent.CATEGORY_DEFAULT);
        // After the file is deleted and an activity that views application/pdf is registered,
        // tapping again writes the file anew and starts ACTION_VIEW on its file Uri.
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(viewer, pdfs);
        click(detail, R.id.btn_viewPDF);
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(pdf), view.getData());
        assertTrue(pdf.exists());
    }

    /**
     * Fields that paid and unpaid answers share; answer() appends the type-specific fields and
     * closes the row.
     */
    private static final String ROW = "\"Advance\":200,\"Amount\":3850,\"CheckNumber\":\"826069\",\"Company\":"
            + "\"Magnolia Freight\",\"DSAdvance\":0,\"DSNumber\":\"DS139316\",\"FactorFee\":115.5,\"Inv\":\"40770\","
            + "\"OtherFees\":25,\"PDFPath\":\"INV-1001-0001\",\"DatePaid\":\"2026-11-30T00:00:00\",\"recnum\":1,";

    private static String answer(int total, String row) {
        // Builds a success envelope with a single result row whose own TotalCount equals the
        // body's.
        return "{\"Header\":{\"StatusCode\":0,\"Message\":\"\"},\"Body\":{\"TotalCount\":" + total
                + ",\"ResultList\":[{" + ROW + row + ",\"TotalCount\":" + total + "}]}}";
    }

    @Test
    public void historyParsersCountPagesIntoTheirOwnFieldAndKeepTheServicesFailure() {
        List<PaidHistoryModel> paid = Utils.ParsePaidHistoryJson(
                answer(45, "\"DaysOld\":30,\"PaidShipper\":3800,\"ShortPaid\":50,\"PaidCarrier\":3459.5"));
        // 45 rows give ceil(45/20) = 3 pages in JSON_TotalCount.
        assertEquals(3, AppConstant.JSON_TotalCount, 0);
        assertEquals(1, paid.size());
        PaidHistoryModel invoice = paid.get(0);
        assertEquals("40770", invoice.getPaidinvoice());
        // The time part of DatePaid is dropped, leaving only the date.
        assertEquals("2026-11-30", invoice.getDatepaid());
        assertEquals("INV-1001-0001", invoice.getPdfpath());
        assertEquals(30, invoice.getDaysout());
        assertEquals(3459.5, invoice.getCarrirpaid(), 0);
        assertEquals(3800, invoice.getShipperpaid(), 0);
        assertEquals(50, invoice.getShortpaid(), 0);

        List<UnPaidHistoryModel> unpaid = Utils.ParseUnPaidHistoryJson(answer(40, "\"DaysOut\":12,\"AmountPaid\":900"));
        assertEquals(2, AppConstant.JSON_TOTALCOUNT_UNPAIDRESULT, 0);
        // The unpaid parser writes its page count (40 rows to 2 pages) into its own field and
        // leaves JSON_TotalCount at the 3 from the paid parse.
        assertEquals(3, AppConstant.JSON_TotalCount, 0);
        assertEquals(12, unpaid.get(0).getUnpaiddaysout());
        assertEquals(900, unpaid.get(0).getUnpaidamountpaid(), 0);
        assertEquals("Magnolia Freight", unpaid.get(0).getUnpaidbilledto());
        String notPaidYet = answer(40, "\"DaysOut\":12,\"AmountPaid\":0").replace("2026-11-30T00:00:00", "");
        // An empty DatePaid yields an empty date string rather than a failure.
        assertEquals("", Utils.ParseUnPaidHistoryJson(notPaidYet).get(0).getUnpaiddatepaid());

        String refusal = "{\"Header\":{\"StatusCode\":1,\"Message\":\"%s\"},\"Body\":null}";
        assertEquals(0, Utils.ParsePaidHistoryJson(String.format(refusal, "No paid invoices")).size());
        assertEquals("No paid invoices", AppConstant.HISTORY_ERRORMSG);
        assertEquals(0, Utils.ParseUnPaidHistoryJson(String.format(refusal, "No unpaid invoices")).size());
        // A failure status yields an empty list and stores the header message in HISTORY_ERRORMSG,
        // which each parser overwrites in turn.
        assertEquals("No unpaid invoices", AppConstant.HISTORY_ERRORMSG);
    }

    @Test
    public void parseGetPDFJsonGivesStatusMessageAndContentOrTheFailure() {
        // The result joins the status word, the message and the content with commas; a failure has
        // no content part.
        assertEquals("success,PDF ready,JVBERi0x", Utils.parseGetPDFJson(
                "{\"Header\":{\"StatusCode\":0,\"Message\":\"PDF ready\"},\"Body\":{\"PDFContent\":\"JVBERi0x\"}}"));
        assertEquals("failure,Invoice PDF not found", Utils.parseGetPDFJson(
                "{\"Header\":{\"StatusCode\":1,\"Message\":\"Invoice PDF not found\"},\"Body\":null}"));
        // The app's connection error constant gives the generic failure message.
        assertEquals("failure,Encountered an unexpected error. Please try again",
                Utils.parseGetPDFJson(AppConstant.SERVER_CONNECTION_ERROR));
    }
}
