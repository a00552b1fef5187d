/*
 * Lists the names of GovItemBean entries in a column and marks one row as selected by its text
 * color. The selected index comes from setPosition and defaults to 0, so the first row is
 * highlighted until setPosition is called.
 */
package com.caldanor.eea.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.government.bean.GovItemBean;

import java.util.List;

public class GovListLeftAdapter extends BaseAdapter
{

    private List<GovItemBean> dataList ;
    private Context context;
    public GovListLeftAdapter(Context context, List<GovItemBean> dataList)
    {
        this.context = context;
        this.dataList = dataList;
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

    /**
     * Index of the highlighted row; an index outside the list highlights none.
     */
    private int po;
    /**
     * Stores the index without notifying, so the caller must call notifyDataSetChanged for the
     * highlight to move.
     */
    public void setPosition(int i){
        po = i ;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        final GovItemBean leftListBean = dataList.get(i);
        ViewHolder viewHolder = null ;
        if(view==null)
        {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.gov_list_left_item,null);
            viewHolder.gov_list_left_tv = (TextView) view.findViewById(R.id.gov_list_left_tv);
            viewHolder.gov_list_left_rl = (RelativeLayout) view.findViewById(R.id.gov_list_left_rl);
            view.setTag(viewHolder);
        }else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both colors are set explicitly so a recycled row drops an earlier highlight.
        if(po==i){
            viewHolder.gov_list_left_tv.setTextColor(Color.parseColor("#ffa42f"));

        }else{
            viewHolder.gov_list_left_tv.setTextColor(Color.parseColor("#4C4C4C"));

        }
        // The name is written only when StringUtils.isValidate returns false for it. Otherwise the
        // TextView keeps whatever text it had, which on a recycled row is the previous row's name.
        if(!StringUtils.isValidate(leftListBean.getName()))
        {
            viewHolder.gov_list_left_tv.setText(leftListBean.getName());
        }

        return view;
    }
    class ViewHolder{
        TextView gov_list_left_tv;
        RelativeLayout gov_list_left_rl;
    }
}
