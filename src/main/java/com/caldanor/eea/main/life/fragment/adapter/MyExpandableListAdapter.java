/*
 * Shows a two-level list of LifeListBeanNew groups. Each group header shows the group name, and
 * each group's single child is a non-scrolling grid of that group's entries. getChildView pads the
 * group's entry list in place to a multiple of four, then hands that same list to a new
 * CommentLifeNewAdapter for the grid. The group list is the caller's own list, held by reference,
 * so the caller and later binds both see the padding.
 */
package com.caldanor.eea.main.life.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.main.common.view.NoScrollGridView;
import com.caldanor.eea.main.life.fragment.bean.LifeListBeanNew;

import java.util.ArrayList;
import java.util.List;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    /**
     * The constructor replaces this empty default with its argument.
     */
    private List<LifeListBeanNew> LifeBeanList = new ArrayList<LifeListBeanNew>();
    private Context context;

    public MyExpandableListAdapter(Context context, List<LifeListBeanNew> LifeBeanList) {
        this.context = context;
        this.LifeBeanList = LifeBeanList;
    }

    @Override
    public int getGroupCount() {
        return LifeBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child row, and that row holds the whole grid, so the number
        // of entries never changes this count.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return LifeBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With one child per group, only childPosition 0 is requested, so this returns the group's
        // first entry.
        return LifeBeanList.get(groupPosition).getList().get(childPosition);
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
        // Ids are positions, so they stay stable only while the group list is not reordered.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolderParent viewHolderParent;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_life_parent_item, null);
            viewHolderParent = new ViewHolderParent();
            viewHolderParent.parent_name = (TextView) convertView.findViewById(R.id.life_home_parent_name);
            convertView.setTag(viewHolderParent);
        } else {
            viewHolderParent = (ViewHolderParent) convertView.getTag();
        }
        // Header text is rebound on every call, so a recycled header always shows the current
        // group's name.
        viewHolderParent.parent_name.setText(LifeBeanList.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_life_child_item, null);
            viewHolderChild = new ViewHolderChild();

            viewHolderChild.lifeGridView = (NoScrollGridView) convertView.findViewById(R.id.life_app_gridview);
            convertView.setTag(viewHolderChild);
        } else {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        }
        // pad the list so the grid rows of 4 are always full
        int s = LifeBeanList.get(groupPosition).getList().size();
        // Worked example: 6 entries give m = 2, so 2 entries are appended, making 8; 8 entries
        // give m = 0, so nothing is added. Because the list grows in place, a later bind of the
        // same group finds a multiple of four and adds nothing.
        int m = s % 4;
        if (m > 0) {
            for (int i = 0; i < 4 - m; i++) {
                LifeListBeanNew.ListEntity t = null;
                LifeListBeanNew bean = new LifeListBeanNew();
                // Each padding entry is a fresh LifeListBeanNew's getList() result cast to
                // ListEntity; CommentLifeNewAdapter draws a blank cell for a null entry.
                t = (LifeListBeanNew.ListEntity) bean.getList();
                LifeBeanList.get(groupPosition).getList().add(t);
            }
        }

        // A new grid adapter is built on every bind, over the padded list itself rather than a
        // copy.
        CommentLifeNewAdapter lifeAdapter = new CommentLifeNewAdapter(context,
                LifeBeanList.get(groupPosition).getList());
        viewHolderChild.lifeGridView.setAdapter(lifeAdapter);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class ViewHolderParent {
        TextView parent_name;
    }

    static class ViewHolderChild {
        NoScrollGridView lifeGridView;
    }

}
