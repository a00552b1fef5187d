/*
 * Fills list rows with progress records. setData swaps in the list and triggers a redraw. getView
 * fills a recycled row with the code name, the formatted date and time span, and the hall name.
 * Tapping a row opens EeaProgressDetailActivity with the record and this class's name as extras.
 */
package com.caldanor.eea.main.user.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.DateTimeUtils;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.eea.EeaProgressDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一体化登录进度适配器
 */

public class EeaLoginProgressAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 before setData is called; setData replaces it with the
     * caller's list, which must not be null because getCount calls size on it.
     */
    List<GrogressBean.result> eeaGrogressList = new ArrayList<>();//进度列表
    public Context context;

    public EeaLoginProgressAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置进度数据
     *
     * @param commentList
     */
    public void setData(List<GrogressBean.result> commentList) {
        eeaGrogressList = commentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return eeaGrogressList.size();
    }

    @Override
    public Object getItem(int i) {
        return eeaGrogressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change when setData replaces the list.
        return i;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A null view means no row is free for reuse, so one is inflated and its ViewHolder is
        // kept in the tag for later binds.
        if (view == null) {
            view = View.inflate(context, R.layout.eea_login_progress_lv_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final GrogressBean.result eeaGrogressBean = eeaGrogressList.get(postion);
        holder.eea_progress_tv1.setText(eeaGrogressBean.getCodeName() + "");
        // Reformats the day from yyyyMMdd to yyyy-MM-dd before joining it to the start-to-end time
        // with one space.
        String time = DateTimeUtils.getStringTime("yyyyMMdd", eeaGrogressBean.getAcceptDay(), "yyyy-MM-dd");
        holder.eea_progress_tv2.setText(time + " " + eeaGrogressBean.getAcceptStartToEndTime());
        holder.eea_progress_tv3.setText(eeaGrogressBean.getHallName() + "");


        // A new listener is set on every bind, so a recycled row opens the record it currently
        // shows, not the one it was inflated for.
        holder.eea_progress_item_ll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent();
                // putExtra accepts this object only as Serializable or Parcelable, so the record
                // type must stay one of those.
                intent.putExtra("bean", eeaGrogressBean);
                intent.putExtra("comefrom",EeaLoginProgressAdapter.class.getSimpleName());
                intent.setClass(context, EeaProgressDetailActivity.class);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * ViewHolder，目的为了达到视图复用
     */
    static class ViewHolder {
        TextView eea_progress_tv1;
        TextView eea_progress_tv2;
        TextView eea_progress_tv3;
        LinearLayout eea_progress_item_ll;

        public ViewHolder(View view) {
            eea_progress_tv1 = (TextView) view.findViewById(R.id.eea_progress_tv1);
            eea_progress_tv2 = (TextView) view.findViewById(R.id.eea_progress_tv2);
            eea_progress_tv3 = (TextView) view.findViewById(R.id.eea_progress_tv3);
            eea_progress_item_ll = (LinearLayout) view.findViewById(R.id.eea_progress_item_ll);
        }
    }
}
