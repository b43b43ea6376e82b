/*
 * Main menu reached from the splash screen. Its entries come from one of two string arrays, chosen
 * by the session's access level. Taps are mapped by list position to the factor load screen in two
 * modes, credit check, history or sign-out.
 */
package com.dalravel.dsfactor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

public class DsMainScreen extends Activity {

    private String level = "";
    private TextView DsMainScreenText;
    private ListView dsList;
    private DSMainarrayAdapter adapter;
    private String accesslevel;
    private SessionManager session;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dsmainlayout);
        // The LEVEL extra is read only when extras exist; otherwise level stays empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            level = bundle.getString(AppConstant.LEVEL);
        }
        UpdateUI();
        session = new SessionManager(getApplicationContext());
        DsMainScreenText.setVisibility(View.INVISIBLE);
        dsList = (ListView) findViewById(R.id.listviewmain);
        accesslevel = session.getAccessLevel();
        // Access level F gets listitems and any other level gets mainMenulistitems; the click
        // handler below relies on the order of whichever array is chosen.
        if (accesslevel.equals("F")) {
            adapter = new DSMainarrayAdapter(this, AppConstant.listitems);
        } else {
            adapter = new DSMainarrayAdapter(this, AppConstant.mainMenulistitems);
        }
        dsList.setAdapter(adapter);

        dsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Positions 0 and 1 open the same FactorLoad screen, told apart by the screenId
                // extra, each with an empty company name.
                switch (position) {
                    case 0:
                        Intent i = new Intent(DsMainScreen.this, FactorLoad.class);
                        i.putExtra("screenId", AppConstant.FACTOR_LOAD);
                        i.putExtra("companyname", "");
                        startActivity(i);
                        break;
                    case 1:
                        Intent j = new Intent(DsMainScreen.this, FactorLoad.class);
                        j.putExtra("screenId", AppConstant.ADVANCE_LOAD);
                        j.putExtra("companyname", "");
                        startActivity(j);
                        break;
                    case 2:
                        Intent k = new Intent(DsMainScreen.this,
                                CreditCheckActivity.class);
                        startActivity(k);
                        break;
                    case 3:
                        // Position 3 means history for level F and sign-out for every other level.
                        if (accesslevel.equals("F")) {
                            Intent l = new Intent(DsMainScreen.this,
                                    DSHistoryActivity.class);
                            startActivity(l);
                        } else {
                            // Sign-out deletes the directory through Utils, ends the session and
                            // then closes this screen.
                            Utils.deleteDirectory();
                            session.logoutUser();
                            finish();
                        }
                        break;
                    case 4:
                        Utils.deleteDirectory();
                        session.logoutUser();
                        finish();
                        break;
                }
            }

        });

    }

    private void UpdateUI() {
        DsMainScreenText = (TextView) findViewById(R.id.ScreenText);

    }

    /**
     * Opens FactorLoad with no screenId or companyname extras, unlike menu entries 0 and 1.
     */
    public void startFactorLoadActivity(View view) {

        startActivity(new Intent(DsMainScreen.this, FactorLoad.class));


    }


    /**
     * Shows each menu string next to an icon, hiding the icon on the Sign Out row.
     */
    public class DSMainarrayAdapter extends ArrayAdapter<String> {
        private final Context context;
        private final String[] values;

        public DSMainarrayAdapter(Context context, String[] values) {
            super(context, R.layout.list_items_main, values);
            this.context = context;
            this.values = values;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call; convertView is never reused.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.list_items_main, parent,
                    false);
            final TextView textView = (TextView) rowView
                    .findViewById(R.id.maintextitem);
            ImageView imgview = (ImageView) rowView
                    .findViewById(R.id.listimageView);
            textView.setText(values[position]);
            // Matching is by prefix, so any entry that begins with Sign Out loses its icon; since
            // rows are never reused, the hidden icon cannot carry over to another row.
            if (values[position].startsWith("Sign Out")) {
                imgview.setVisibility(View.INVISIBLE);
            }
            return rowView;

        }

    }

}
