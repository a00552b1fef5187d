/*
 * Supplies one list row per ParkBean, inflating park_item rows and caching their child views in a
 * ViewHolder stored as the row's tag, so recycled rows skip the view lookups. setData only swaps
 * the backing list, so the caller must call notifyDataSetChanged afterwards, as ParkListActivity
 * does. Each row's go area opens RouteActivity with that park's lng and lat.
 */
package com.caldanor.eea.main.life.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.main.government.route.RouteActivity;
import com.caldanor.eea.main.life.fragment.bean.ParkBean;

import java.util.ArrayList;

public class ParkAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setData is called.
     */
    private ArrayList<ParkBean> parkList = new ArrayList<>();
    private Context context;

    public ParkAdapter(Context context) {
        this.context = context;
    }


    /**
     * Keeps the caller's list object instead of copying it, and does not refresh the list view. A
     * null argument would make getCount throw.
     */
    public void setData(ArrayList<ParkBean> parklist) {
        parkList = parklist;
    }


    @Override
    public int getCount() {
        return parkList.size();
    }

    @Override
    public Object getItem(int position) {
        return parkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids change whenever setData replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and gets its holder as the tag; a recycled row gets its holder
        // back from that tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.park_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Calling equals on the resource string keeps a null park type from throwing. A type equal
        // to R.string.tv_parking gets the red background, and any other value, including null,
        // gets the yellow one.
        if (context.getString(R.string.tv_parking).equals(parkList.get(position).getParkType())) {
            holder.parkType.setBackgroundResource(R.drawable.park_item_bg_red_shape);
        } else {
            holder.parkType.setBackgroundResource(R.drawable.park_item_bg_yellow_shape);
        }

        holder.distance.setText(parkList.get(position).getDistance());

        holder.parkType.setText(parkList.get(position).getParkType());

        holder.distance.setText(parkList.get(position).getDistance());

        holder.road.setText(parkList.get(position).getRoad());

        holder.endPosition.setText(parkList.get(position).getEndPosition());

        holder.startPosition.setText(parkList.get(position).getStartPosition());

        // A fresh listener is attached on every bind. It reads the item at the final position when
        // the click happens, so it sees the list as it is at click time.
        holder.go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RouteActivity.class);
                intent.putExtra("lng", parkList.get(position).getLng());
                intent.putExtra("lat", parkList.get(position).getLat());
                context.startActivity(intent);
            }
        });

        return convertView;

    }

    static class ViewHolder {
        public ViewHolder(View convertView) {
            parkType = (TextView) convertView.findViewById(R.id.tv_park_item_type);
            distance = (TextView) convertView.findViewById(R.id.tv_park_item_distance);
            road = (TextView) convertView.findViewById(R.id.tv_park_item_title);

            endPosition = (TextView) convertView.findViewById(R.id.tv_park_list_end);
            startPosition = (TextView) convertView.findViewById(R.id.tv_park_list_start);
            go = (RelativeLayout) convertView.findViewById(R.id.rv_park_item_go);

        }

        TextView parkType;
        TextView distance;
        TextView road;
        TextView endPosition;
        TextView startPosition;
        RelativeLayout go;
    }

}
