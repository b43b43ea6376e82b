/*
 * Maps unpaid invoice records onto the same history_result_row as the paid list, so both lists
 * share column ids, and passes the tapped position to the history screen's onItemClick.
 */
package com.dalravel.dsfactor.adapter;

import android.content.res.Resources;
import android.view.View;

import com.dalravel.dsfactor.DSHistoryActivity;
import com.dalravel.dsfactor.R;
import com.dalravel.dsfactor.model.UnPaidHistoryModel;

import java.util.List;

/**
 * Unpaid invoices: invoice number, billed to, amount and the invoice date.
 */
public class HistoryunPaidListResultAdapter extends ResultListAdapter<UnPaidHistoryModel> {
    private final DSHistoryActivity activity;

    public HistoryunPaidListResultAdapter(DSHistoryActivity activity, List<UnPaidHistoryModel> data, Resources res) {
        super(activity, data, R.layout.history_result_row);
        this.activity = activity;
    }

    @Override
    void bind(View row, UnPaidHistoryModel item) {
        setText(row, R.id.row_invoice, item.getUnpaidpaidinvoice());
        setText(row, R.id.row_billedto, item.getUnpaidbilledto());
        setText(row, R.id.row_amount, "$" + item.getUnpaidinvoiceamount());
        // For an invoice with no DatePaid the parser yields an empty string, so this column is
        // left blank instead of showing a date.
        setText(row, R.id.row_date, item.getUnpaiddatepaid());
    }

    @Override
    void onRowClick(int position) {
        activity.onItemClick(position);
    }
}
