/*
 * Adapter that gives one inflated tag view per hot-search word, with its text set from the word's
 * content. The words live in an internal list that setData replaces, and the list position serves
 * as the item id.
 */
package com.caldanor.eea.main.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.main.news.bean.HotSearchKeyBean;

import java.util.ArrayList;

/**
 * 热门搜索标签: one tag per hot word, laid out by TagCloudLayout, which also handles the taps.
 */
public class MyTagAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HotSearchKeyBean> keyList = new ArrayList<>();

    public MyTagAdapter(Context context, ArrayList<HotSearchKeyBean> keyList) {
        this.context = context;
        // Goes through setData, so the constructor also copies the list. A null list would throw
        // here.
        setData(keyList);
    }

    /**
     * The words are copied into this adapter's own list. The caller calls notifyDataSetChanged()
     * afterwards.
     */
    public void setData(ArrayList<HotSearchKeyBean> keyList) {
        // Copying first keeps this safe when the adapter's own list is passed back in, since
        // clearing it before addAll would otherwise leave it empty.
        ArrayList<HotSearchKeyBean> copy = new ArrayList<>(keyList);
        this.keyList.clear();
        this.keyList.addAll(copy);
    }

    @Override
    public int getCount() {
        return keyList.size();
    }

    @Override
    public Object getItem(int position) {
        return keyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated views are reused when given, and only the text changes.
            convertView = View.inflate(context, R.layout.search_tag_item, null);
        }
        // Looked up on every call, since no holder is kept.
        TextView tag = (TextView) convertView.findViewById(R.id.search_tag_tv);
        tag.setText(keyList.get(position).getContent());
        return convertView;
    }
}
