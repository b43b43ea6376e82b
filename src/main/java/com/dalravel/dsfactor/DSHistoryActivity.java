/*
 * Shows a carrier's paid and unpaid history in two paged lists that share one screen, with a
 * button pair that switches which list is visible. Each tab fetches pages of 20 rows from the
 * server and appends them to its own model array, then rebuilds that list's adapter. The page
 * counters are static and are advanced only in the response callback. The shared flag paidresult
 * tells the callback which tab the latest request was for. Tapping a row opens
 * ClientHistoryDetailActivity with that row's model.
 */
package com.dalravel.dsfactor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalravel.dsfactor.adapter.HistoryPaidListResultAdapter;
import com.dalravel.dsfactor.adapter.HistoryunPaidListResultAdapter;
import com.dalravel.dsfactor.model.PaidHistoryModel;
import com.dalravel.dsfactor.model.UnPaidHistoryModel;
import com.dalravel.dsfactor.network.ConnectionServiceListener;
import com.dalravel.dsfactor.network.WebServiceConnectionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DSHistoryActivity extends Activity implements ConnectionServiceListener {
	private Button paidbutton, unpaidbutton;
	private List<HashMap<String, String>> paidhistorylist, unpaidhistorylist;
	private Button btnLoadMore, unpaidbtnLoadMore;
	private ImageButton historyresultslistback;
	private HistoryPaidListResultAdapter adapter;
	private HistoryunPaidListResultAdapter unpaidadapter;
	private ListView list, unpaidlist;
	public ProgressDialog pDialog;
	private TextView dsFactorScreenText, connectionerrortext;
	/**
	 * Set to this in onCreate and passed to both list adapters each time a page arrives.
	 */
	public DSHistoryActivity DSHistoryActivityListView = null;
	/**
	 * Rows already loaded for each tab; every successful page is appended, and onItemClick indexes
	 * into them by list position.
	 */
	public ArrayList<PaidHistoryModel> paidhistoryresultviewArr = new ArrayList<PaidHistoryModel>();
	public ArrayList<UnPaidHistoryModel> unpaidhistoryresultviewArr = new ArrayList<UnPaidHistoryModel>();
	private Resources res;
	/**
	 * True while the paid tab is shown; onItemClick uses it to pick which array a tapped position
	 * indexes.
	 */
	boolean paidscreen = false;
	private SessionManager session;
	/**
	 * Set by each fetch method just before its request is sent; the response callback reads it to
	 * choose the parser and list, so it reflects only the most recent request.
	 */
	boolean paidresult = true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dshistory_activity);
		// Must run before anything below, since it binds list, unpaidlist and
		// historyresultslistback, which are used right after.
		UpdateUI();
		// The counters are static and outlive the activity; resetting them here makes each new
		// screen start from page 1.
		paidcount = 1;
		unpaidcount = 1;
		session = new SessionManager(getApplicationContext());
		historyresultslistback.setVisibility(View.VISIBLE);
		historyresultslistback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				finish();
				
			}
		});
		DSHistoryActivityListView = this;
		btnLoadMore = new Button(this);
		
		btnLoadMore.setText("Load More");
		btnLoadMore.setBackgroundResource(R.drawable.login_button_states);
		btnLoadMore.setTextColor(Color.WHITE);
		
		unpaidbtnLoadMore = new Button(this);
		unpaidbtnLoadMore.setText("Load More");
		unpaidbtnLoadMore.setBackgroundResource(R.drawable.login_button_states);
		unpaidbtnLoadMore.setTextColor(Color.WHITE);
		
		// Adding Load More button to lisview at bottom
		list.addFooterView(btnLoadMore);
		// Footers are added before any adapter is set; each stays until a short or final page
		// removes it in the response callback.
		unpaidlist.addFooterView(unpaidbtnLoadMore);
		res = getResources();
		// Only the unpaid tab loads at start, matching the unpaid button selected in UpdateUI;
		// paid page 1 is fetched on the first tap of the paid button.
		getUnpaidHistoryResultsFromServer(unpaidcount);
		btnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getpaidHistoryResultsFromServer(paidcount);// After loading
															// result, the count
															// increase with 1
			}
		});
		unpaidbtnLoadMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getUnpaidHistoryResultsFromServer(unpaidcount);// After loading
																// result, the
																// count
																// increase with
																// 1
			}
		});
	}

	private void UpdateUI() {
		paidbutton = (Button) findViewById(R.id.button1);
		unpaidbutton = (Button) findViewById(R.id.button2);
		list = (ListView) findViewById(R.id.creditpaidlist);
		unpaidlist = (ListView) findViewById(R.id.credithitoryunpaidlist);
		historyresultslistback= (ImageButton) findViewById(R.id.imageback);
		unpaidbutton.setSelected(true);
		list.setVisibility(View.GONE);
		connectionerrortext= (TextView) findViewById(R.id.connectiontext);
	}

	/**
	 * Makes the paid tab's first page load once; later pages come only from its Load More footer.
	 */
	private boolean isFirstTapOnPaidInvoiceBtn = true;

	public void changePaidbuttonToggle(View v) {
		// Tapping the already-selected button does nothing, so repeated taps neither refetch nor
		// toggle back.
		if (!v.isSelected()) {
			v.setSelected(true);
			unpaidbutton.setSelected(false);
			list.setVisibility(View.VISIBLE);
			unpaidlist.setVisibility(View.GONE);
			paidscreen = true;
			if (isFirstTapOnPaidInvoiceBtn) {
				getpaidHistoryResultsFromServer(paidcount);
				isFirstTapOnPaidInvoiceBtn = false;
			}

		}

	}

	public void changeUnPaidbuttonToggle(View v) {
		if (!v.isSelected()) {
			v.setSelected(true);
			paidbutton.setSelected(false);
			unpaidlist.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
			paidscreen = false;
		}

	}

	/**
	 * Next page index to request for each tab; the callback advances it only after a full page
	 * arrives.
	 */
	static int paidcount = 1;
	static int unpaidcount = 1;

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Sends a request for paid history: 20 rows per page at page count for the session's carrier,
	 * with HttpServiceListener as the callback. paidresult is set first so the reply is read as
	 * paid rows. On a JSON error the trace is printed and nothing is sent.
	 */
	protected void getpaidHistoryResultsFromServer(int count) {

		try {
			paidresult = true;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("CarrierID", session.getCarrierId());
			jsonObject.put("RecordLimit", 20);
			jsonObject.put("PageIndex", count);
			HttpServiceListener httpServiceCallback = new HttpServiceListener();
			new WebServiceConnectionService(this, jsonObject, httpServiceCallback, AppConstant.HISTORY_PROGRESSMSG).execute(AppConstant.HISTORY_PAID);
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
	}

	/**
	 * Same request as the paid version but for unpaid history, setting paidresult to false so the
	 * reply is parsed as unpaid rows.
	 */
	protected void getUnpaidHistoryResultsFromServer(int count) {

		try {
			paidresult = false;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("CarrierID", session.getCarrierId());
			jsonObject.put("RecordLimit", 20);
			jsonObject.put("PageIndex", count);
			HttpServiceListener httpServiceCallback = new HttpServiceListener();
			new WebServiceConnectionService(this, jsonObject, httpServiceCallback, AppConstant.HISTORY_PROGRESSMSG).execute(AppConstant.HISTORY_UNPAID);
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}

	}

	/**
	 * Both branches pass the model under the same PaidObject key and use SHOWPAID YES or NO to
	 * tell the detail screen which kind it holds; mPosition must lie within the visible tab's
	 * array.
	 */
	public void onItemClick(int mPosition) {

		if (paidscreen) {
			PaidHistoryModel tempValues = paidhistoryresultviewArr.get(mPosition);
			Intent intent = new Intent(this, ClientHistoryDetailActivity.class);
			intent.putExtra("PaidObject", tempValues);
			intent.putExtra("SHOWPAID", "YES");
			startActivity(intent);
		} else {
			UnPaidHistoryModel tempValues = unpaidhistoryresultviewArr.get(mPosition);
			Intent intent = new Intent(this, ClientHistoryDetailActivity.class);
			intent.putExtra("PaidObject", tempValues);
			intent.putExtra("SHOWPAID", "NO");
			startActivity(intent);

		}
	}

	/**
	 * Error payloads show an alert, and they also swap both lists for the connection error text
	 * while the latest request's tab has no rows yet. Other payloads are parsed into that tab's
	 * array, the adapter is rebuilt over the whole array, and the page counter and footer are
	 * updated.
	 */
	protected class HttpServiceListener implements ConnectionServiceListener {

		@SuppressWarnings("unused")
		@Override
		public void onServiceComplete(String payLoad) {

			// payLoad must not be null, since equals is called on it.
			if (payLoad.equals(AppConstant.SERVER_CONNECTION_ERROR)) {

				showAlertDialogforHistory(AppConstant.SERVER_CONNECTION_ERROR);
				if (paidresult == true && paidhistoryresultviewArr.size() == 0) {
					connectionerrortext.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					unpaidlist.setVisibility(View.GONE);
				} else if (paidresult == false && unpaidhistoryresultviewArr.size() == 0) {
					connectionerrortext.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					unpaidlist.setVisibility(View.GONE);
				}
			} else if (payLoad.equals(AppConstant.INTERNET_CONNECTION_ERROR)) {

				showAlertDialogforHistory(AppConstant.INTERNET_CONNECTION_ERROR);
				if (paidresult == true && paidhistoryresultviewArr.size() == 0) {
					connectionerrortext.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					unpaidlist.setVisibility(View.GONE);
				} else if (paidresult == false && unpaidhistoryresultviewArr.size() == 0) {
					connectionerrortext.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					unpaidlist.setVisibility(View.GONE);
				}
			} else {

				if (paidresult == true) {
					ArrayList<PaidHistoryModel> jsonArrayList = Utils.ParsePaidHistoryJson(payLoad);
					// An empty page, including page 1, only shows the no-results alert; the
					// counter and footer stay as they were.
					if (jsonArrayList.size() == 0) {
						showAlertDialogforHistory(AppConstant.HISTORY_ERRORMSG);
					} else {
						// Setting a new adapter resets the scroll. The first page stays at the
						// top; for later pages the saved first visible row, plus one, is restored.
						int recentFirstVisibleItem = list.getFirstVisiblePosition();
						paidhistoryresultviewArr.addAll(jsonArrayList);
						adapter = new HistoryPaidListResultAdapter(DSHistoryActivityListView, paidhistoryresultviewArr, res);
						list.setAdapter(adapter);
						if (paidcount > 1) {
							list.setSelectionFromTop(recentFirstVisibleItem + 1, 0);
						}

						// Example: page 1 returns 20 rows, so paidcount goes from 1 to 2 and Load
						// More stays; page 2 then returns 7 rows, fewer than 20, so the footer is
						// removed and paidcount stays 2.
						if (jsonArrayList.size() < 20) {
							// We don't Have More data to show
							list.removeFooterView(btnLoadMore);

						} else {
							// A full page also ends paging once the counter equals the total count
							// held in AppConstant.
							if (paidcount == AppConstant.JSON_TotalCount) {
								btnLoadMore.setVisibility(View.GONE);
								list.removeFooterView(btnLoadMore);
							} else {

								paidcount++;
								
							}
						}

					}
				} else {
					ArrayList<UnPaidHistoryModel> jsonArrayList = Utils.ParseUnPaidHistoryJson(payLoad);
					if (jsonArrayList.size() == 0) {
						showAlertDialogforHistory(AppConstant.HISTORY_ERRORMSG);
					} else {
						// Same scroll handling as the paid list: saved before the adapter is
						// replaced, then restored one row further down for pages after the first.
						int recentFirstVisibleItem = unpaidlist.getFirstVisiblePosition();
						unpaidhistoryresultviewArr.addAll(jsonArrayList);
						unpaidadapter = new HistoryunPaidListResultAdapter(DSHistoryActivityListView, unpaidhistoryresultviewArr, res);
						unpaidlist.setAdapter(unpaidadapter);
						if (unpaidcount > 1) {
							unpaidlist.setSelectionFromTop(recentFirstVisibleItem + 1, 0);
						}

						// Same paging rule as the paid list with the unpaid counter and footer;
						// here the button is also hidden before it is removed.
						if (jsonArrayList.size() < 20) {
							// We don't Have More data to show
							unpaidbtnLoadMore.setVisibility(View.GONE);
							unpaidlist.removeFooterView(unpaidbtnLoadMore);

						} else {
							if (unpaidcount == AppConstant.JSON_TOTALCOUNT_UNPAIDRESULT) {
								unpaidbtnLoadMore.setVisibility(View.GONE);
								unpaidlist.removeFooterView(unpaidbtnLoadMore);
							} else {
								unpaidcount++;
								
							}
						}

					}

				}
			}

		}

		@Override
		public void onServiceComplete(String payLoad, String TransactionTag) {
		}

	}

	/**
	 * Empty, like the one below; history responses are handled in HttpServiceListener, which both
	 * fetch methods pass as the callback.
	 */
	@Override
	public void onServiceComplete(String payLoad, String TransactionTag) {

	}

	/**
	 * The alert cannot be cancelled, so it closes only through OK, which does nothing more.
	 */
	public void showAlertDialogforHistory(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("ALERT");
		builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onServiceComplete(String payLoad) {

	}
}
