package com.caldanor.eea.main.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.bean.NoticeList;
import com.caldanor.eea.base.view.BadgeView;
import com.caldanor.eea.main.common.MessageSubListActivity;

import java.util.ArrayList;

/**
 * The Context is static because the static ViewHolder builds its BadgeView from it. Every instance
 * shares the Context of the most recently constructed adapter.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Must be set by the constructor before any row is inflated, because ViewHolder's field
     * initializer reads it.
     */
    public static Context context;
    private ArrayList<NoticeList> messageList = new ArrayList<NoticeList>();

    public MessageAdapter(Context context) {
        MessageAdapter.context = context;
    }

    /**
     * Keeps the caller's list by reference and refreshes the list view immediately.
     */
    public void setData(ArrayList<NoticeList> messageList) {
        this.messageList = messageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int i) {
        return messageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.message_item, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final NoticeList noticeBean = messageList.get(postion);
        // A drawable id of 0 means no icon, so the header image is left as it is.
        if (noticeBean.getDrawableId() != 0) {
            holder.comment_item_header.setImageResource(noticeBean.getDrawableId());
        }
        holder.comment_item_time.setText(noticeBean.getLastpushtime());
        holder.comment_item_title.setText(noticeBean.getTypeName());
        holder.comment_item_content.setText(noticeBean.getAlert());

        // Each holder owns one badge, created with the holder. It is re-attached to the header and
        // re-coloured on every bind.
        holder.badgeViewNewsPraiseNum.setTargetView(holder.comment_item_header);
        holder.badgeViewNewsPraiseNum.setBackground(20, context.getResources().getColor(R.color.share_bar_badge_color));
        holder.badgeViewNewsPraiseNum.setText("" + noticeBean.getUnreadNum());

        holder.message_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageSubListActivity.class);
                intent.putExtra("type", noticeBean.getType());
                intent.putExtra("typeName",noticeBean.getTypeName());

                ((Activity)context).startActivityForResult(intent,104);
            }
        });
        return view;
    }

    static class ViewHolder {
        BadgeView badgeViewNewsPraiseNum = new BadgeView(context);
        ImageView comment_item_header;
        TextView comment_item_title;
        TextView comment_item_time;
        TextView comment_item_content;
        RelativeLayout message_rl;

        public ViewHolder(View view) {
            message_rl = (RelativeLayout) view.findViewById(R.id.message_rl);
            comment_item_header = (ImageView) view.findViewById(R.id.comment_item_header);
            comment_item_title = (TextView) view.findViewById(R.id.comment_item_title);
            comment_item_time = (TextView) view.findViewById(R.id.comment_item_time);
            comment_item_content = (TextView) view.findViewById(R.id.comment_item_content);
        }
    }

}
