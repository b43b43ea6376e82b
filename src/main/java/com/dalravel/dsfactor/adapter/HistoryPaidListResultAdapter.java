/*
 * Maps paid invoice records onto history_result_row for the history screen, filling four columns
 * per row, and passes the tapped position to the screen's onItemClick, which opens that invoice's
 * detail.
 */
package com.dalravel.dsfactor.adapter;

import android.content.res.Resources;
import android.view.View;

import com.dalravel.dsfactor.DSHistoryActivity;
import com.dalravel.dsfactor.R;
import com.dalravel.dsfactor.model.PaidHistoryModel;

import java.util.List;

/**
 * Paid invoices: invoice number, billed to, amount and the date paid.
 */
public class HistoryPaidListResultAdapter extends ResultListAdapter<PaidHistoryModel> {
    private final DSHistoryActivity activity;

    public HistoryPaidListResultAdapter(DSHistoryActivity activity, List<PaidHistoryModel> data, Resources res) {
        super(activity, data, R.layout.history_result_row);
        this.activity = activity;
    }

    @Override
    void bind(View row, PaidHistoryModel item) {
        setText(row, R.id.row_invoice, item.getPaidinvoice());
        setText(row, R.id.row_billedto, item.getBilledto());
        // The amount goes after a dollar sign in Java's default string form with no rounding or
        // grouping, so a double of 2750.0 shows as $2750.0.
        setText(row, R.id.row_amount, "$" + item.getPaidinvoiceamount());
        setText(row, R.id.row_date, item.getDatepaid());
    }

    @Override
    void onRowClick(int position) {
        activity.onItemClick(position);
    }
}
