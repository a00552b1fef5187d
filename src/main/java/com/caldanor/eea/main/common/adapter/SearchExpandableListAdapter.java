/*
 * Shows search results as a two-level list: each group is a SearchResult of type "news" or "app"
 * with a count, and its children are that result's SearchValue items. Group rows show a localized
 * category title and the count. Child rows show an image and two texts chosen by type, a "more"
 * bar under the third child when the count is above 3, and app rows past the third are hidden.
 * Clicks on the "more" bar open the full news or app results screen, and clicks on an item go to
 * MyApplication.clickEvent.
 */
package com.caldanor.eea.main.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.SearchAppActivity;
import com.caldanor.eea.main.common.SearchHomeActivity;
import com.caldanor.eea.main.common.SearchNewActivity;
import com.caldanor.eea.main.common.bean.SearchResult;
import com.caldanor.eea.main.common.bean.SearchValue;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The constructor replaces this with the caller's list, so both share one list.
     */
    private List<SearchResult> HomeSearchList =new ArrayList<>();
    /**
     * Used only when the news "more" screen is opened; the two-argument constructor leaves it
     * empty.
     */
    private String key="";

    public SearchExpandableListAdapter(Context context, List<SearchResult>LifeBeanList){
        this.context=context;
        this.HomeSearchList=LifeBeanList;
    }

    public SearchExpandableListAdapter(Context context, List<SearchResult>LifeBeanList,String key){
        this.context=context;
        this.HomeSearchList=LifeBeanList;
        this.key=key;
    }

    @Override
    public int getGroupCount() {
        return HomeSearchList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The number of child rows is the size of the value list, while getCount() is what drives
        // the title count, the empty case and the "more" bar.
        return HomeSearchList.get(groupPosition).getValue().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return HomeSearchList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return HomeSearchList.get(groupPosition).getValue().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderParent holder;
        // Views are inflated only once per row; recycled headers get their holder back from the
        // tag.
        if (convertView == null) {
            convertView=View.inflate(context, R.layout.search_parent_item,null);
            holder=new ViewHolderParent();
            holder.parent_name= (TextView) convertView.findViewById(R.id.life_home_parent_name);
            holder.search_count= (TextView) convertView.findViewById(R.id.search_count);
            holder.search_parent_rl= (RelativeLayout)convertView.findViewById(R.id.search_parent_rl);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolderParent) convertView.getTag();
        }

        if (HomeSearchList.size() > 0) {
            SearchResult result=HomeSearchList.get(groupPosition);
            // Only "news" and "app" set a title; for any other type the text already in a recycled
            // header stays.
            if ("news".equals(result.getType())) {
                holder.parent_name.setText(R.string.search_news);
            } else if ("app".equals(result.getType())) {
                holder.parent_name.setText(R.string.search_app);
            }
            // The count is formatted into the search_parent_count string resource.
            holder.search_count.setText(context.getString(R.string.search_parent_count,HomeSearchList.get(groupPosition).getCount()));
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holderChild;
        if (convertView == null) {
            convertView=View.inflate(context, R.layout.search_child_item,null);
            holderChild=new ViewHolderChild();
            holderChild.search_iv1= (ImageView) convertView.findViewById(R.id.search_iv1);
            holderChild.search_tv12= (TextView) convertView.findViewById(R.id.search_tv12);
            holderChild.search_tv11= (TextView) convertView.findViewById(R.id.search_tv11);
            holderChild.search_child_item_tv= (TextView) convertView.findViewById(R.id.search_child_item_tv);
            holderChild.search_child_ll= (LinearLayout) convertView.findViewById(R.id.search_child_ll);
            holderChild.search_child_item_ll= (LinearLayout) convertView.findViewById(R.id.search_child_item_ll);
            holderChild.search_child_more_ll= (LinearLayout) convertView.findViewById(R.id.search_child_more_ll);
            convertView.setTag(holderChild);
        }else{
            holderChild= (ViewHolderChild) convertView.getTag();
        }
        SearchResult result=HomeSearchList.get(groupPosition);
        // A count of 0 hides the whole child content, even if the value list has entries.
        if(result.getCount() != 0){
            holderChild.search_child_ll.setVisibility(View.VISIBLE);
            // Both types load the image from the same base prefix. News rows show title and
            // content, app rows show name and type, and the "more" label text is chosen to match
            // the type.
            if ("news".equals(result.getType())) {
                //图片
                Picasso.with(context).load("https://www.host.example/eea/s"+HomeSearchList.get(groupPosition).getValue().get(childPosition).getImgUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holderChild.search_iv1);

                //资讯
                holderChild.search_tv11.setText(HomeSearchList.get(groupPosition).getValue().get(childPosition).getTitle() + "");
                holderChild.search_tv12.setText(HomeSearchList.get(groupPosition).getValue().get(childPosition).getContent() + "");
                holderChild.search_child_item_tv.setText(R.string.search_news_more);
            } else if ("app".equals(result.getType())) {
                //图片
                Picasso.with(context).load("https://www.host.example/eea/s"+HomeSearchList.get(groupPosition).getValue().get(childPosition).getImgUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holderChild.search_iv1);

                //app
                holderChild.search_tv11.setText(HomeSearchList.get(groupPosition).getValue().get(childPosition).getAppName() + "");
                holderChild.search_tv12.setText(HomeSearchList.get(groupPosition).getValue().get(childPosition).getType() + "");
                holderChild.search_child_item_tv.setText(R.string.search_app_more);
            }


            //更多 隐藏显示
            if(result.getCount() > 3 && childPosition==2){
                // The bar appears only on the child at index 2 and only when the count is above 3.
                // For example, with count 5, children 0 and 1 hide it and child 2 shows it. Every
                // other row sets GONE, so a recycled view does not keep the bar.
                holderChild.search_child_more_ll.setVisibility(View.VISIBLE);
            }else{
                holderChild.search_child_more_ll.setVisibility(View.GONE);
            }

            // App groups show at most three item rows: with 5 app values, rows 0–2 are visible and
            // rows 3–4 stay in the list but are set to GONE. News groups have no such cap, and the
            // VISIBLE branch resets recycled rows.
            if ("app".equals(result.getType()) && childPosition > 2) {
                holderChild.search_child_item_ll.setVisibility(View.GONE);
            } else {
                holderChild.search_child_item_ll.setVisibility(View.VISIBLE);
            }

            // Both areas get the same kind of listener, which tells the two apart by view id. The
            // position it captures is the group index, not the child index.
            holderChild.search_child_more_ll.setOnClickListener(new searchCLickListener(result.getType(), HomeSearchList.get(groupPosition).getValue().get(childPosition), groupPosition));
            holderChild.search_child_item_ll.setOnClickListener(new searchCLickListener(result.getType(), HomeSearchList.get(groupPosition).getValue().get(childPosition), groupPosition));

        }else{
            holderChild.search_child_ll.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewHolderParent{
        TextView parent_name;
        TextView search_count;
        RelativeLayout search_parent_rl;
    }

    static class ViewHolderChild{
        ImageView search_iv1;
        TextView search_tv11;
        TextView search_tv12;

        LinearLayout search_child_ll;
        LinearLayout search_child_item_ll;
        TextView search_child_item_tv;
        LinearLayout search_child_more_ll;
    }

    /**
     * Holds the group's type, the tapped child and the group index, captured at bind time.
     */
    class searchCLickListener implements View.OnClickListener{
        String type="";
        int position = 0;
        SearchValue value;

        public searchCLickListener(String type, SearchValue value, int position) {
            this.type=type;
            this.position = position;
            this.value=value;
        }

        @Override
        public void onClick(View v) {
            // A null child makes the listener do nothing, including on the "more" bar.
            if(value!=null) {
                switch (v.getId()) {
                    case R.id.search_child_more_ll:
                        if ("news".equals(type)) {
                            // The news screen gets the search key and the origin screen name
                            // instead of the results themselves.
                            Intent intent = new Intent(context, SearchNewActivity.class);
                            intent.putExtra("type", "news");
                            intent.putExtra("comefrom", SearchHomeActivity.class.getSimpleName());
                            intent.putExtra("key",key);
                            context.startActivity(intent);
                        } else if ("app".equals(type)) {
                            Intent intent = new Intent(context, SearchAppActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole group result is passed as an extra, so SearchResult must
                            // implement Serializable or this cast throws ClassCastException.
                            bundle.putSerializable("homeResult", (Serializable) HomeSearchList.get(position));
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        break;
                    case R.id.search_child_item_ll:
                        // Unlike the flat app adapter, the category passed is the group's own
                        // type.
                        MyApplication.get().clickEvent(value.getCode(), type, value.getId(), value.getAppName(), value.getGotoUrl(),context, SearchHomeActivity.class.getSimpleName());
                        break;
                }
            }
        }
    }
}
