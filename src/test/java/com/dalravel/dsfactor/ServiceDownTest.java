/*
 * Checks that the sign-in, credit check, history, invoice PDF and document upload screens all show
 * the same "ALERT" dialog when the service at the dsfactor.domain port cannot be reached. A
 * class-level check first polls that port for up to five seconds and fails if anything still
 * accepts connections. The last test reruns two of these flows against a socket that accepts
 * connections but never replies.
 */
package com.dalravel.dsfactor;

import static com.dalravel.dsfactor.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.dalravel.dsfactor.model.Load;
import com.dalravel.dsfactor.model.PaidHistoryModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

/**
 * Sign-in, sending documents, credit check, history and the invoice PDF with the DSFactor service
 * down: each says so instead of failing.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceDownTest {
    @BeforeClass
    public static void serviceIsDown() throws Exception {
        // Only the port is used; the connection is always made to 127.0.0.1.
        int port = URI.create(System.getProperty("dsfactor.domain")).getPort();
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // A successful connect means something is listening, so the check retries every 100 ms
            // until the deadline. A refused connection throws, which confirms the service is down.
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                if (System.currentTimeMillis() > end) fail("port " + port + " is still open: a stand-in is running");
                Thread.sleep(100);
            } catch (java.io.IOException closed) {
                return;
            }
        }
    }

    private static void signIn() {
        new SessionManager(app()).createLoginSession(1001, "F", USER_F);
        // Sets both the stored session and the static carrier id.
        DSFactorApplication.CARRIER_ID = 1001;
    }

    private static void assertServiceDownAlert() {
        AlertDialog alert = alert();
        assertEquals("ALERT", shadowOf(alert).getTitle().toString());
        assertEquals("Connection to the server not available. Please try again.", message(alert));
    }

    @Test
    public void signInSaysTheServiceIsDown() {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.usernametext, USER_F);
        type(login, R.id.passwordtext, PASSWORD_F);
        click(login, R.id.loginbtn);
        assertServiceDownAlert();
    }

    @Test
    public void creditCheckSaysTheServiceIsDown() {
        signIn();
        CreditCheckActivity check = start(CreditCheckActivity.class, null);
        type(check, R.id.creditcompanyname, "Freight");
        click(check, R.id.verifycredit);
        assertServiceDownAlert();
    }

    @Test
    public void historySaysTheServiceIsDownInPlaceOfTheList() {
        signIn();
        DSHistoryActivity history = start(DSHistoryActivity.class, null);
        assertServiceDownAlert();
        // The history screen shows the connection text in place of the unpaid list.
        assertEquals(View.VISIBLE, history.findViewById(R.id.connectiontext).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.credithitoryunpaidlist).getVisibility());
    }

    @Test
    public void invoicePdfSaysTheServiceIsDown() {
        signIn();
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PaidHistoryModel invoice = new PaidHistoryModel();
        invoice.setPdfpath("INV-1001-0040");
        Intent shown = new Intent(app(), ClientHistoryDetailActivity.class)
                .putExtra("SHOWPAID", "YES").putExtra("PaidObject", invoice);
        ClientHistoryDetailActivity detail = start(ClientHistoryDetailActivity.class, shown);
        click(detail, R.id.btn_viewPDF);
        assertServiceDownAlert();
    }

    @Test
    public void documentUploadSaysTheServiceIsDown() throws Exception {
        mountStorage();
        signIn();
        // A single JPEG at the non-advance photo path gives the pager one document to send.
        try (OutputStream jpeg = new FileOutputStream(Utils.getfilepathforpic(false))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        Load load = new Load();
        load.setBrokerName("Blue Ridge Freight");
        load.setLoadNumber("L-1001");
        load.setAdvance(false);
        Intent shown = new Intent(app(), CollectionIMageActivity.class).putExtra("loadObject", load);
        CollectionIMageActivity upload = start(CollectionIMageActivity.class, shown);
        // With a document already present, the pager opens without starting the camera.
        assertNull(shadowOf(upload).getNextStartedActivity());
        assertEquals(" Document 1 Of 1", text(upload, R.id.documentcount));
        click(upload, R.id.sendimages);
        assertServiceDownAlert();
        // The alert is the only feedback; no toast follows it.
        assertNull("nothing said after the alert", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServiceThatNeverAnswersIsGivenUpOnWithTheSameMessage() throws Exception {
        int port = URI.create(System.getProperty("dsfactor.domain")).getPort();
        // The listening socket never accepts or answers, so clients connect but wait. Both flows
        // must still end in the same alert once they give up.
        try (ServerSocket stalled = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            signInSaysTheServiceIsDown();
            // Clearing recorded dialogs makes the upload's alert() find its own dialog, not the
            // one from sign-in.
            ShadowAlertDialog.reset();
            documentUploadSaysTheServiceIsDown();
        }
    }
}
