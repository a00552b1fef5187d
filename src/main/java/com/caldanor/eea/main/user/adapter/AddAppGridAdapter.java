/*
 * Binds a list of app entries to grid cells that are a quarter of the screen width tall, each
 * showing an icon, a name and an added or not-added marker. The cell's tag holds 0 or 1 for the
 * current state. That state comes from getCostomerHasAdded when it is not -1, and otherwise from
 * getHasAdded. A click on a named cell reports the app id through onCallBack, then flips the tag,
 * the marker image and the entry's getCostomerHasAdded value, so the next getView for that
 * position keeps the choice. getCount and getItem read lifeListList directly, so a list must be
 * given before the grid draws.
 */
package com.caldanor.eea.main.user.adapter;

import android.content.Context;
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
import com.caldanor.eea.base.utils.PDUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.user.bean.AddAppBeanNew;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AddAppGridAdapter extends BaseAdapter {

    private Context      context;
    /**
     * Held by reference from the caller, and the click handler writes toggled states back into
     * these same entries.
     */
    private List<AddAppBeanNew.ListEntity> lifeListList;
    private PDUtils pdUtils = PDUtils.getInstance();
    private boolean flag;
    /**
     * Leaves lifeListList null, and no setter for it exists, so this adapter cannot be shown until
     * one of the other constructors supplies a list.
     */
    public AddAppGridAdapter(Context context){
        this.context = context;
    }
    
    public AddAppGridAdapter(Context context, List<AddAppBeanNew.ListEntity> lifeListList){
        this.context = context;
        this.lifeListList = lifeListList;
    
    }
    public AddAppGridAdapter(Context context, List<AddAppBeanNew.ListEntity> lifeListList, onCallBack monCallBack){
        this.context = context;
        this.lifeListList = lifeListList;
        this.monCallBack=monCallBack;
    
    }
    
    public void setOnCallBack(onCallBack monCallBack){
        this.monCallBack = monCallBack;
    }
    /**
     * Receives the app id on each click of a named cell; when it is null the click handler does
     * nothing, not even the toggle.
     */
    public onCallBack monCallBack;
    public void setCallback( onCallBack monCallBack){
        this.monCallBack = monCallBack;
    }
    /**
     * The id arrives as a String built by appending an empty string to getAppId.
     */
    public interface onCallBack{
        void onClick(String id);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AddAppBeanNew.ListEntity appEntity = lifeListList.get(position);
        // A new cell is inflated on every call and convertView is not reused, so the tag and
        // listener of one position never carry over to another.
        convertView = LayoutInflater.from(context).inflate(R.layout.add_app_grid_item, null);
        final ImageView iv_common_grid_item = (ImageView) convertView.findViewById(R.id.iv_common_grid_item);
        final TextView tv_common_grid_item = (TextView) convertView.findViewById(R.id.tv_common_grid_item);
        final ImageView added_or_not = (ImageView) convertView.findViewById(R.id.added_or_not);
        // Cell height is a quarter of the screen width; a 1080 px wide screen gives 270 px cells.
        int screenW = CommomUtils.getScreenW(context);
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenW / 4);
        convertView.setLayoutParams(param);
        if (appEntity != null) {
            // When isValidate returns false for the image path, the icon is loaded from a fixed
            // server prefix plus that path, with icon_default while loading and on error;
            // otherwise the icon is hidden.
            if (!StringUtils.isValidate(appEntity.getImgUrl())) {
                iv_common_grid_item.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://www.portal.example/eea/s" + appEntity.getImgUrl()).placeholder(R.drawable.icon_default)
                        .error(R.drawable.icon_default).into(iv_common_grid_item);
            }
            else {
                iv_common_grid_item.setVisibility(View.GONE);
            }
            // The click handler only ever writes 0 or 1, so -1 here means no local toggle yet and
            // the server's getHasAdded decides: 0 is not added, any other value is added.
            if ( appEntity.getCostomerHasAdded() == -1){
                if  (appEntity.getHasAdded()==0){
                    convertView.setTag(0);
                    added_or_not.setImageResource(R.drawable.app_noadd);
                    
                }else {
    
                    convertView.setTag(1);
                    added_or_not.setImageResource(R.drawable.app_hasadd);
                    
                }
            }else {
                // Only 0 and 1 are handled in this branch.
                if (appEntity.getCostomerHasAdded() == 0) {
                    convertView.setTag(0);
                    added_or_not.setImageResource(R.drawable.app_noadd);
    
                } else if (appEntity.getCostomerHasAdded() == 1) {
                    convertView.setTag(1);
                    added_or_not.setImageResource(R.drawable.app_hasadd);
                }
            }
            if (!StringUtils.isValidate(appEntity.getAppName())) {
                tv_common_grid_item.setVisibility(View.VISIBLE);
                tv_common_grid_item.setText(appEntity.getAppName());
            }
            else {
                tv_common_grid_item.setVisibility(View.GONE);
            }
            // Padding cells without a name get a plain white background and no add marker
            if (appEntity.getAppName() == null) {
                convertView.setBackgroundColor(Color.WHITE);
                added_or_not.setVisibility(View.GONE);
            } else {
                added_or_not.setVisibility(View.VISIBLE);
            }
            
          // The listener keeps this bind's appEntity, position and marker view.
          convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (monCallBack != null && appEntity.getAppName() != null) {
                        // The current state is read from the tag, which was set above by the same
                        // rules as the marker image.
                        int tag = (int) v.getTag();
                        // The callback runs before the state flips, so at that moment the entity
                        // still holds the old value.
                        monCallBack.onClick(appEntity.getAppId() + "");
                        if (tag == 0) {
                            added_or_not.setImageResource(R.drawable.app_hasadd);
                            v.setTag(1);
                            // appEntity was taken from the same list position, so both writes
                            // reach the same entry unless the list changed after binding.
                            appEntity.setCostomerHasAdded(1);
                            lifeListList.get(position).setCostomerHasAdded(1);
                        } else if (tag == 1) {
                            added_or_not.setImageResource(R.drawable.app_noadd);
                            v.setTag(0);
                            appEntity.setCostomerHasAdded(0);
                            lifeListList.get(position).setCostomerHasAdded(0);
                        }
                    }
                }
            });
        }
     
        return convertView;
    }


}
