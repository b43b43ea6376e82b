/*
 * Maps each Creditcheck record onto credit_result_row and passes a row tap, with the position the
 * list gave getView, to the results screen's onItemClick, which then opens that record's details.
 */
package com.dalravel.dsfactor.adapter;

import android.content.res.Resources;
import android.view.View;

import com.dalravel.dsfactor.CreditFactorableResultListActivity;
import com.dalravel.dsfactor.R;
import com.dalravel.dsfactor.model.Creditcheck;

import java.util.List;

/**
 * Credit check results: company, location and credit status. The Resources argument is not used;
 * the paging callback passes null.
 */
public class CreditFactorableListResultAdapter extends ResultListAdapter<Creditcheck> {
    private final CreditFactorableResultListActivity activity;

    public CreditFactorableListResultAdapter(CreditFactorableResultListActivity activity, List<Creditcheck> data, Resources res) {
        super(activity, data, R.layout.credit_result_row);
        this.activity = activity;
    }

    @Override
    void bind(View row, Creditcheck item) {
        setText(row, R.id.row_company, item.getCompany());
        setText(row, R.id.row_location, item.getLocation());
        // The credit column shows the string getFacorable returns as it is, with no mapping to Yes
        // or No as the company adapter applies.
        setText(row, R.id.row_credit, item.getFacorable());
    }

    @Override
    void onRowClick(int position) {
        // The position indexes this adapter's data list directly; a Load More footer added by the
        // list sits past the last data row and never comes through here.
        activity.onItemClick(position);
    }
}
