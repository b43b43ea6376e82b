/*
 * Collects the broker name, load number, total pay and deductions for one load, checks them, and
 * passes them on as a Load to CollectionIMageActivity. onCreate binds the views through UpdateUI,
 * then reads the screenId and companyname extras: screenId sets the title and, in takePic, whether
 * the load is an advance. A non-empty companyname is written into the static
 * AppConstant.FACTOR_A_LOAD_COMPANYNAME, so the broker field is prefilled on later visits too.
 * takePic also sets DSFactorApplication.SCREEN_ID before opening the next screen, and
 * dispatchTouchEvent hides the keyboard on outside taps.
 */
package com.dalravel.dsfactor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravel.dsfactor.model.Load;
import com.dalravel.permission.MarshmallowPermissions;

public class FactorLoad extends Activity implements View.OnClickListener{
    Button startcroppic;
    EditText DSbrkrName;
    EditText DStotalpay;
    EditText DSLoadId;
    EditText DSDeductions;
    Button sendPhotos;
    /**
     * Set from the "screenId" extra; stays 0 when the activity starts without extras.
     */
    private int screenId;
    private TextView dsFactorScreenText;
    private ImageButton dsFactorlistleft,dsFactorlistback;
    private String companyname="";
    private String screenName;
	private MarshmallowPermissions marshmallowPermissions;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Focus is taken before dispatch, so only a touch that began while a text field had focus
        // is checked.
        View v = getCurrentFocus();

        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {

            View w = getCurrentFocus();

            int scrcoords[] = new int[2];

            w.getLocationOnScreen(scrcoords);

            // Turns the raw screen point into the coordinates the field's own bounds use: field at
            // screen x 100 with getLeft 20, touch at raw x 90 gives 90 + 20 - 100 = 10, which is
            // left of 20 and so outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];

            float y = ev.getRawY() + w.getTop() - scrcoords[1];



            // Hide the keyboard when a touch ends outside the focused field
            if (ev.getAction() == MotionEvent.ACTION_UP

                    && (x < w.getLeft() || x >= w.getRight()

                    || y < w.getTop() || y > w.getBottom()) ) {



                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

            }

        }

        // The result of the normal dispatch is returned unchanged; hiding the keyboard does not
        // consume the event.
        return ret;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.factoraload);
		marshmallowPermissions = new MarshmallowPermissions(this);
        // Must run before the extras are read, because it assigns dsFactorScreenText and
        // DSbrkrName, which are used below.
        UpdateUI();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            screenId = extras.getInt("screenId");
            companyname = extras.getString("companyname");
            // Any screenId other than FACTOR_LOAD, including the default 0, gets the advance
            // title.
            screenName = screenId == AppConstant.FACTOR_LOAD ? AppConstant.FACTOR_A_LOAD_STRING : AppConstant.ADVANCE_A_LOAD_STRING;
            dsFactorScreenText.setText(screenName);
            if(companyname == null || companyname.equals(""))
            {
                DSbrkrName.setText( AppConstant.FACTOR_A_LOAD_COMPANYNAME);
            }
            else
            {
            	// Stored in the shared static so the name outlives this screen; a null or empty
            	// extra leaves the previous value in place.
            	AppConstant.FACTOR_A_LOAD_COMPANYNAME=companyname;	
                DSbrkrName.setText( AppConstant.FACTOR_A_LOAD_COMPANYNAME);
            }
        }
        
        dsFactorlistback.setVisibility(View.VISIBLE);
        dsFactorlistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               FactorLoad.this.finish();
            }
        });

    }
    private void UpdateUI() {
    	DSbrkrName = (EditText) findViewById(R.id.brokername);
    	DStotalpay = (EditText) findViewById(R.id.totalpay);
    	DSLoadId = (EditText) findViewById(R.id.load);
    	DSDeductions = (EditText) findViewById(R.id.otherdeductions);
    	// Warns when the load field is focused while the broker name is still empty.
    	DSLoadId.setOnFocusChangeListener(focusChangeListener);
    	dsFactorScreenText=(TextView)findViewById(R.id.ScreenText);
        dsFactorlistleft=(ImageButton)findViewById(R.id.imagelistleft);
        dsFactorlistback=(ImageButton)findViewById(R.id.imageback);
        // Both info icons go to this activity's onClick.
        findViewById(R.id.totpay_info_img).setOnClickListener(this);
        findViewById(R.id.totded_info_img).setOnClickListener(this);
    }

    public void takePic(View view){
        Load factorLoad;
        String loadNumber = DSLoadId.getText().toString();
        String brokerName = DSbrkrName.getText().toString();
        String totalPay = DStotalpay.getText().toString();
        String totalDeductions = DSDeductions.getText().toString();
        
        // Only the load number and broker name are required; a field holding only spaces is not
        // empty here and passes.
        if (loadNumber.equals("") || brokerName.equals("")  ) {
            Toast.makeText(getApplicationContext(), AppConstant.FACTOR_LOAD_MANDATORY_FIELD_MISSING, Toast.LENGTH_LONG).show();
        }
        else{

			// On API 23 and above, each missing permission is requested and the method returns, so
			// the user must tap again after granting. Camera is checked first, so the storage
			// request comes on a later tap.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if(marshmallowPermissions!=null && !marshmallowPermissions.isPermissionGranted(Manifest.permission.CAMERA)) {
					marshmallowPermissions.requestPermission(Manifest.permission.CAMERA);
					return;
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				if(marshmallowPermissions!=null && !marshmallowPermissions.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					marshmallowPermissions.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
					return;
				}
			}

        	// Example: "1250.50" and "" give 1250.5 and 0.0; "12a" in either field shows the toast
        	// and nothing is sent.
        	double dbTotalpay=0.0;
        	double dbTotaldeductions=0.0;
        	// Only non-empty text is parsed; blank stays 0.0, and text that is no number is refused.
        	try {
        		if (!totalPay.equals("")){
        			dbTotalpay=Double.parseDouble(totalPay);
        		}
        		if (!totalDeductions.equals("")){
        			dbTotaldeductions=Double.parseDouble(totalDeductions);
        		}
        	} catch (NumberFormatException e) {
        		Toast.makeText(getApplicationContext(), "Please enter Total Pay and Total Deductions as numbers", Toast.LENGTH_LONG).show();
        		return;
        	}
        	factorLoad = new Load();
            factorLoad.setBrokerName(brokerName);
            factorLoad.setLoadNumber(loadNumber);
            factorLoad.setTotalPay(dbTotalpay);
            factorLoad.setTotalDeductions(dbTotaldeductions);
        	// The load is an advance for every screenId except FACTOR_LOAD.
        	boolean isAdvance = true;
        	if (screenId==AppConstant.FACTOR_LOAD)
        		isAdvance = false;
        	factorLoad.setAdvance(isAdvance);
            // Set before startActivity, so the value is already in place when the next screen
            // opens.
            DSFactorApplication.SCREEN_ID = screenId;
            Intent intent = new Intent(this, CollectionIMageActivity.class);
            intent.putExtra("loadObject",factorLoad);
            startActivity(intent);
        }
    }

    /**
     * Shows the toast only; nothing is sent from here.
     */
    public void sendData(View view){
        Toast.makeText(getApplicationContext(), "Images Sent", Toast.LENGTH_LONG).show();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.main, menu);

        return true;

    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.totpay_info_img:
			Utils.showAlertDialog(FactorLoad.this, "", AppConstant.TOTAL_PAY_INFO);
			break;

        case R.id.totded_info_img:
        	Utils.showAlertDialog(FactorLoad.this, "", AppConstant.TOTAL_DEDUCTIONS_INFO);
			break;
		
		default:
			break;
		}
	}
	
	 /**
	  * For the load field this falls through into default, which only breaks, so other views do
	  * nothing.
	  */
	 View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View v, boolean hasFocus) {
	            switch (v.getId()) {
	                case R.id.load:
	                    if (hasFocus)
	                        if(DSbrkrName.getText().toString().equals(""))
	                        Utils.showAlertDialog(FactorLoad.this, "", " Broker is required... ");
	                default:

	                    break;
	            }

	        }


	    };
}
