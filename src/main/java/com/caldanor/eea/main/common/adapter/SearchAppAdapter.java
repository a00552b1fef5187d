/*
 * Shows app search hits as a flat list, one row per SearchValue, using the same search_child_item
 * row layout as the expandable search results. getView reuses row views through a holder stored in
 * the view tag, loads the icon with Picasso and fills in the app name and type. A tap on the item
 * area is sent to MyApplication.clickEvent with the category "app" and SearchHomeActivity's simple
 * name as the origin.
 */
package com.caldanor.eea.main.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.main.common.SearchHomeActivity;
import com.caldanor.eea.main.common.bean.SearchValue;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchAppAdapter extends BaseAdapter {

    private Context context;
    /**
     * The empty list is replaced by the constructor argument, so the adapter shares the caller's
     * list rather than copying it; a null argument makes getCount throw.
     */
    private List<SearchValue> HomeSearchList =new ArrayList<>();


    public SearchAppAdapter(Context context,List<SearchValue>LifeBeanList){
        this.context=context;
        this.HomeSearchList=LifeBeanList;
    }

    @Override
    public int getCount() {
        return HomeSearchList.size();
    }

    @Override
    public Object getItem(int position) {
        return HomeSearchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so IDs follow list order rather than the items themselves.
        return position;
    }

    /**
     * The image URL is a fixed base prefix plus the item's getImgUrl, and icon_default is both the
     * placeholder and the error image, so a failed load still shows an icon.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderChild holderChild;
        // Child views are looked up only when a row is first inflated; recycled rows get the same
        // holder back from the tag.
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

        //图片
        Picasso.with(context).load("https://www.host.example/eea/s"+HomeSearchList.get(position).getImgUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(holderChild.search_iv1);

        //app
        holderChild.search_tv11.setText(HomeSearchList.get(position).getAppName() + "");
        // Appending "" turns a null name or type into the text "null" rather than passing null to
        // setText.
        holderChild.search_tv12.setText(HomeSearchList.get(position).getType() + "");

        // A new listener is built on every bind, so a recycled row always carries the item it
        // currently shows, not the one it was first made for.
        holderChild.search_child_item_ll.setOnClickListener(new searchCLickListener(HomeSearchList.get(position)));

        return convertView;
    }

    /**
     * Matches the shared search_child_item layout; this adapter only writes the image, the two
     * texts and the item row's click listener.
     */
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
     * Only clicks on the view with id search_child_item_ll are handled, and a null item is
     * ignored. The click forwards the item's code, id, name and gotoUrl.
     */
    class searchCLickListener implements View.OnClickListener{

        SearchValue value;
        public searchCLickListener(SearchValue value) {
            this.value=value;
        }

        @Override
        public void onClick(View v) {
            if(value!=null) {
                switch (v.getId()) {
                    case R.id.search_child_item_ll:
                        MyApplication.get().clickEvent(value.getCode(), "app", value.getId(), value.getAppName(), value.getGotoUrl(),context, SearchHomeActivity.class.getSimpleName());
                        break;
                }
            }

        }
    }
}
