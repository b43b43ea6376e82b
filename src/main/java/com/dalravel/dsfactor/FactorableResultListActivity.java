package com.dalravel.dsfactor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravel.dsfactor.adapter.FactorableListResultAdapter;
import com.dalravel.dsfactor.model.Company;
import com.dalravel.dsfactor.model.Creditcheck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows credit check results as a list of Company entries. Tapping a row opens
 * CreditCheckDetailsActivity for that company.
 */
public class FactorableResultListActivity extends Activity{
	private List<HashMap<String, String>> companyList;
	private TextView dsFactorScreenText;
	public FactorableResultListActivity factorableResultListView = null;
	/** The list. */
	private ListView list;

	/** The adapter. */
	private  FactorableListResultAdapter adapter;

	/** The companies shown in the list. */
    public ArrayList<Company> factorableResultListViewValues = new ArrayList<Company>();
    public Company companyDetailsObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.factorable_result_listview);
		dsFactorScreenText=(TextView)findViewById(R.id.ScreenText);
		dsFactorScreenText.setText(AppConstant.FACTORABLE_RESULTS);
		factorableResultListView=this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// With no extras, companyDetailsObj stays null and the list empty.
			companyDetailsObj = extras.getParcelable("companyObject");
			if (companyDetailsObj != null)
				factorableResultListViewValues.add(companyDetailsObj);
		}
		Resources res =getResources();
		list= ( ListView )findViewById( R.id.list );  // List defined in XML

				 //* Create custom adapter for listview
		adapter=new FactorableListResultAdapter( factorableResultListView, factorableResultListViewValues,res );

			//Setting the list adapter for the ListView
        list.setAdapter( adapter );

	}
	/**
	 * mPosition must be a valid index into factorableResultListViewValues, the same list the
	 * adapter was given.
	 */
	public void onItemClick(int mPosition)
    {
            Company company = factorableResultListViewValues.get(mPosition);
            // The details screen reads a Creditcheck, whose status "A" shows Yes and "D" shows No.
            Creditcheck creditcheck = new Creditcheck();
            creditcheck.setCompany(company.getCompanyName());
            creditcheck.setLocation(company.getLocation());
            creditcheck.setPhone(company.getPhoneNo());
            creditcheck.setMcnumber(company.getMcNo());
            creditcheck.setFacorable(company.isFactorable() ? "A" : "D");
            creditcheck.setPbe(Boolean.parseBoolean(company.getPBE()));
            Intent nextIntent = new Intent(this, CreditCheckDetailsActivity.class);
            nextIntent.putExtra("companyObject", creditcheck);
            startActivity(nextIntent);
    }
	
}
