/*
 * Lists construction entries by name and start time and opens ConstructionDetailActivity for the
 * tapped entry. SetData replaces the adapter's own copy of the entries and refreshes the list.
 * getView binds rows through a ViewHolder kept as the row view's tag and stores the row position
 * on the clickable layout, so the click handler can find the entry. The Context is taken from the
 * parent on the first getView. It must be an Activity, because a click starts the detail screen
 * for a result with request code 104.
 */
package com.caldanor.eea.main.life.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.life.fragment.ConstructionDetailActivity;
import com.caldanor.eea.main.life.fragment.bean.ConstructionInfoBean;

import java.util.ArrayList;

public class ConstructionListAdapter extends BaseAdapter {
    /**
     * Scratch fields reused by every getView call; they hold only the row bound most recently and
     * carry nothing meaningful between calls.
     */
    private ViewHolder viewHolder;
    private ConstructionInfoBean hallDetailBean;
    private Context context;
	/**
	 * The adapter's own copy of the data; it starts empty, so getCount is 0 until SetData runs.
	 */
	private ArrayList<ConstructionInfoBean> hallDetailBeans = new ArrayList<ConstructionInfoBean>();
    /**
     * Clears first, then copies, so later changes to the caller's list do not reach the adapter; a
     * null argument makes addAll throw after the list has already been cleared.
     */
    public void SetData(ArrayList<ConstructionInfoBean> dataBeen) {
        hallDetailBeans.clear();
        hallDetailBeans.addAll(dataBeen);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return hallDetailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return hallDetailBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        hallDetailBean = hallDetailBeans.get(position);
        if (context == null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.construction_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.findView(convertView);
            convertView.setTag(viewHolder);
            // Every bind overwrites this tag with the row position below, before any click can
            // read it.
            viewHolder.gov_hall_layout.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.cons_detail_title.setText(hallDetailBean.getName());
        // Shown as the raw string, with no date parsing or formatting.
        String time = hallDetailBean.getStartTime();

        viewHolder.hall_detail_work_time.setText(time);

        // Clicks look up the entry by this Integer tag; for example, a recycled view rebound to
        // row 5 carries 5 and opens hallDetailBeans.get(5).
        viewHolder.gov_hall_layout.setTag(position);
        viewHolder.gov_hall_layout.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {

                int pos = (Integer) v.getTag();
                ConstructionInfoBean bean = hallDetailBeans.get(pos);

                Intent intent = new Intent();
                intent.setClass(context, ConstructionDetailActivity.class);
                // ConstructionDetailActivity receives the entry id plus two fixed flags:
                // "finish_flag" set to "finsh" and "finsh" set to "life".
                intent.putExtra("id", bean.getId());
                intent.putExtra("finish_flag", "finsh");
                intent.putExtra("finsh", "life");
                ((Activity) context).startActivityForResult(intent, 104);

            }
        });
        return convertView;
    }

    class ViewHolder {

        private LinearLayout gov_hall_layout;
        //施工名称
        private TextView cons_detail_title;
        //施工时间
        private TextView hall_detail_work_time;

        /**
         * Must run once on each newly inflated row before any holder field is used;
         * gov_hall_layout is the row's clickable container, id cons_item.
         */
        void findView(View view) {


            gov_hall_layout = (LinearLayout) view.findViewById(R.id.cons_item);
            cons_detail_title = (TextView) view.findViewById(R.id.cons_detail_title);
            hall_detail_work_time = (TextView) view.findViewById(R.id.cons_time);

        }
    }

}
