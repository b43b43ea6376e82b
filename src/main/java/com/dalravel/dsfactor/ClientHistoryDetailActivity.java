/*
 * Shows one client history record, paid or unpaid, that arrives in the launching Intent, and lets
 * the user download and open the record's PDF. onCreate inflates the layout and calls UpdateUI,
 * which binds the views, reads the SHOWPAID and PaidObject extras and fills the fields through
 * setpaidhistorydetails or setunpaidhistorydetails. Pressing the PDF button checks storage write
 * permission on API 23 and later, then downloadPDFFile posts the carrier id and record path to
 * GET_PDF_FILE; HttpServiceListener parses the reply and decodePDFandView writes the decoded bytes
 * to a file and passes it to openPDF. The record path lives only in the originalrecord field,
 * which both the request and the file naming read.
 */
package com.dalravel.dsfactor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravel.dsfactor.model.PaidHistoryModel;
import com.dalravel.dsfactor.model.UnPaidHistoryModel;
import com.dalravel.dsfactor.network.Base64;
import com.dalravel.dsfactor.network.ConnectionServiceListener;
import com.dalravel.dsfactor.network.WebServiceConnectionService;
import com.dalravel.permission.MarshmallowPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientHistoryDetailActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback{
	
	private TextView clienthistorydetaialScreenText;
	private ImageButton historydetaillistback;
	private ImageButton historydetaillistright;
	private PaidHistoryModel paidhistory;
	private UnPaidHistoryModel unpaidhistory;

	private TextView invoice;
	private TextView invoiceamount;
	private TextView daysout;
	private TextView billedto;
	private TextView advance;
	private TextView factorfee;
	private TextView otherfee;
	private TextView carrierpaid;
	private TextView shipperpaid;
	private TextView shortpaid;
	private TextView amountpaid;
	private TextView checknumber;
	private TextView originalrecord;
	private TextView historydaystext;
	/**
	 * Holds the SHOWPAID extra; only the exact text YES selects the paid branch.
	 */
	private String paidOrUnpaid;
	private Button viewPDF;
	private MarshmallowPermissions marshmallowPermissions;
	private TableRow rowcarrierpaid;
    private TableRow rowshipperpaid;
    private TableRow rowshortpaid;
    private TableRow rowamountpaid;

	public final static String EXTRA_PDFFILENAME = "net.sf.andpdf.extra.PDFFILENAME";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_history_detail_paid);
		
		// UpdateUI must follow setContentView, because its findViewById calls resolve against the
		// inflated layout and the back and right buttons used below are bound there.
		UpdateUI();
		historydetaillistback.setVisibility(View.VISIBLE);
		historydetaillistright.setVisibility(View.VISIBLE);
		clienthistorydetaialScreenText.setText("Client History");
			
		historydetaillistback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ClientHistoryDetailActivity.this.finish();
			}
		});
		
		historydetaillistright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				Intent nextScreenIntent = new Intent(ClientHistoryDetailActivity.this,DsMainScreen.class);
				// With CLEAR_TOP, if DsMainScreen is already in the task, the activities above it
				// are cleared rather than a new copy being stacked on top; this screen then
				// finishes itself.
				nextScreenIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(nextScreenIntent);
				ClientHistoryDetailActivity.this.finish();
			}
		});

		// Created last in onCreate; the click listener checks it for null before asking for
		// permission.
		marshmallowPermissions = new MarshmallowPermissions(this);
	}

	/**
	 * Amounts get a dollar sign prepended to String.valueOf, with no rounding or grouping. The
	 * unpaid view shows the amount-paid row, hides the carrier, shipper and short-paid rows, and
	 * labels the age column Days Out.
	 */
	private void setunpaidhistorydetails()
	{
		invoice.setText(unpaidhistory.getUnpaidpaidinvoice());
		invoiceamount.setText("$"+ String.valueOf(unpaidhistory.getUnpaidinvoiceamount()));
		daysout.setText(String.valueOf(unpaidhistory.getUnpaiddaysout()));
		billedto.setText(unpaidhistory.getUnpaidbilledto());
		advance.setText("$" + String.valueOf(unpaidhistory.getUnpaidadvance()));
		factorfee.setText("$"+String.valueOf(unpaidhistory.getUnpaidfactorfee()));
		otherfee.setText("$"+String.valueOf(unpaidhistory.getUnpaidotherfee()));
        rowamountpaid.setVisibility(View.VISIBLE);
        amountpaid.setText("$"+String.valueOf(unpaidhistory.getUnpaidamountpaid()));
		rowcarrierpaid.setVisibility(View.GONE);
        rowshipperpaid.setVisibility(View.GONE);
        rowshortpaid.setVisibility(View.GONE);
		checknumber.setText(unpaidhistory.getUnpaidchecknumber());
		originalrecord.setText(unpaidhistory.getUnpaidpdfpath());
		historydaystext.setText("Days Out");
	}
	
	/**
	 * The paid view hides the amount-paid row but leaves the carrier, shipper and short-paid rows
	 * at their layout visibility, and labels the age column Days Old.
	 */
	private void setpaidhistorydetails()
	{
		invoice.setText(paidhistory.getPaidinvoice());
		invoiceamount.setText("$"+String.valueOf(paidhistory.getPaidinvoiceamount()));
		daysout.setText(String.valueOf(paidhistory.getDaysout()));
		billedto.setText(paidhistory.getBilledto());
		advance.setText("$"+String.valueOf(paidhistory.getAdvance()));
		factorfee.setText("$"+String.valueOf(paidhistory.getFactorfee()));
		otherfee.setText("$"+String.valueOf(paidhistory.getOtherfee()));
		carrierpaid.setText("$"+String.valueOf(paidhistory.getCarrirpaid()));
		shipperpaid.setText("$"+String.valueOf(paidhistory.getShipperpaid()));
		checknumber.setText(paidhistory.getChecknumber());
		originalrecord.setText(paidhistory.getPdfpath());
		shortpaid.setText("$"+String.valueOf(paidhistory.getShortpaid()));
		rowamountpaid.setVisibility(View.GONE);
		historydaystext.setText("Days Old");
		shortpaid.setText("$"+String.valueOf(paidhistory.getShortpaid()));
	}

	private void UpdateUI()
	{
		historydetaillistback = (ImageButton) findViewById(R.id.imageback);
		historydetaillistright =(ImageButton) findViewById(R.id.imagelistright);
		invoice = (TextView)findViewById(R.id.txt_historyinvoice);
		invoiceamount = (TextView) findViewById(R.id.txt_historyinvoiceamt);
		daysout = (TextView) findViewById(R.id.txt_historydaysout);
		billedto = (TextView) findViewById(R.id.txt_historybilledto);
		advance = (TextView) findViewById(R.id.txt_historyadvance);
		factorfee =(TextView) findViewById(R.id.txt_historyfactorfee);
		otherfee = (TextView) findViewById(R.id.txt_historyotherfee);
		carrierpaid = (TextView) findViewById(R.id.txt_historycarrierpaid);
		shipperpaid = (TextView) findViewById(R.id.txt_historyshipperpaid);
		shortpaid = (TextView)findViewById(R.id.txt_historyshortpaid);
		checknumber = (TextView) findViewById(R.id.txt_historychkno);
		originalrecord = (TextView) findViewById(R.id.txt_historyoriginalrec);
		viewPDF = (Button) findViewById(R.id.btn_viewPDF);
		amountpaid = (TextView) findViewById(R.id.txt_historyamountpaid);
        rowcarrierpaid = (TableRow)findViewById(R.id.tableRowcarrirpaid);
        rowshipperpaid = (TableRow)findViewById(R.id.tableRowshipperpaid);
        rowshortpaid = (TableRow)findViewById(R.id.tableRowshortpaid);
        rowamountpaid = (TableRow)findViewById(R.id.tableRowamounttpaid);
		clienthistorydetaialScreenText = (TextView)findViewById(R.id.ScreenText);
		historydaystext =(TextView) findViewById(R.id.txt_historydaystxt);
		viewPDF.setOnClickListener(btnClickListener);
		// Without extras both models stay null and every field keeps its layout text.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			paidOrUnpaid = extras.getString("SHOWPAID");
			// Any SHOWPAID value other than YES takes the unpaid branch; both branches read the
			// parcel under the same key, PaidObject.
			if(paidOrUnpaid.equals("YES"))
			{
				paidhistory = extras.getParcelable("PaidObject");
				// The PDF button appears only for a non-null, non-empty path; otherwise the record
				// field reads "Not Available", set after the details so that it stays.
				setpaidhistorydetails();
				if(paidhistory.getPdfpath()!= null && !paidhistory.getPdfpath().equals(""))
				{
					originalrecord.setVisibility(View.GONE);
					viewPDF.setVisibility(View.VISIBLE);
				}
				else
				{
					originalrecord.setVisibility(View.VISIBLE);
					originalrecord.setText(AppConstant.NOT_AVAILABLE);
					viewPDF.setVisibility(View.GONE);
				}
			}
			else
			{
				unpaidhistory = extras.getParcelable("PaidObject");
				setunpaidhistorydetails();
				if(unpaidhistory.getUnpaidpdfpath() != null && !unpaidhistory.getUnpaidpdfpath().equals(""))
				{
					originalrecord.setVisibility(View.GONE);
					viewPDF.setVisibility(View.VISIBLE);
				}
				else
				{
					originalrecord.setVisibility(View.VISIBLE);
					originalrecord.setText(AppConstant.NOT_AVAILABLE);
					viewPDF.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Created as a field initializer, so it exists before onCreate runs and UpdateUI can attach
	 * it. On API 23 and later without storage permission it only asks; the download then starts
	 * from onRequestPermissionsResult once the grant comes back.
	 */
	View.OnClickListener btnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
				// call generate pdf service
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
						marshmallowPermissions != null &&
						!marshmallowPermissions.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					marshmallowPermissions.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
				} else {
					downloadPDFFile();
				}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Log.i("ClientHistoryDetail", "Request code:" + requestCode);
		// Only the request code that requestPermission passes triggers a download. One download
		// starts for each granted entry in the result.
		if (requestCode == MarshmallowPermissions.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS) {
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					downloadPDFFile();
				}
			}
		}
	}

	/**
	 * Sends the carrier id always, and FilePath only when the trimmed record field is not Not
	 * Available; the untrimmed text is what gets sent. The request runs with a Downloading PDF
	 * progress message and replies through HttpServiceListener. A JSONException from put is only
	 * printed, and no request is sent.
	 */
	private void downloadPDFFile() {
		try {
			ConnectionServiceListener httpListener = new HttpServiceListener();
			JSONObject postObj = new JSONObject();
			postObj.put("CarrierID", DSFactorApplication.CARRIER_ID);
			if (originalrecord!= null && !originalrecord.getText().toString().trim().equals(AppConstant.NOT_AVAILABLE)) {
				postObj.put("FilePath", originalrecord.getText().toString());
			}
			WebServiceConnectionService connectionService = new WebServiceConnectionService(
					ClientHistoryDetailActivity.this, postObj, httpListener,
					"Downloading PDF ...");
			connectionService
					.execute(AppConstant.GET_PDF_FILE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected class HttpServiceListener implements ConnectionServiceListener {

		@Override
		public void onServiceComplete(String response, String reference) {

		}

		/**
		 * After parsing, the reply is split into comma-separated fields: status, message, then
		 * Base64 data. For example a parsed reply of failure,No file shows the toast No file,
		 * while success,Ready,AAAA shows Ready and decodes AAAA; the Base64 alphabet has no comma,
		 * so the payload stays in one field.
		 */
		@Override
		public void onServiceComplete(String serviceResult) {
			// Parse Result
			String delims = "[,]";
			// A connection failure arrives as exactly this text and is shown as an alert instead
			// of being parsed.
			if (serviceResult.equals(AppConstant.SERVER_CONNECTION_ERROR)) {
				Utils.showAlertDialog(ClientHistoryDetailActivity.this, "ALERT", serviceResult);
				return;
			}
			String resultString = Utils.parseGetPDFJson(serviceResult);
			// The limit -1 keeps empty trailing fields.
			String[] output = resultString.split(delims, -1);
			if (output[0] != null && output[0].equals(AppConstant.FAILURE)) {
				Toast.makeText(getApplicationContext(),
						output[1], Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(),
						output[1], Toast.LENGTH_LONG).show();
				decodePDFandView(output[2]);
			}

		}

	}

	private void decodePDFandView(String base64Data) {
		//Save pdf in the file system and view
		File pdfFolder = Utils.createPDFFile(originalrecord.getText().toString());
		// A null or empty payload writes nothing and opens nothing, with no message to the user.
		if (base64Data != null && !base64Data.equals("")) {
			try {
				byte[] pdfAsBytes = Base64.decode(base64Data);
				// Concatenating the File with an empty string yields its path text, used both to
				// rebuild the File and to pass to openPDF.
				String pdfLocation = pdfFolder + "";
				File pdfFile = new File(pdfLocation);
				FileOutputStream os = new FileOutputStream(pdfFile);
				try {
					os.write(pdfAsBytes);
					os.flush();
				} finally {
					os.close();
				}
				openPDF(pdfFile, pdfLocation);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void openPDF(File pdfFile, String pdfLoc) {
		// Nothing happens when the file is missing.
		if (pdfFile.exists()) {
			// An empty VmPolicy replaces the current one, which drops StrictMode's file URI check
			// so the file Uri below can go to another app without FileUriExposedException on newer
			// Android versions.
			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());
			Uri uri = Uri.fromFile(pdfFile);

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/pdf");
			// setFlags replaces any flags the Intent had rather than adding to them.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				// A missing viewer is caught two ways: resolveActivity returning null beforehand,
				// and ActivityNotFoundException if startActivity still fails; either shows the
				// same dialog.
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					showMessageNeedPDFViewer();
				}
			} catch (ActivityNotFoundException e) {
				showMessageNeedPDFViewer();
			}
		}
	}

	private void showMessageNeedPDFViewer() {
		// The OK button has a null listener, so pressing it just dismisses the dialog.
		new AlertDialog.Builder(this)
				.setTitle("PDF Viewer")
				.setMessage(
						"You need a PDF Viewer app installed on your device to view the PDF. Please install one and try again.")
				.setPositiveButton("OK", null).create().show();
	}
}
