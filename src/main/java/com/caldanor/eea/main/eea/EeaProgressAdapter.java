/*
 * Binds a list of GrogressBean.result records to the rows of a list view. Each row shows the
 * record's code name, a fixed detail label and an icon chosen from the record's type and code
 * name. Tapping a row opens EeaProgressDetailActivity with that record under the "bean" extra.
 * setData swaps the backing list and asks for a redraw, and getView reuses rows through a
 * ViewHolder kept in each row's tag.
 */
package com.caldanor.eea.main.eea;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.user.fragment.GrogressBean;

import java.util.ArrayList;
import java.util.List;

public class EeaProgressAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 until setData is called.
     */
    List<GrogressBean.result> eeaGrogressList = new ArrayList<>();

    public Context context;

    public EeaProgressAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GrogressBean.result> commentList) {
        // The caller's list object itself is stored, not a copy; passing null makes getCount throw
        // NullPointerException.
        this.eeaGrogressList = commentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return eeaGrogressList.size();
    }

    @Override
    public Object getItem(int i) {
        return eeaGrogressList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow list order rather than the record.
        return i;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        final View convertView;
        EeaProgressAdapter.ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder goes into the tag so
        // recycled rows skip the findViewById lookups.
        if (view == null) {
            convertView = View.inflate(context, R.layout.eea_progress_lv_item, null);
            holder = new EeaProgressAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (EeaProgressAdapter.ViewHolder) view.getTag();
        }
        final GrogressBean.result eeaGrogressBean = eeaGrogressList.get(postion);
        // Appending "" turns a null code name into the text "null" instead of passing null.
        holder.eea_progress_tv1.setText(eeaGrogressBean.getCodeName() + "");
        holder.eea_progress_tv2.setText("查看详情>");

        // Clears any icon first because a recycled row may still carry one from an earlier record;
        // records that match no branch below end up with no icon.
        holder.eea_progress_tv1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // Type "1" picks an icon only on an exact match with one of three code names, while type
        // "2" always gets eea_progress_4; a type "1" record with any other name, or any other
        // type, shows no icon.
        if ("1".equals(eeaGrogressBean.getType())) {
            if ("普通护照".equals(eeaGrogressBean.getCodeName())) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.eea_progress_2);
                // The padding of 20 is in pixels, between the icon and the text.
                holder.eea_progress_tv1.setCompoundDrawablePadding(20);
                holder.eea_progress_tv1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else if ("内地居民往来港澳通行证".equals(eeaGrogressBean.getCodeName())) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.eea_progress_1);
                holder.eea_progress_tv1.setCompoundDrawablePadding(20);
                holder.eea_progress_tv1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else if ("大陆居民往来台湾通行证".equals(eeaGrogressBean.getCodeName())) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.eea_progress_3);
                holder.eea_progress_tv1.setCompoundDrawablePadding(20);
                holder.eea_progress_tv1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
        } else if ("2".equals(eeaGrogressBean.getType())) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.eea_progress_4);
            holder.eea_progress_tv1.setCompoundDrawablePadding(20);
            holder.eea_progress_tv1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        // The listener is set again on every bind, so a recycled row opens the record it now shows
        // rather than the one it held before.
        holder.eea_progress_item_ll.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                Intent intent = new Intent();
                // The detail screen reads this back under the same key with getSerializableExtra;
                // no "comefrom" extra is added here.
                intent.putExtra("bean", eeaGrogressBean);
                intent.setClass(context, EeaProgressDetailActivity.class);
                // Starting an activity this way without FLAG_ACTIVITY_NEW_TASK needs context to be
                // an Activity.
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the three child views of one row layout so a bind only sets text, icon and listener.
     */
    static class ViewHolder {
        TextView eea_progress_tv1, eea_progress_tv2;
        LinearLayout eea_progress_item_ll;

        public ViewHolder(View view) {
            eea_progress_tv1 = view.findViewById(R.id.eea_progress_tv1);
            eea_progress_tv2 = view.findViewById(R.id.eea_progress_tv2);
            eea_progress_item_ll = view.findViewById(R.id.eea_progress_item_ll);
        }
    }

}
