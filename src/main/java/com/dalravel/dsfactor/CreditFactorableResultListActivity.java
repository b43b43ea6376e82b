/*
 * Lists credit-check records and fetches further pages of the same search on demand. onCreate
 * takes the first page and the search values from the intent and shows them through
 * CreditFactorableListResultAdapter. It also adds a Load More footer, removing it at once when the
 * first page has fewer than 20 rows. Each footer tap calls getCreditResultsFromServer with the
 * static page counter. HttpServiceListener appends the returned rows, rebuilds the adapter and
 * keeps the scroll place, then either advances the counter or, on reaching JSON_TotalCount,
 * removes the footer. onItemClick opens CreditCheckDetailsActivity for one row together with the
 * current list size.
 */
package com.dalravel.dsfactor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravel.dsfactor.adapter.CreditFactorableListResultAdapter;
import com.dalravel.dsfactor.model.Creditcheck;
import com.dalravel.dsfactor.network.ConnectionServiceListener;
import com.dalravel.dsfactor.network.WebServiceConnectionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for display the credit factor results.
 */

public class CreditFactorableResultListActivity extends Activity implements ConnectionServiceListener {

    private CreditFactorableListResultAdapter adapter;
    public CreditFactorableResultListActivity factorableResultListView = null;
    /**
     * Holds every row shown; later pages are appended to this same list, so the positions used by
     * onItemClick index the whole result.
     */
    public ArrayList<Creditcheck> factorableResultListViewValues = new ArrayList<Creditcheck>();
    public Resources res;
    ImageButton creditresultslistback;
    ImageButton creditresultslistright;
    private ListView list;
    private TextView dsFactorScreenText;
    private Utils utils;
    private static String TAG = CreditFactorableResultListActivity.class.getSimpleName();
    List<HashMap<String, String>> companyList;
    Button btnLoadMore;
    /**
     * This is the next page index to request. It starts at 2 because CreditCheckActivity already
     * fetched page 1. It is static, so onCreate sets it back to 2 for each new list.
     */
    public static int count = 2;
    /**
     * Set from JSON_TotalCount in onCreate; the paging check in HttpServiceListener compares count
     * with JSON_TotalCount directly.
     */
    public static int totalpages;
    int payeeid;
    /**
     * Search values received from CreditCheckActivity and sent unchanged with every later page
     * request.
     */
    String comapanyname, phoneno, mcnumber;

    /**
     * Method for creating intilial view.
     * @param savedInstanceState instance variable
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.factorable_result_listview);
        UpdateUI();
        creditresultslistback.setVisibility(View.VISIBLE);
        creditresultslistright.setVisibility(View.VISIBLE);
        creditresultslistback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        creditresultslistright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditFactorableResultListActivity.this,
                        DsMainScreen.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        // The footer button is built in code and attached to the list below.
        btnLoadMore = new Button(this);
        btnLoadMore.setText("Load More");
        dsFactorScreenText = (TextView) findViewById(R.id.ScreenText);
        dsFactorScreenText.setText(AppConstant.FACTORABLE_RESULTS);
        factorableResultListView = CreditFactorableResultListActivity.this;
        // Reset here because the field is static and could still hold the value left by an earlier
        // list.
        count = 2;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            factorableResultListViewValues = extras
                    .getParcelableArrayList("DATA");
            // getInt gives 0 if the PAYEE extra is missing or not stored as an int.
            payeeid = extras.getInt("PAYEE");
            comapanyname = extras.getString("COMPANY");
            phoneno = extras.getString("PHONE");
            mcnumber = extras.getString("MCNUMBER");


        }
        totalpages = (int) AppConstant.JSON_TotalCount;
        Resources res = getResources();
        list = (ListView) findViewById(R.id.list);
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        list.addFooterView(btnLoadMore);
        btnLoadMore.setBackgroundResource(R.drawable.login_button_states);
        btnLoadMore.setTextColor(Color.WHITE);
        adapter = new CreditFactorableListResultAdapter(
                CreditFactorableResultListActivity.this,
                factorableResultListViewValues, res);
        list.setAdapter(adapter);


        btnLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getCreditResultsFromServer(count);


            }
        });

        // A first page below the 20-row limit means there is nothing more to fetch; e.g. 7 rows
        // remove the footer, while exactly 20 keep it.
        if (factorableResultListViewValues.size() < 20) {
            btnLoadMore.setVisibility(View.GONE);
            list.removeFooterView(btnLoadMore);
        }


    }

    /**
     * function for find view by ids.
     */
    private void UpdateUI() {
        creditresultslistback = (ImageButton) findViewById(R.id.imageback);
        creditresultslistright = (ImageButton) findViewById(R.id.imagelistright);


    }

    /**
     * Method for calling credit detail service.
     * @param i page index
     */
    protected void getCreditResultsFromServer(int i) {


        try {
            JSONObject json = new JSONObject();
            json.put("Payee", payeeid);
            json.put("Company", comapanyname);
            json.put("Phone", phoneno);
            json.put("MCNumber", mcnumber);
            json.put("RecordLimit", 20);
            json.put("PageIndex", i);


            HttpServiceListener httpServiceListener = new HttpServiceListener();
            WebServiceConnectionService connectionService = new WebServiceConnectionService(CreditFactorableResultListActivity.this,
                    json, httpServiceListener, AppConstant.CREDIT_PROGRESSMSG);
            connectionService
                    .execute(AppConstant.GETFACTOR_LIST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * Method for Item Click.
     * @param position  user click position
     */

    public void onItemClick(int position) {
        Creditcheck creditcheck = factorableResultListViewValues.get(position);
        Intent intent = new Intent(this, CreditCheckDetailsActivity.class);
        intent.putExtra("companyObject", creditcheck);
        // The list size becomes factorvalue, which decides whether the details screen logs the
        // check.
        intent.putExtra("factorvalue", factorableResultListViewValues.size());
        startActivity(intent);

    }

    /**
     * Service method for Credit Details Result.
     *
     */

    protected class HttpServiceListener implements ConnectionServiceListener
	{
		@Override
		public void onServiceComplete(String response) {
			ArrayList<Creditcheck> data = Utils.ParseFactorableJson(response);
			
			// An empty page shows a toast and leaves count unchanged, so the next tap asks for the
			// same page again.
			if (data.size() == 0) {
				Toast.makeText(getApplicationContext(), "No results found", Toast.LENGTH_LONG).show();
			}
			else {
				// Captured before the adapter is replaced, since setAdapter resets the scroll
				// position.
				int currentPosition = list.getFirstVisiblePosition();
                factorableResultListViewValues.addAll(data);
				adapter = new CreditFactorableListResultAdapter(
						CreditFactorableResultListActivity.this, factorableResultListViewValues, res);
				list.setAdapter(adapter);
				// Setting new scroll position
				list.setSelectionFromTop(currentPosition + 1, 0);

				// Example with JSON_TotalCount 3: the first tap requests page 2 and count becomes
				// 3; the second requests page 3, which equals the total, so the footer is removed
				// and count returns to 2.
				if(count==AppConstant.JSON_TotalCount)
                {
                    btnLoadMore.setVisibility(View.GONE);
                    list.removeFooterView(btnLoadMore);
                    count=2;

                }
                else
                {
                    count++;
                }
			}

		}


		@Override
		public void onServiceComplete(String resultString, String imageDir) {
			
		}
		

	}

    /**
     * Empty activity-level callbacks; page replies go to the HttpServiceListener handed to the
     * service.
     */
    @Override
    public void onServiceComplete(String response) {

    }

    @Override
    public void onServiceComplete(String resultString, String imageDir) {

    }
}
