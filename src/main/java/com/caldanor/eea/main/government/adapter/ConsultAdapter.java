/*
 * Shows a list of consultation and complaint entries, each with a title, an answered badge, a
 * creation time and content. Data arrives through setData, which swaps in the given list and
 * refreshes the view; until then the list is empty. The isMe flag, fixed at construction, decides
 * whether each row also shows an icon for its type.
 */
package com.caldanor.eea.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.view.TimeTextView;
import com.caldanor.eea.main.government.bean.ConsultBean;

import java.util.ArrayList;

public class ConsultAdapter extends BaseAdapter {

    /**
     * Starts empty so getCount returns 0 before setData is first called.
     */
    private ArrayList<ConsultBean.ItemsEntity> datas = new ArrayList<ConsultBean.ItemsEntity>();
    private Context context;
    private boolean isMe;

    public ConsultAdapter(Context context, boolean isMe) {
        this.context = context;
        this.isMe = isMe;
    }

    public void setData(ArrayList<ConsultBean.ItemsEntity> datas) {
        // The caller's list is kept as is, not copied, so later changes to it show up at the next
        // redraw; a null list makes getCount throw.
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and reused; the tagged holder spares repeated findViewById calls
        // on recycled rows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.consult_complain_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommomUtils.getScreenW(context);
        ConsultBean.ItemsEntity consult = datas.get(postion);
        if (isMe) {
            // Type "consults" picks the consult icon; any other type gets the complain icon, null
            // included, since equals is called on the literal.
            if ("consults".equals(consult.getType())) {
                holder.typeIcon.setImageResource(R.drawable.my_consult);
            } else {
                holder.typeIcon.setImageResource(R.drawable.my_complain);
            }
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
        holder.titleView.setText(consult.getTitle());
        // Only the value 1 counts as answered; any other value shows the waiting badge.
        // Background, color and text are set in both branches so a recycled row never keeps the
        // other state.
        if (consult.getIsAnswered() == 1) {
            holder.isAnsweredView.setBackgroundResource(R.drawable.consult_yes_shape);
            holder.isAnsweredView.setTextColor(Color.parseColor("#FFA160"));
            holder.isAnsweredView.setText(context.getString(R.string.reply_already));
        } else {
            holder.isAnsweredView.setBackgroundResource(R.drawable.consult_no_shape);
            holder.isAnsweredView.setTextColor(Color.parseColor("#A6A6A6"));
            holder.isAnsweredView.setText(context.getString(R.string.reply_wait));
        }
        holder.timeView.setTime(consult.getCreateTime());
        holder.contentView.setText(consult.getContent());

        return convertView;
    }

    /**
     * Static holder that binds the five views of consult_complain_item once per inflated row.
     */
    static class ViewHolder {
        ImageView typeIcon;
        TextView titleView;
        TextView isAnsweredView;
        TimeTextView timeView;
        TextView contentView;

        public ViewHolder(View convertView) {
            this.typeIcon = (ImageView) convertView.findViewById(R.id.consult_complain_item_type_icon);
            this.titleView = (TextView) convertView.findViewById(R.id.consult_complain_item_title);
            this.isAnsweredView = (TextView) convertView.findViewById(R.id.consult_complain_item_isanswered);
            this.timeView = (TimeTextView) convertView.findViewById(R.id.consult_complain_item_time);
            this.contentView = (TextView) convertView.findViewById(R.id.consult_complain_item_content);
        }
    }
}
