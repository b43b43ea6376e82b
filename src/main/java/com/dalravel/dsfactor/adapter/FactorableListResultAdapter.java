/*
 * Maps Company records onto the same row layout the credit check list uses, so the row_company,
 * row_location and row_credit ids are shared, and forwards row taps to the results screen's
 * onItemClick.
 */
package com.dalravel.dsfactor.adapter;

import android.content.res.Resources;
import android.view.View;

import com.dalravel.dsfactor.FactorableResultListActivity;
import com.dalravel.dsfactor.R;
import com.dalravel.dsfactor.model.Company;

import java.util.List;

/**
 * Companies: name, location and whether they are factorable.
 */
public class FactorableListResultAdapter extends ResultListAdapter<Company> {
    private final FactorableResultListActivity activity;

    public FactorableListResultAdapter(FactorableResultListActivity activity, List<Company> data, Resources res) {
        super(activity, data, R.layout.credit_result_row);
        this.activity = activity;
    }

    @Override
    void bind(View row, Company item) {
        setText(row, R.id.row_company, item.getCompanyName());
        setText(row, R.id.row_location, item.getLocation());
        // The boolean is turned into Yes or No text, because the shared credit column holds text
        // rather than a flag.
        setText(row, R.id.row_credit, item.isFactorable() ? "Yes" : "No");
    }

    @Override
    void onRowClick(int position) {
        activity.onItemClick(position);
    }
}
