/*
 * Shows one credit-check record passed in by the result list and offers follow-up actions based on
 * its factorable code. onCreate reads the record and a list size from the intent. UpdateUI then
 * finds the views and reveals the factor-a-load button for code A, and setValues fills the texts,
 * colors and paper-by-email flag. When the list that opened this screen had more than one entry,
 * setValues also posts a log request whose reply is only written to the log. callToVerify dials
 * customer service after a call-permission check, and factorLoad opens FactorLoad with the company
 * name.
 */
package com.dalravel.dsfactor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalravel.dsfactor.model.Creditcheck;
import com.dalravel.dsfactor.network.ConnectionServiceListener;
import com.dalravel.dsfactor.network.WebServiceConnectionService;
import com.dalravel.permission.MarshmallowPermissions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class for display the Credit Details.
 */

public class CreditCheckDetailsActivity extends Activity implements ConnectionServiceListener {

    private TextView dsCreditchkDetailsScreenText;
    ImageButton creditresultslistback;
    ImageButton creditresultslistright;
    private TextView compNameTxt;
    private TextView factorableTxt;
    private TextView locationTxt;
    private TextView phoneNoTxt;
    private TextView mcNoTxt;
    private Button btnFactorable;
    /**
     * Record received under the companyObject extra; UpdateUI, setValues and sendLogFactorial all
     * read it.
     */
    private Creditcheck companyDetailsObj;
    private Button btnFactorALoad;
    private SessionManager session;
    public static String TAG = "CreditCheckDetailsActivity";

    private TextView emailTxt;
    private TextView paperbyemail;
    /**
     * Consulted only by callToVerify on Android M and later.
     */
    private MarshmallowPermissions marshmallowPermissions;
    /**
     * Size of the list the record came from, received as factorvalue; it is zero when the extra is
     * absent, and setValues logs the check only when it is above 1.
     */
    private int factorvalue;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.credit_check_details);
        marshmallowPermissions = new MarshmallowPermissions(CreditCheckDetailsActivity.this);
        // Extras are read before UpdateUI because UpdateUI checks the record's factorable code to
        // decide whether the factor-a-load button is shown.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            companyDetailsObj = extras.getParcelable("companyObject");
            factorvalue = extras.getInt("factorvalue");

        }
        UpdateUI();
        // The session must exist before setValues, which may call sendLogFactorial and read the
        // carrier id.
        session = new SessionManager(getApplicationContext());
        creditresultslistback.setVisibility(View.VISIBLE);
        creditresultslistright.setVisibility(View.VISIBLE);
        creditresultslistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back just finishes, returning to whichever screen started this one.
                finish();
            }
        });
        creditresultslistright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditCheckDetailsActivity.this, DsMainScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        setValues();
    }

    /**
     * Method to initialize UI elements.
     */
    private void UpdateUI() {
        dsCreditchkDetailsScreenText = (TextView) findViewById(R.id.ScreenText);
        dsCreditchkDetailsScreenText.setText(AppConstant.CREDIT_CHECK_DETAILS_TITLE);
        compNameTxt = (TextView) findViewById(R.id.txt_companyName);
        factorableTxt = (TextView) findViewById(R.id.txt_factorable);
        locationTxt = (TextView) findViewById(R.id.txt_location);
        phoneNoTxt = (TextView) findViewById(R.id.txt_phone);
        mcNoTxt = (TextView) findViewById(R.id.txt_mc);
        paperbyemail = (TextView) findViewById(R.id.txt_ppr_email);
        creditresultslistback = (ImageButton) findViewById(R.id.imageback);
        creditresultslistright = (ImageButton) findViewById(R.id.imagelistright);
        btnFactorable = (Button) findViewById(R.id.btn_factorable);
        // For code A the factor-a-load button is made visible; for any other code the
        // btnFactorALoad field stays null.
        if (companyDetailsObj != null) {
            if (companyDetailsObj.getFacorable().equals("A")) {
                btnFactorALoad = (Button) findViewById(R.id.factLoadBtn);
                btnFactorALoad.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Method to set the values for UI Elements.
     */
    private void setValues() {

        compNameTxt.setText(companyDetailsObj.getCompany());
        factorableTxt.setText(companyDetailsObj.getFacorable());
        locationTxt.setText(companyDetailsObj.getLocation());
        phoneNoTxt.setText(companyDetailsObj.getPhone());
        mcNoTxt.setText(companyDetailsObj.getMcnumber());

        // Maps the factorable code for display. C hides the text and shows a Call to verify
        // button, and D shows a red No. Any other code, including A, shows a green Yes. Each of
        // these replaces the raw code set just above.
        if (companyDetailsObj.getFacorable().equals("C")) {
            factorableTxt.setVisibility(View.GONE);
            btnFactorable.setVisibility(View.VISIBLE);
            btnFactorable.setText("Call to verify");


        } else if (companyDetailsObj.getFacorable().equals("D")) {
            factorableTxt.setText("No");
            factorableTxt.setTextColor(Color.RED);
        } else {


            factorableTxt.setText("Yes");
            factorableTxt.setTextColor(Color.GREEN);
        }
        if (companyDetailsObj.isPbe()) {
            paperbyemail.setText("Yes");
            paperbyemail.setTextColor(Color.GREEN);
        } else {
            paperbyemail.setText("No");
            paperbyemail.setTextColor(Color.RED);
        }
        // Example: opened from a one-row list, factorvalue is 1 and nothing is logged; from a
        // 20-row list it is 20 and the check is logged with the record's code.
        if (factorvalue > 1) {
            sendLogFactorial(companyDetailsObj.getFacorable());
        }

    }

    /**
     * function for call LogFactorableCompanyCheck Method.
     * @param status factorable status
     */

    protected void sendLogFactorial(String status) {
        try {
            // Logs the check with the carrier as Payee, the record id as Payer and the factorable
            // code as Status.
            JSONObject json = new JSONObject();
            json.put("Payee", session.getCarrierId());
            json.put("Payer", companyDetailsObj.getId());
            json.put("Status", status);
            HttpServiceListener httpServiceListener = new HttpServiceListener();
            WebServiceConnectionService connectionService = new WebServiceConnectionService(CreditCheckDetailsActivity.this,
                    json, httpServiceListener, "LOGFACT");
            connectionService
                    .execute(AppConstant.LOG_FACTORABLE);
        } catch (JSONException e) {
            // A JSON failure skips the log request without telling the user.
            e.printStackTrace();
        }

    }

    /**
     * Method for Factor A Load Button.
     *
     * @param v view
     */

    public void factorLoad(View v) {
        // Passes the name as currently shown in compNameTxt, which setValues filled from the
        // record.
        Intent factIntent = new Intent(this, FactorLoad.class);
        factIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        factIntent.putExtra("screenId", AppConstant.FACTOR_LOAD);
        factIntent.putExtra("companyname", compNameTxt.getText().toString());
        startActivity(factIntent);
    }

    public void callToVerify(View view) {
        // From Android M, CALL_PHONE is granted at run time; a null permission helper is treated
        // as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            boolean isCallPhonePermission =
                    (null == marshmallowPermissions ||
                            marshmallowPermissions.isPermissionGranted(
                                    android.Manifest.permission.CALL_PHONE));
            if (!isCallPhonePermission) {
                // After requesting, the method returns without calling, so the user must tap again
                // once the permission is granted.
                marshmallowPermissions.requestPermission(
                        android.Manifest.permission.CALL_PHONE);
                return;
            }

        }
        // ACTION_CALL places the call directly rather than opening the dialer with the number
        // filled in.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + AppConstant.CUSTOMER_SERVICE_NUMBER));
        startActivity(callIntent);
    }

    protected class HttpServiceListener implements ConnectionServiceListener {

        @Override
        public void onServiceComplete(String response) {

            // The log service's reply is only written to Logcat; nothing on screen changes.
            Log.i(TAG, response);
        }

        @Override
        public void onServiceComplete(String resultString, String imageDir) {

        }

    }

    /**
     * Empty activity-level callbacks; the log reply goes to the HttpServiceListener passed to the
     * service.
     */
    @Override
    public void onServiceComplete(String response) {

    }

    @Override
    public void onServiceComplete(String resultString, String imageDir) {

    }
}
