/*
 * Drives an expandable list in which each group is an AddAppBeanNew with a name header and exactly
 * one child. That child is a NoScrollGridView showing all of the group's app entries through
 * AddAppGridAdapter. Before building a fresh grid adapter, getChildView pads the group's entry
 * list to a multiple of four. It passes along the shared onCallBack, so clicks in every group
 * reach the same listener.
 */
package com.caldanor.eea.main.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.main.common.view.NoScrollGridView;
import com.caldanor.eea.main.user.bean.AddAppBeanNew;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableListAddAPPAdapter extends BaseExpandableListAdapter {
    
    private Context context;
    /**
     * Holds the caller's list by reference; the padding that getChildView adds to each inner list
     * is visible to the caller too.
     */
    private List< AddAppBeanNew > AppBeanList = new ArrayList<>();
   
    public MyExpandableListAddAPPAdapter(Context context, List< AddAppBeanNew > AppBeanList, AddAppGridAdapter.onCallBack  monCallBack ) {
        this.context = context;
        this.AppBeanList = AppBeanList;
        this.monCallBack = monCallBack;
    }
    
    @Override
    public int getGroupCount() {
        return AppBeanList.size();
    }
    
    @Override
    public int getChildrenCount(int groupPosition) {
         // One child per group: the whole app list sits in a single grid rather than one row per
         // app.
         return 1;
    }
    
    @Override
    public Object getGroup(int groupPosition) {
        return AppBeanList.get(groupPosition);
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With one child per group, childPosition is 0, so this returns the group's first app
        // entry.
        return AppBeanList.get(groupPosition).getList().get(childPosition);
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_life_parent_item, null);
            holder = new ViewHolderParent();
            holder.parent_name= (TextView) convertView
                    .findViewById(R.id.life_home_parent_name);
            convertView.setTag(holder);
        } else {
            holder =  (ViewHolderParent) convertView.getTag();
        }
        // The header text is the group's getName.
        holder.parent_name.setText(AppBeanList.get(groupPosition).getName());
        return convertView;
    }
    
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holderChild;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_life_child_item, null);
            holderChild = new ViewHolderChild();
            holderChild.lifeGridView = (NoScrollGridView) convertView.findViewById(R.id.life_app_gridview);
            convertView.setTag(holderChild);
        } else {
            holderChild = (ViewHolderChild) convertView.getTag();
        }
        // Pad the group so the grid fills complete rows of four
        int mod = AppBeanList.get(groupPosition).getList().size() % 4;
        // For example, 6 entries give mod 2, so 2 entries are added to reach 8; a multiple of four
        // adds none, so binding an already padded group again adds nothing.
        if(mod > 0) {
            for (int i = 0; i < 4 - mod; i++) {
                AddAppBeanNew.ListEntity AppListBeanEnty = (AddAppBeanNew.ListEntity) new AddAppBeanNew().getList();
                AppBeanList.get(groupPosition).getList().add(AppListBeanEnty);
            }
        }
        // A new grid adapter is built on each bind over the group's own list, so its toggles are
        // written into the same entries this adapter holds.
        AddAppGridAdapter lifeAdapter = new AddAppGridAdapter(context, AppBeanList.get(groupPosition).getList());
        lifeAdapter.setCallback(monCallBack);
        holderChild.lifeGridView.setAdapter(lifeAdapter);
        return convertView;
    }
    
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Set in the constructor and handed to every grid adapter that getChildView creates.
     */
    public AddAppGridAdapter.onCallBack monCallBack;

 
    static class ViewHolderParent {
        TextView parent_name;
    }
    static class ViewHolderChild {
        NoScrollGridView lifeGridView;
    }
}
