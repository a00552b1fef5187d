/*
 * Binds news items to list rows and opens the news detail screen when a row is tapped. Each row
 * shows a top badge, a title, a time, comment and like counts, and an optional image. Titles of
 * items already opened are grey, using ids stored in the "readNews" preferences set; readNews is
 * loaded on first use and saved again on each click. The click listener builds the detail Intent,
 * records the item as read, and starts it for result with request code 104. The type string
 * decides which component starts it.
 */
package com.caldanor.eea.main.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.base.view.TimeTextView;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.news.bean.HomeMsgNewsOfDayBean;
import com.caldanor.eea.main.news.fragment.HomePageMsgFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class HomeMsgNewsOfDayAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty, so getCount is 0 before setData. setData keeps the caller's list itself and
     * does not copy it, so later changes to that list appear after the next notifyDataSetChanged.
     */
    private ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> itemsEntities = new ArrayList<>();
    private SharedPreferences  sp;
    private SharedPreferences.Editor edt;
    /**
     * Ids of opened items as strings. It stays null until the first getView or click loads it,
     * then the adapter edits it in memory and writes it back through edt on each click.
     */
    private Set<String> readNews;
    private boolean isSearch = false;
    private boolean isMine = false;
    private String type = "";  //是否为置顶或图表或新闻，用来区分fragment

    /**
     * type values "toppic", "newsoftop" and "diagram" make the matching HomePageMsgFragment
     * instance start the detail screen. Any other value, null included, casts this context to
     * Activity, so in that case the context must be an Activity.
     */
    public HomeMsgNewsOfDayAdapter(Context context,String type) {
        this.context = context;
        sp = context.getSharedPreferences("readNews",context.MODE_PRIVATE);
        edt = sp.edit();
        this.type = type;
    }

    /**
     * Replaces the backing list and redraws the visible rows at once.
     */
    public void setData(ArrayList<HomeMsgNewsOfDayBean.ItemsEntity> newsList){
        this.itemsEntities = newsList;
        notifyDataSetChanged();
    }

    public void isMine(boolean isMine){
        this.isMine = isMine;
    }

    public boolean isSearch() {
        return isSearch;
    }

    public void setSearch(boolean search) {
        isSearch = search;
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
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Rows are inflated once and recycled later, so every field below must be set on each call
        // to clear what the previous item left.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_msg_news_of_day_item,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeMsgNewsOfDayBean.ItemsEntity bean = itemsEntities.get(position);
        // Values other than 1 or 0 leave the badge visibility the recycled row already had.
        if (bean.getIsTop() == 1) {
            holder.home_msg_news_day_item_top.setVisibility( View.VISIBLE);
        }else if(bean.getIsTop() == 0) {
            holder.home_msg_news_day_item_top.setVisibility(View.GONE);
        }
        holder.home_msg_news_day_item_title.setText(bean.getTitle());
        if(readNews == null){
            // copy: the set returned by SharedPreferences must not be modified
            readNews = new HashSet<String>(sp.getStringSet("readNews",new HashSet<String>()));
        }
        // Read items turn grey. Other items get titleColors, the layout's own colours, which
        // undoes the grey left on a recycled row.
        if(readNews.contains(String.valueOf(bean.getId()))){
            holder.home_msg_news_day_item_title.setTextColor(Color.GRAY);
        }else{
            holder.home_msg_news_day_item_title.setTextColor(holder.titleColors);
        }
        holder.home_msg_news_day_item_time.setTime(bean.getCreateTime());
        // The counts are concatenated into strings because setText(int) would treat the number as
        // a resource id.
        holder.home_msg_news_day_item_comment.setText(""+bean.getCommentCount());
        holder.home_msg_news_day_item_praise.setText(""+bean.getLikeCount());

        // The image is shown and loaded only when StringUtils.isValidate returns false for the
        // URL. The path is appended to the base address, and list_default is shown both while
        // loading and on failure.
        if (!StringUtils.isValidate(bean.getImgUrl())) {
            holder.home_msg_news_day_item_img.setVisibility(View.VISIBLE);
            Picasso.with(context)
                    .load("https://www.city-portal.example/eea/s"+ bean.getImgUrl())
                    .placeholder(R.drawable.list_default)
                    .error(R.drawable.list_default)
                    .into(holder.home_msg_news_day_item_img);
        } else {
            holder.home_msg_news_day_item_img.setVisibility(View.GONE);
        }

        holder.home_msg_news_day_item_praise.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
            }
        });
        // While isSearch is true, getView attaches no row click listener.
        if(!isSearch) {
            convertView.setOnClickListener(new myClick(position, bean));
        }
        return convertView;
    }

    /**
     * A new listener is made for every getView call, so lastClickTime starts at 0 each time a row
     * is bound. The 1000 ms window applies only between clicks on the same binding.
     */
    class myClick implements View.OnClickListener {
        private long lastClickTime = 0;
        private int postion = -1;
        HomeMsgNewsOfDayBean.ItemsEntity bean = new HomeMsgNewsOfDayBean.ItemsEntity();

        public myClick(int position,HomeMsgNewsOfDayBean.ItemsEntity bean) {
            this.postion = position;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Example: clicks at 5000 ms and 5600 ms differ by 600, which is not above 1000, so
            // the second click is ignored. A click at 6100 ms passes.
            if (currentTime - lastClickTime > 1000) {
                lastClickTime = currentTime;
                Intent intent = new Intent(context, NewsActivity.class);
                intent.putExtra("id", ""+bean.getId());
                intent.putExtra("type", "news");
                // The adapter position travels in the Intent so the result handler can find the
                // same entry in its list.
                intent.putExtra("position", postion);
                String url = "https://www.city-portal.example/eea/s/app/news/newsDetails_2.1.1.15.html?id="
                        +bean.getId()+"";
                intent.putExtra("loadUrl",url);
                ((TextView) v.findViewById(R.id.home_msg_news_day_item_title)).setTextColor(Color.GRAY);
                if(readNews == null)readNews = new HashSet<String>(sp.getStringSet("readNews",new HashSet<String>()));
                readNews.add(String.valueOf(bean.getId()));
                // commit writes synchronously, so the id is stored before the detail screen
                // starts.
                edt.putStringSet("readNews",readNews);
                edt.commit();
                if(isMine){
                    intent.putExtra("finsh", "mine");
                }else{
                    intent.putExtra("finsh", "news");
                }
                if(type != null && type.equals("toppic") ){
                    HomePageMsgFragment.newInstanceTop().startActivityForResult(intent,104);
                }else if(type != null && type.equals("newsoftop")){
                    HomePageMsgFragment.newInstanceNews().startActivityForResult(intent,104);
                }else if(type != null && type.equals("diagram")){
                    HomePageMsgFragment.newInstanceDiagram().startActivityForResult(intent,104);
                }else {
                    Activity activity = (Activity) HomeMsgNewsOfDayAdapter.this.context;
                    activity.startActivityForResult(intent,104);
                }
            }
        }
    }

    /**
     * Caches the row's child views once per inflated row. It also stores the title's default
     * ColorStateList for restoring after grey.
     */
    static class ViewHolder {
        TextView home_msg_news_day_item_top;
        ImageView home_msg_news_day_item_img;
        TextView home_msg_news_day_item_title;
        TimeTextView home_msg_news_day_item_time;
        TextView home_msg_news_day_item_comment;
        TextView home_msg_news_day_item_praise;
        ColorStateList titleColors;
        public ViewHolder(View view) {
            home_msg_news_day_item_top = (TextView) view.findViewById(R.id.home_msg_news_day_item_top);
            home_msg_news_day_item_img = (ImageView) view.findViewById(R.id.home_msg_news_day_item_img);
            home_msg_news_day_item_title = (TextView) view.findViewById(R.id.home_msg_news_day_item_title);
            home_msg_news_day_item_time = (TimeTextView) view.findViewById(R.id.home_msg_news_day_item_time);
            home_msg_news_day_item_comment = (TextView) view.findViewById(R.id.home_msg_news_day_item_comment);
            home_msg_news_day_item_praise = (TextView) view.findViewById(R.id.home_msg_news_day_item_praise);
            titleColors = home_msg_news_day_item_title.getTextColors();
        }
    }
}
