/*
 * Lists search help entries by name using the history_item row layout, with a bottom divider on
 * every row except the last. setData copies the entries into a list owned by the adapter, and
 * getView binds rows from that list, reusing views through a holder kept in the view tag.
 */
package com.caldanor.eea.main.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.main.common.bean.SearchHelpBean;

import java.util.ArrayList;

public class SearchHelpAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<SearchHelpBean> helpBeens = new ArrayList<>();

    public SearchHelpAdapter(Context context) {
        this.context = context;
    }

    /**
     * The entries are copied, so later changes to the caller's list don't reach the adapter. A
     * null argument throws at addAll, and this method does not notify the attached view itself.
     */
    public void setData(ArrayList<SearchHelpBean> helpBeens) {
        this.helpBeens.clear();
        this.helpBeens.addAll(helpBeens);
    }

    @Override
    public int getCount() {
        return helpBeens.size();
    }

    @Override
    public Object getItem(int position) {
        return helpBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The divider is hidden only on the last row; for example, with 4 entries only position 3
        // hides it. Other rows set it back to VISIBLE because their view may be recycled from the
        // last row.
        if (position == helpBeens.size()-1) {
            viewHolder.line.setVisibility(View.GONE);
        }else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        viewHolder.history_item_name.setText(helpBeens.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        TextView history_item_name;
        View line;

        /**
         * Looks up both views once when a row is inflated.
         */
        public ViewHolder(View view) {
            history_item_name = (TextView) view.findViewById(R.id.history_item_name);
            line = (View) view.findViewById(R.id.bottom_line);
        }
    }
}
