/*
 * Lists GovListBean entries with a title and an owning-organization line, and in normal mode opens
 * a detail page in NewsActivity on tap. setData replaces the held list's contents in place and
 * refreshes the view. setSearch turns tapping off, and the flag is read on each getView, so it
 * must be set before the rows are drawn.
 */
package com.caldanor.eea.main.government.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.common.NewsActivity;
import com.caldanor.eea.main.government.bean.GovListBean;

import java.util.ArrayList;

public class GovListRightAdapter extends BaseAdapter
{

    /**
     * With the two-argument constructor this becomes the caller's own list, which setData then
     * clears and refills.
     */
    private ArrayList<GovListBean> dataList = new ArrayList<GovListBean>();
    private Context context;
    private boolean isSearch=false;

    public GovListRightAdapter(Context context,ArrayList<GovListBean> dataList)
    {
        this.context = context;
        this.dataList = dataList;
    }
    public GovListRightAdapter(Context context)
    {
        this.context = context;
    }
    public void setData(ArrayList<GovListBean>dataList){
        // Copying first keeps the data when the caller passes the very list held here; clearing
        // before addAll would otherwise empty both and leave the list blank.
        ArrayList<GovListBean> items = new ArrayList<GovListBean>(dataList);
        this.dataList.clear();
        this.dataList.addAll(items);
        this.notifyDataSetChanged();
    }
    public boolean isSearch() {
        return isSearch;
    }
    public void setSearch(boolean search){
        isSearch=search;
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public Object getItem(int i)
    {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        final GovListBean listBean = dataList.get(i);
        ViewHolder viewHolder = null ;
        if(view == null)
        {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gov_list_right_item,null);
            viewHolder.gov_list_right_title = (TextView) view.findViewById(R.id.gov_list_right_title);
            viewHolder.gov_list_right_des = (TextView) view.findViewById(R.id.gov_list_right_des);
            view.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both fields fall back to set text, an empty title or the unknown-organization string, so
        // recycled rows never show a previous entry's text.
        if(!StringUtils.isValidate(listBean.getName()))
        {
            viewHolder.gov_list_right_title.setText(listBean.getName());
        } else {
            viewHolder.gov_list_right_title.setText("");
        }
        if (!StringUtils.isValidate(listBean.getOrgName())) {
            viewHolder.gov_list_right_des.setText(context.getString(R.string.org_belong) + listBean.getOrgName());
        } else {
            viewHolder.gov_list_right_des.setText(context.getString(R.string.org_belong_unkown));
        }

        //点击进入详情页
        if(!isSearch){
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Each tap builds an intent carrying the entry id as a string, a type tag, a
                    // detail page URL built from the same id, and a finsh tag.
                    String gid = String.valueOf(listBean.getId());
                    // The context must be an Activity, because it is cast to start NewsActivity
                    // for a result with request code 104; any other context throws
                    // ClassCastException on tap.
                    Intent intent = new Intent(context, NewsActivity.class);
                    intent.putExtra("id", gid);
                    intent.putExtra("type", "gov");
                    String url = "https://portal.example/eea/s/app/gov/govDetails_2.1.1.15.html?id=" + listBean.getId();
                    intent.putExtra("loadUrl", url);
                    intent.putExtra("finsh", "gov");
                    ((Activity) context).startActivityForResult(intent, 104);
                }
            });
        } else {
            // In search mode the listener left on a recycled row by an earlier bind is removed and
            // the row is made non-clickable.
            view.setOnClickListener(null);
            view.setClickable(false);
        }
        return view;
    }
    class ViewHolder{
        TextView gov_list_right_title;
        TextView gov_list_right_des;
    }
}
