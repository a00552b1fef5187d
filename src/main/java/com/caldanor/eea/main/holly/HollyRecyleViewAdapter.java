/*
 * Binds hall rows for the fragment's RecyclerView and shows a single empty-state row when the list
 * is empty. Each data row shows the hall's name, its distance and a shortened phone number, and
 * has two tap targets. The title area opens RouteActivity with the hall's coordinates, and the
 * rest of the row opens HollyDetailActivity with the whole hall object. getItemCount and
 * getItemViewType together switch between the two layouts, and setData swaps the list and redraws
 * every row.
 */
package com.caldanor.eea.main.holly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.government.route.RouteActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class HollyRecyleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Replaced as a whole by setData; it starts empty, so a new adapter shows the empty row.
     */
    private List<HollyBean> hollyBeanList = new ArrayList<>();
    /**
     * Click handlers cast it to Activity, so it must be one.
     */
    private final Context context;
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_HASDATA= 1;
    DecimalFormat df=new DecimalFormat();
    /**
     * The context is also used to inflate rows and to read the no-data tag string.
     */
    public HollyRecyleViewAdapter(Context context) {
        this.context = context;
        df.applyPattern("0.#");
    }



    public void setData(List<HollyBean> hollyBeanList){
        // Keeps the caller's list object rather than a copy, so later changes the caller makes to
        // that list show at the next notify.
        this.hollyBeanList = hollyBeanList;
        notifyDataSetChanged();
    }



    @Override
    public int getItemViewType(int position) {
        // The type depends on the list size and not on the position: an empty list makes every
        // position the empty type.
        int viewType = hollyBeanList.size() <= 0 ? VIEW_TYPE_EMPTY : VIEW_TYPE_HASDATA;
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == VIEW_TYPE_EMPTY) {
            View emptyView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, parent, false);
            holder = new MyEmptyHolder(emptyView);
        } else {
            View view = inflater.inflate(R.layout.holly_item, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only data rows are bound; the empty row keeps its layout exactly as inflated.
        if (holder instanceof MyViewHolder) {
            final HollyBean hollyBean = hollyBeanList.get(position);
            ((MyViewHolder)holder).item_name.setText(hollyBean.getName());


            // Each coordinate stays "0.0" unless StringUtils.isValidate returns false for the
            // hall's value, in which case that string is parsed instead.
            String lng = "0.0";
            if(!StringUtils.isValidate(hollyBean.getLng())){
                lng = hollyBean.getLng();
            }
            String lat = "0.0";
            if(!StringUtils.isValidate(hollyBean.getLat())){
                lat = hollyBean.getLat();
            }
            // Parsed once at bind time and captured as final values for the route click.
            final double longitude = Double.valueOf(lng);
            final double latitude =Double.valueOf(lat);
            ((MyViewHolder)holder).holly_item_point.setText(hollyBean.getDistance());
            ((MyViewHolder)holder).holly_item_title_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RouteActivity.class);
                    intent.putExtra("lng",longitude);
                    intent.putExtra("lat",latitude);
                    ((Activity)context).startActivity(intent);
                }
            });

            // The phone number is hidden when isValidate returns true for it, or when it contains
            // the app's no-data tag string.
            if(StringUtils.isValidate(hollyBean.getTelephone())
                    ||hollyBean.getTelephone().contains(context.getString(R.string.no_data_tag))){
                ((MyViewHolder)holder).item_tel.setVisibility(View.GONE);
            }else{
                String phone = hollyBean.getTelephone();
                // Numbers longer than 13 characters keep their first 12 plus an ellipsis: a
                // 14-character number becomes 12 characters followed by "...", while one of
                // exactly 13 is shown whole.
                if(phone.length()>13){
                    phone = phone.substring(0,12)+"...";
                }
                ((MyViewHolder)holder).item_tel.setText(phone);
                ((MyViewHolder)holder).item_tel.setVisibility(View.VISIBLE);
            }
            
            ((MyViewHolder)holder).holly_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HollyDetailActivity.class);
                    // Passing the whole object through putExtra requires HollyBean to be
                    // Serializable or Parcelable.
                    intent.putExtra("hollybean",hollyBean);
                    ((Activity)context).startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 when the list is empty so that the single empty-state row is shown; with 3
        // halls it returns 3, all of the data type.
        return hollyBeanList.size() > 0 ? hollyBeanList.size() : 1;
    }

    /**
     * Holds the no-data text view, which onBindViewHolder leaves unchanged.
     */
    class MyEmptyHolder extends RecyclerView.ViewHolder {
        TextView item_name ;

        public MyEmptyHolder(View view) {
            super(view);
            item_name = ((TextView) view.findViewById(R.id.home_msg_noData));
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView item_name;
        LinearLayout holly_rl;
        TextView item_tel;
        RelativeLayout holly_item_title_rl;
        TextView holly_item_point;
        public MyViewHolder(View view) {
            super(view);
            holly_rl = (LinearLayout) view.findViewById(R.id.holly_ll);
            item_name = ((TextView) view.findViewById(R.id.holly_item_name));
            item_tel = ((TextView) view.findViewById(R.id.holly_item_tel));
            holly_item_title_rl = (RelativeLayout) view.findViewById(R.id.holly_item_title_rl);
            holly_item_point = ((TextView) view.findViewById(R.id.holly_item_point));
        }
    }
}
