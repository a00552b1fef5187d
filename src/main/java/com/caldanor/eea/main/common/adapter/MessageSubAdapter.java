/*
 * Shows stored notices in a swipeable list, one row per Notice, with read notices in grey. The
 * swipe library inflates rows through generateView and binds them in fillValues, which also wires
 * each row's delete, close and open buttons. Delete and open both write to the IDBHelper database
 * and set isModify on the hosting MessageSubListActivity, so the adapter must be created with that
 * Activity as its context. Opening a notice marks it read, passes its fields to
 * MyApplication.clickEvent and then asks the Activity to reload through initData.
 */
package com.caldanor.eea.main.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.bean.Notice;
import com.caldanor.eea.base.data.IDBHelper;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.common.MessageSubListActivity;

import java.util.ArrayList;
import java.util.List;

public class MessageSubAdapter extends BaseSwipeAdapter {

    public Context context;
    private List<Notice> noticeList = new ArrayList<Notice>();

    public MessageSubAdapter(Context context) {
        this.context = context;
    }



    /**
     * Keeps the list by reference and refreshes at once; the delete handler calls it again after
     * removing an item.
     */
    public void setData(List<Notice> noticeList) {
        this.noticeList = noticeList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return noticeList.size();
    }

    @Override
    public Object getItem(int i) {
        return noticeList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Tells the swipe base class which view in each row is the SwipeLayout.
     */
    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipelayout;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        // Inflated without a parent; fillValues then binds it for each position.
        View v = LayoutInflater.from(context).inflate(R.layout.message_sub_item, null);

        return v;
    }

    @Override
    public void fillValues(final int position, final View v) {

        final Notice notice = noticeList.get(position);
        TextView comment_item_time = (TextView) v.findViewById(R.id.comment_item_time);
        TextView comment_item_content = (TextView) v.findViewById(R.id.comment_item_content);

        comment_item_time.setText(notice.getPushtime());
        comment_item_content.setText(notice.getAlert());

        // Only an isread of "1" greys the row; any other value gets the title colour.
        if ("1".equals(notice.getIsread())) {
            comment_item_content.setTextColor(Color.GRAY);
            comment_item_time.setTextColor(Color.GRAY);
        } else {
            comment_item_content.setTextColor(context.getResources().getColor(R.color.comment_item_title_color));
            comment_item_time.setTextColor(context.getResources().getColor(R.color.comment_item_title_color));
        }



        // The notice is removed from the database first, and the in-memory list changes only when
        // that succeeds. setData then redraws the list, so the remaining rows are rebound with
        // their new positions. The swipe is closed in both cases.
        v.findViewById(R.id.imgbutton1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除从数据库的通知记录
                IDBHelper dbHelperIntance = IDBHelper.getDbHelperIntance(context);
                boolean isSuccess = dbHelperIntance.open().delNotice(notice);
                if (isSuccess) {
                    noticeList.remove(position);
                    setData(noticeList);
                    ((MessageSubListActivity) context).isModify = true;
                    ToastUtil.showShortToast(context, "删除成功");

                } else {
                    ToastUtil.showShortToast(context,"删除失败");
                }

                SwipeLayout sl = (SwipeLayout) v.findViewById(R.id.swipelayout);
                sl.close();

            }
        });

        // The second button only closes the swipe and changes no data.
        v.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SwipeLayout sl = (SwipeLayout) v.findViewById(R.id.swipelayout);
                sl.close();
            }

        });

        v.findViewById(R.id.front)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Read again from the list at click time, using the position bound in
                        // fillValues.
                        Notice notice = noticeList.get(position);
                        // A notice with isread "0" is marked read in memory and in the database,
                        // and the Activity is flagged as modified; other values skip both writes.
                        if ("0".equals(notice.getIsread())) {
                            ((MessageSubListActivity) MessageSubAdapter.this.context).isModify = true;
                            notice.setIsread("1");
                            boolean isSuccess = IDBHelper
                                    .getDbHelperIntance(MessageSubAdapter.this.context).open().upDateDB(notice);
                            Log.d("TAG", " 用户打开了通知 修改数据库状态: " + isSuccess);
                        }
                        // The news id stays 0 unless isValidate reports false for the value's id,
                        // in which case the id text is parsed as an integer before the click event
                        // is sent.
                        int newsId = 0;
                        if (!StringUtils.isValidate(notice.getValue().getId())) {
                            newsId = Integer.valueOf(notice.getValue().getId());
                        }
                        ((MyApplication) MyApplication.get())
                                .clickEvent(notice.getValue().getCode(),
                                        notice.getOpen(), newsId,
                                        notice.getValue().getTitle(),
                                        notice.getValue().getUrl(),
                                        MessageSubAdapter.this.context, "msglist");

                        ((MessageSubListActivity) MessageSubAdapter.this.context)
                                .initData();

                    }
                });
    }

}
