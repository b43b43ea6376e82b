package com.dalravel.dsfactor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a result list screen. Each row shows its record's main fields, and a tap on it is handed
 * to the screen with the row's position.
 */
abstract class ResultListAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final List<T> data;
    private final int rowLayout;

    ResultListAdapter(Activity activity, List<T> data, int rowLayout) {
        this.activity = activity;
        this.data = data;
        this.rowLayout = rowLayout;
    }

    /** Fills the row's views from one record. */
    abstract void bind(View row, T item);

    /** Tells the screen which row was tapped. */
    abstract void onRowClick(int position);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(rowLayout, parent, false);
        bind(row, data.get(position));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(position);
            }
        });
        return row;
    }

    static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }
}
