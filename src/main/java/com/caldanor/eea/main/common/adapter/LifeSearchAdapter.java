/*
 * Lists LifeListBean entries with an icon, a name and a description. When the adapter is not in
 * search mode, tapping an entry opens its gotoUrl in HyAppActivity, passing the entry's name
 * along.
 */
package com.caldanor.eea.main.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.LifeListBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LifeSearchAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; setData replaces its contents, not the reference.
     */
    private ArrayList<LifeListBean> lifeList = new ArrayList<>();
    private Context context;
    /**
     * When true, getView attaches no click listener to the row.
     */
    private boolean isSearch = false;

    public LifeSearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the given entries, so later changes to the caller's list do not reach the adapter. It
     * does not call notifyDataSetChanged.
     */
    public void setData(ArrayList<LifeListBean> lifeList) {
        this.lifeList.clear();
        this.lifeList.addAll(lifeList);
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    @Override
    public int getCount() {
        return lifeList.size();
    }

    @Override
    public Object getItem(int position) {
        return lifeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.life_search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LifeListBean bean = lifeList.get(position);
        // When isValidate reports false, the icon is loaded with the server prefix. Otherwise any
        // pending Picasso load into this recycled ImageView is cancelled first, so an image from
        // the row's earlier use cannot arrive after the default icon is set.
        if(!StringUtils.isValidate(bean.getImgUrl())){
            Picasso.with(context).load("https://www.portal.example/eea/s"+bean.getImgUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holder.life_search_item_iv);
        } else {
            Picasso.with(context).cancelRequest(holder.life_search_item_iv);
            holder.life_search_item_iv.setImageResource(R.drawable.icon_default);
        }
        holder.life_search_item_content.setText(bean.getDescription());
        holder.life_search_item_title.setText(bean.getName());

        if(!isSearch){
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goToUrl = bean.getGotoUrl();

                    // HyAppActivity starts only for a gotoUrl on which isValidate reports false;
                    // taps on other entries do nothing.
                    if(!StringUtils.isValidate(goToUrl)){
                        Intent intent = new Intent(context, HyAppActivity.class);
                        intent.putExtra("url",goToUrl);
                        intent.putExtra("name",bean.getName());
                        context.startActivity(intent);
                    }
                }
            });

        }

        return convertView;
    }


    /**
     * Caches the three child views so findViewById runs once per inflated row.
     */
    static class ViewHolder {

        ImageView life_search_item_iv;
        TextView life_search_item_title;
        TextView life_search_item_content;

        public ViewHolder(View view) {
            life_search_item_iv = (ImageView) view.findViewById(R.id.life_search_item_iv);
            life_search_item_title = (TextView) view.findViewById(R.id.life_search_item_title);
            life_search_item_content = (TextView) view.findViewById(R.id.life_search_item_content);
        }
    }
}
