/*
 * Shows recommended apps in a grid. Each cell has an icon, loaded from a fixed server prefix plus
 * the bean's image path, and the bean's name. getView inflates a common_grid_item row and fills it
 * through a ViewHolder. The icon or the name is hidden when StringUtils.isValidate returns true
 * for its value.
 */
package com.caldanor.eea.main.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.user.bean.RecommendAppsBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RecommendAppsAdapter extends BaseAdapter {
    
    private Context                        context;
    /**
     * Held by reference from the constructor, so getCount and getView read whatever the caller's
     * list holds at draw time.
     */
    private List< RecommendAppsBean > gridList;
    
    public RecommendAppsAdapter(Context context, ArrayList< RecommendAppsBean > gridList) {
        this.context = context;
        this.gridList = gridList;
    }
    
    @Override
    public int getCount() {
        return gridList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return gridList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendAppsBean commentGridBean = gridList.get(position);
        ViewHolder viewHolder = null;
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.common_grid_item, null);
            viewHolder.iv_common_grid_item = (ImageView) convertView.findViewById(R.id.iv_common_grid_item);
            viewHolder.tv_common_grid_item = (TextView) convertView.findViewById(R.id.tv_common_grid_item);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Picasso shows icon_default while the icon loads and also when loading fails.
        if (!StringUtils.isValidate(commentGridBean.getImgUrl())) {
            viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);
            Picasso.with(context).load("https://www.portal.example/eea/s" + commentGridBean.getImgUrl()).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(viewHolder.iv_common_grid_item);
        }
        else {
            viewHolder.iv_common_grid_item.setVisibility(View.GONE);
        }
        // The name follows the same rule as the icon: it shows only when isValidate returns false
        // for it.
        if (!StringUtils.isValidate(commentGridBean.getName())) {
            viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
            viewHolder.tv_common_grid_item.setText(commentGridBean.getName());
        }
        else {
            viewHolder.tv_common_grid_item.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the cell's icon and label views as found in common_grid_item.
     */
    class ViewHolder {
        ImageView iv_common_grid_item;
        TextView  tv_common_grid_item;
    }
    

}
