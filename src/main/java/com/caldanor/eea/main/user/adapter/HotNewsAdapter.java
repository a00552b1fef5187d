/*
 * Lists hot news items with the view holder pattern. A row is inflated only when convertView is
 * null, and its ViewHolder is stored in the tag so later binds can reuse it. Each bind fills in
 * the title, time, comment and like counts and an optional picture. A row click opens NewsActivity
 * with the news id, the type "news" and a detail page URL built from that id. setData takes the
 * caller's list by reference and refreshes the list view.
 */
package com.caldanor.eea.main.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.view.TimeTextView;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.user.bean.HotNewsBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HotNewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount is 0 before setData; setData then replaces it with the caller's
     * list itself, not a copy.
     */
    private ArrayList<HotNewsBean.ItemsEntity> itemsEntities = new ArrayList<>();

    public HotNewsAdapter(Context context){
        this.context = context;
    }

    public void setData(ArrayList<HotNewsBean.ItemsEntity> itemsEntities){
        this.itemsEntities = itemsEntities;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return itemsEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_msg_news_of_day_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HotNewsBean.ItemsEntity bean = itemsEntities.get(position);
        // The top label is hidden on every row this adapter binds.
        holder.home_msg_news_day_item_top.setVisibility(View.GONE);
        holder.home_msg_news_day_item_title.setText(bean.getTitle());
        holder.home_msg_news_day_item_time.setTime(bean.getCreateTime());
        // The counts are appended to an empty string because TextView.setText with an int would
        // treat the number as a string resource id.
        holder.home_msg_news_day_item_comment.setText(bean.getCommentCount()+"");
        holder.home_msg_news_day_item_praise.setText(bean.getLikeCount()+"");
        // The picture shows only when isValidate returns false for its path; it loads from the
        // fixed server prefix plus that path, with list_default while loading and on error.
        if(!StringUtils.isValidate(bean.getImgUrl())){
            holder.home_msg_news_day_item_img.setVisibility(View.VISIBLE);
            Picasso.with(context).load("https://www.portal.example/eea/s"+bean.getImgUrl()).placeholder(R.drawable.list_default).error(R.drawable.list_default).into(holder.home_msg_news_day_item_img);
        }else{
            holder.home_msg_news_day_item_img.setVisibility(View.GONE);
        }
        // Setting any listener makes the praise label clickable, so its taps are consumed there
        // and do not open the article.
        holder.home_msg_news_day_item_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Listeners are set again on every bind, so a reused row always opens the bean it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, NewsActivity.class);
                i.putExtra("id",bean.getNewsId()+"");
                i.putExtra("type","news");
                // The news id is appended as the id query parameter; id 42 ends the URL with
                // id=42.
                String loadUrl = "https://www.portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id=" + bean.getNewsId();
                i.putExtra("loadUrl",loadUrl);
                context.startActivity(i);
            }
        });
        return convertView;
    }
    
    /**
     * Looks up the row's child views once per inflated row, so reused rows skip findViewById.
     */
    static class ViewHolder {
        TextView home_msg_news_day_item_top, home_msg_news_day_item_title, home_msg_news_day_item_comment,
                home_msg_news_day_item_praise;
        TimeTextView home_msg_news_day_item_time;
        ImageView home_msg_news_day_item_img;
        
        public ViewHolder(View v) {
            home_msg_news_day_item_top = (TextView) v.findViewById(R.id.home_msg_news_day_item_top);
            home_msg_news_day_item_img = (ImageView) v.findViewById(R.id.home_msg_news_day_item_img);
            home_msg_news_day_item_title = (TextView) v.findViewById(R.id.home_msg_news_day_item_title);
            home_msg_news_day_item_time = (TimeTextView) v.findViewById(R.id.home_msg_news_day_item_time);
            home_msg_news_day_item_comment = (TextView) v.findViewById(R.id.home_msg_news_day_item_comment);
            home_msg_news_day_item_praise = (TextView) v.findViewById(R.id.home_msg_news_day_item_praise);
        }
    }
}
