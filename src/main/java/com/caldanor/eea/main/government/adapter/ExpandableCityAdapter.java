/*
 * Backs an expandable city picker in which each group key maps to a list of cities. Each group has
 * a single child row holding a grid of all its cities. setData copies the group keys and takes a
 * shallow clone of the map. Each time a child row is drawn, a fresh CityAdapter is built for it
 * and given the current city name and the click callback. Only groups keyed "open" or "close" get
 * a filled grid.
 */
package com.caldanor.eea.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.main.common.view.NoScrollGridView;
import com.caldanor.eea.main.government.bean.CityBean;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpandableCityAdapter extends BaseExpandableListAdapter {
    private ArrayList<String> parentList = new ArrayList<String>();
    /**
     * Keys match the strings in parentList; a key with no entry yields a null city list.
     */
    private HashMap<String, ArrayList<CityBean.CloseEntity>> childs = new HashMap<String, ArrayList<CityBean.CloseEntity>>();
    private Context context;
    private String cityName = "";
    /**
     * Null when the one-argument constructor is used; it is passed on to each CityAdapter
     * unchanged.
     */
    private CityAdapter.CityItemOnClick mCityItemOnClick;

    public ExpandableCityAdapter(Context context) {
        this.context = context;
    }

    public ExpandableCityAdapter(Context context, CityAdapter.CityItemOnClick mCityItemOnClick) {
        this.context = context;
        this.mCityItemOnClick = mCityItemOnClick;
    }

    public void setData(ArrayList<String> parent, HashMap<String, ArrayList<CityBean.CloseEntity>> childs) {
        // The group keys are copied into the adapter's own list, so later changes to the caller's
        // list do not affect it.
        this.parentList.clear();
        this.parentList.addAll(parent);
        this.childs.clear();
        // HashMap.clone is shallow: the map is new, but the city lists inside are the caller's
        // own. The clear before it only empties the map held until now, and no refresh is
        // triggered here.
        this.childs=(HashMap)childs.clone();

    }

    /**
     * Takes effect for grids built after the call, since each child view reads it when building
     * its CityAdapter.
     */
    public void setCurCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public int getGroupCount() {
        return this.parentList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group, whatever the list size, because that single child row shows
        // the whole list as a grid; the looked-up list is not used.
        ArrayList<CityBean.CloseEntity> list=childs.get(parentList.get(groupPosition));
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the group's whole city list and ignores childPosition, which is 0 for the single
        // child.
        return childs.get(parentList.get(groupPosition));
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
        // Ids are positions, so they stay stable only while setData keeps the same order.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
        // Inflated anew on each call, and every group header shows the same string resource
        // whatever its key.
        View view = View.inflate(context, R.layout.expandable_parent_item, null);
        TextView expand_city_parent = (TextView) view.findViewById(R.id.expand_city_parent);
        expand_city_parent.setText(context.getString(R.string.area_open_already));
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        // A new grid and a new CityAdapter are built each time the child row is drawn.
        View view = View.inflate(context, R.layout.expandable_child_item, null);
        NoScrollGridView expand_city_item = (NoScrollGridView) view.findViewById(R.id.expand_city_item);
        // A key other than "open" or "close" leaves the grid without an adapter, so it shows
        // nothing.
        if (parentList.get(groupPosition).equals("open")) {
            CityAdapter adapter = new CityAdapter(context);
            ArrayList<CityBean.CloseEntity> entity = childs.get(parentList.get(groupPosition));
            adapter.setCurCityName(cityName);
            adapter.setmCityItemOnClick(mCityItemOnClick);
            adapter.setData(entity);
            expand_city_item.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else if (parentList.get(groupPosition).equals("close")) {
            CityAdapter adapter = new CityAdapter(context);
            ArrayList<CityBean.CloseEntity> entity = childs.get(parentList.get(groupPosition));
            adapter.setCurCityName(cityName);
            adapter.setmCityItemOnClick(mCityItemOnClick);
            adapter.setData(entity);
            expand_city_item.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
