/*
 * Adapts a list of LifeListBean entries to grid cells, each with an optional icon and label, in
 * rows a quarter of the screen width tall. getView builds each cell, loads the icon with Picasso
 * from the service host plus the entry's image path, and attaches a click listener that routes on
 * the entry's goto URL. Two fixed codes open the parking list or construction info screens, and
 * any other non-null value opens HyAppActivity with that URL and the entry's name.
 */
package com.caldanor.eea.main.life.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentLifeAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is held by reference, so getCount and getView see later changes to it; a
     * null list makes getCount throw.
     */
    private List<LifeListBean> lifeListList;

    public CommentLifeAdapter(Context context, List<LifeListBean> lifeListList) {
        this.context = context;
        this.lifeListList = lifeListList;
    }

    @Override
    public int getCount() {
        return lifeListList.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeListList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final LifeListBean lifeListBean = lifeListList.get(position);

        ViewHolder holder = null;

        // 每次都重新创建条目视图
        if (true) {

            holder = new ViewHolder();
            // Inflating with a null parent drops the layout root's layout_ attributes, which is
            // why explicit list layout params are set on the row below.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.common_grid_item, null);
            holder.iv_common_grid_item = (ImageView) convertView
                    .findViewById(R.id.iv_common_grid_item);
            holder.tv_common_grid_item = (TextView) convertView
                    .findViewById(R.id.tv_common_grid_item);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int w = CommomUtils.getScreenW(context);

        // Row height is a quarter of the width returned by CommomUtils.getScreenW, with full
        // width; for a 1080-pixel width that gives 270-pixel rows.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, w / 4);
        convertView.setLayoutParams(params);

        // The icon is shown only when StringUtils.isValidate returns false for the image path; it
        // is then loaded with the default icon as both placeholder and error image, otherwise it
        // is hidden.
        if (!StringUtils.isValidate(lifeListBean.getImgUrl())) {

            holder.iv_common_grid_item.setVisibility(View.VISIBLE);
            Picasso.with(context).load("https://www.cityservice.example/eea/s" + lifeListBean.getImgUrl())
                    .placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.iv_common_grid_item);
        } else {

            holder.iv_common_grid_item.setVisibility(View.GONE);
        }

        // The label follows the same isValidate rule as the icon.
        if (!StringUtils.isValidate(lifeListBean.getName())) {
            holder.tv_common_grid_item.setVisibility(View.VISIBLE);
            holder.tv_common_grid_item.setText(lifeListBean.getName());
        } else {
            holder.tv_common_grid_item.setVisibility(View.GONE);
        }

        final String url = lifeListBean.getGotoUrl();
        // Entries without a goto URL get a white background and a click that returns at once;
        // other rows keep the layout's background.
        if (url == null) {
            convertView.setBackgroundColor(Color.WHITE);
        }
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (url == null) {
                    return;
                }
                // Only the exact codes N_lif_parking and N_lif_roadbuild open native screens; for
                // example N_lif_roadbuild starts ConstructionInfoActivity with no extras.
                Intent road_intent = new Intent();
                if (url.equals("N_lif_parking")) {
                    road_intent.setClass(context, ParkListActivity.class);
                    context.startActivity(road_intent);
                } else if (url.equals("N_lif_roadbuild")) {
                    road_intent.setClass(context, ConstructionInfoActivity.class);
                    context.startActivity(road_intent);
                } else {
                    road_intent.setClass(context, HyAppActivity.class);
                    road_intent.putExtra("url", lifeListBean.getGotoUrl());
                    road_intent.putExtra("name", lifeListBean.getName());
                    context.startActivity(road_intent);
                }
            }

        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_common_grid_item;
        TextView tv_common_grid_item;
    }
}
