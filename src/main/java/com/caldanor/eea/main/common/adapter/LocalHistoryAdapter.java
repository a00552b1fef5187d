/*
 * Adapter for the search history list that shows each stored keyword in its own row. The row order
 * is whatever order setData receives. setData replaces the adapter's own copy of the list. getView
 * reuses rows through a ViewHolder and hides the divider under the last row.
 */
package com.caldanor.eea.main.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.main.common.db.LocalHistory;

import java.util.ArrayList;

/**
 * 搜索历史列表: one row per stored keyword, newest first as DBHelper returns them.
 */
public class LocalHistoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter. Later changes to the caller's list do not show until setData is called
     * again.
     */
    private ArrayList<LocalHistory> historyList = new ArrayList<>();

    public LocalHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * The rows are copied into this adapter's own list. The caller calls notifyDataSetChanged()
     * afterwards.
     */
    public void setData(ArrayList<LocalHistory> historyList) {
        // Clearing first means the passed list fully replaces the rows, with no leftovers.
        this.historyList.clear();
        this.historyList.addAll(historyList);
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view. The holder saves repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The last row has no bottom divider.
        if (position == historyList.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            // Must be set explicitly: a recycled view that was once the last row would otherwise
            // keep its divider hidden.
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        viewHolder.history_item_name.setText(historyList.get(position).getName());
        return convertView;
    }

    /**
     * Caches the two child views of a row layout, built once when the row is inflated.
     */
    static class ViewHolder {
        TextView history_item_name;
        View line;

        public ViewHolder(View view) {
            history_item_name = (TextView) view.findViewById(R.id.history_item_name);
            line = view.findViewById(R.id.bottom_line);
        }
    }
}
