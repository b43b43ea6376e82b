/*
 * Collects a company name, phone number and MC number, checks them, and asks the server for the
 * first page of matching credit-check records. dsVerifycredit reads the three fields into instance
 * fields, validates them and calls getCreditResultsFromServer, which sends a JSON search with a
 * 20-record limit and page index 1. The inner HttpServiceListener handles the reply. It shows an
 * alert for a connection error or an empty result, and otherwise opens
 * CreditFactorableResultListActivity with the parsed rows and the same search values, so that
 * screen can request later pages. Touches that end outside a focused text field also close the
 * soft keyboard.
 */
package com.dalravel.dsfactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravel.dsfactor.model.Creditcheck;
import com.dalravel.dsfactor.network.ConnectionServiceListener;
import com.dalravel.dsfactor.network.WebServiceConnectionService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * activity for display credit check screen.
 */

public class CreditCheckActivity extends Activity implements ConnectionServiceListener {

    private Utils utils;
    /**
     * Supplies the carrier id sent as Payee in the search and forwarded to the result list; it is
     * created in onCreate after UpdateUI.
     */
    private SessionManager session;

    private TextView dsCreditchkScreenText;
    private ImageButton dsCreditchklistback;

    private EditText companyname, companyphonenumber, mcnumber;
    private Button verifybtn;
    /**
     * Hold the last values read in dsVerifycredit; HttpServiceListener reads them later to forward
     * the search criteria, so they are set before any request is sent.
     */
    private String name, phoneno, mcno;

    /**
     * Hides the soft keyboard when a touch ends outside the focused EditText.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is captured before dispatch, so the keyboard check only runs when an EditText was
        // focused as the touch arrived.
        View view = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen coordinate into the view's parent coordinate space so it can
            // be compared with getLeft and getRight; e.g. a view drawn at screen x 100 with left
            // 20 and right 220, touched at raw x 350, gives 350 + 20 - 100 = 270, which is past
            // 220, so the touch is outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Only the lifting of the finger counts, so a drag that starts inside the field and
            // ends outside it also hides the keyboard.
            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        // Returns the result of normal dispatch, so hiding the keyboard does not consume or block
        // the touch.
        return ret;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.credit_check_activity);
        utils = new Utils(this);
        // UpdateUI must run before the title and back button are set up below, because it is what
        // assigns those view fields.
        UpdateUI();
        session = new SessionManager(getApplicationContext());
        dsCreditchkScreenText.setText(AppConstant.CREDIT_CHECK_TITLE);
        dsCreditchklistback.setVisibility(View.VISIBLE);
        dsCreditchklistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditCheckActivity.this, DsMainScreen.class);
                // If DsMainScreen is already in the task, the activities above it are closed
                // instead of a second copy being stacked; this screen is then finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * function for find view by ids.
     */
    private void UpdateUI() {
        dsCreditchkScreenText = (TextView) findViewById(R.id.ScreenText);
        dsCreditchklistback = (ImageButton) findViewById(R.id.imageback);
        verifybtn = (Button) findViewById(R.id.verifycredit);
        companyname = (EditText) findViewById(R.id.creditcompanyname);
        companyphonenumber = (EditText) findViewById(R.id.creditcompanyphonenumber);
        mcnumber = (EditText) findViewById(R.id.creditmcnumber);

    }

    /**
     * function to verify credit check details.
     *
     * @param view view
     */
    public void dsVerifycredit(View view) {
        name = companyname.getText().toString();
        phoneno = companyphonenumber.getText().toString();
        mcno = mcnumber.getText().toString();
        String errormsg = "";
        // Only the first failing rule is reported because of the else-if chain: all three empty
        // gives the no-fields message, and an 11-character phone gives the phone message even if
        // the MC number is also too long. Only lengths are checked, so one filled field is enough
        // to search.
        if (name.equals("") && phoneno.equals("") && mcno.equals(""))
            errormsg += AppConstant.CREDIT_CHECK_NOFIELDS + "\n";
        else if (phoneno.length() > 10)
            errormsg += AppConstant.PHONE_NO_INVALID_MSG + "\n";
        else if (mcno.length() > 8)
            errormsg += AppConstant.MC_NO_INVALID_MSG + "\n";
        if (!errormsg.equals(""))
            Utils.showAlertDialog(CreditCheckActivity.this, "", errormsg);
        else {

            // Reached only when no message was built: at least one field is filled, the phone has
            // at most 10 characters and the MC number at most 8.
            getCreditResultsFromServer(name, phoneno, mcno);

        }
    }

    /**
     * Function for call credit check detail service.
     *
     * @param name company name
     * @param phoneno phone number
     * @param mcno mc number
     */

    protected void getCreditResultsFromServer(String name, String phoneno, String mcno) {
        try {
            // RecordLimit 20 with PageIndex 1 asks for the first page;
            // CreditFactorableResultListActivity repeats the same fields with PageIndex 2 onward.
            JSONObject json = new JSONObject();
            json.put("Payee", session.getCarrierId());
            json.put("Company", name);
            json.put("Phone", phoneno);
            json.put("MCNumber", mcno);
            json.put("RecordLimit", 20);
            json.put("PageIndex", 1);

            // A fresh listener is made for each request, and it handles the reply, not this
            // activity's own onServiceComplete methods.
            HttpServiceListener httpServiceListener = new HttpServiceListener();
            WebServiceConnectionService connectionService = new WebServiceConnectionService(CreditCheckActivity.this, json,
                    httpServiceListener, AppConstant.CREDIT_PROGRESSMSG);
            connectionService
                    .execute(AppConstant.GETFACTOR_LIST);
        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the user sees no message.
            e.printStackTrace();
        }

    }

    /**
     * class for the result of credit details service call.
     */
    protected class HttpServiceListener implements ConnectionServiceListener {

        /* (non-Javadoc)
         * @see com.dalravel.dsfactor.network.ConnectionServiceListener#onServiceComplete(java.lang.String)
         */
        @Override
        public void onServiceComplete(String response) {
            // Parsed before the checks below so the row list is ready for the last two branches.
            ArrayList<Creditcheck> data = Utils.ParseFactorableJson(response);
            // The two connection messages are not JSON and parse to no rows, so they are matched
            // before the empty result.
            if (response
                    .equals(AppConstant.SERVER_CONNECTION_ERROR)) {
                Utils.showAlertDialog(CreditCheckActivity.this, "ALERT",
                        AppConstant.SERVER_CONNECTION_ERROR);
            } else if (response.equals(AppConstant.INTERNET_CONNECTION_ERROR)) {

                Utils.showAlertDialog(CreditCheckActivity.this, "ALERT",
                        AppConstant.INTERNET_CONNECTION_ERROR);

                Toast.makeText(getApplicationContext(),
                        AppConstant.INTERNET_CONNECTION_ERROR, Toast.LENGTH_LONG)
                        .show();
            } else if (data.size() == 0) {

                // A reply that parses to zero rows keeps the user on this screen with the credit
                // error message.
                Utils.showAlertDialog(CreditCheckActivity.this, "ALERT",
                        AppConstant.CREDIT_ERRORMSG);
            } else {
                Intent si = new Intent(CreditCheckActivity.this,
                        CreditFactorableResultListActivity.class);
                // Passes the first page plus the search values the result list needs to request
                // later pages with the same criteria.
                si.putParcelableArrayListExtra("DATA", data);
                si.putExtra("PAYEE", session.getCarrierId());
                si.putExtra("COMPANY", name);
                si.putExtra("PHONE", phoneno);
                si.putExtra("MCNUMBER", mcno);
                startActivity(si);
            }

        }

        /* (non-Javadoc)
         * @see com.dalravel.dsfactor.network.ConnectionServiceListener#onServiceComplete(java.lang.String, java.lang.String)
         */
        @Override
        public void onServiceComplete(String resultString, String imageDir) {

        }

    }

    /**
     * These activity-level callbacks are empty; replies go to the HttpServiceListener handed to
     * the service.
     */
    @Override
    public void onServiceComplete(String response) {

    }

    @Override
    public void onServiceComplete(String resultString, String imageDir) {

    }
}
