/*
 * Backs a list of service halls. SetData copies the hall beans into the adapter's own list, and
 * getView fills one recycled row per bean with name, distance, address with fallbacks, and
 * combined work hours. Each row has three click targets: route to the hall, dial its number, or
 * open HallDetailActivity. The context comes from the first parent passed to getView and is used
 * by all later rows and listeners. setIsMine decides whether the detail screen is started for a
 * result.
 */
package com.caldanor.eea.main.government.govfind.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.utils.ToastUtil;
import com.caldanor.eea.main.government.HallDetailActivity;
import com.caldanor.eea.main.government.bean.HallDetailBean;
import com.caldanor.eea.main.government.route.RouteActivity;

import java.util.ArrayList;

/**
 * 受理厅环境：
 */
public class HallListAdapter extends BaseAdapter {
    /**
     * Always non-null; SetData replaces its contents rather than the list itself.
     */
    private ArrayList<HallDetailBean> hallDetailBeans = new ArrayList<>();
    private Context context;
    private ViewHolder viewHolder;
    private boolean isMine = false;//是否从"我的"入口点击进去的

    /**
     * Holds the bean of the row currently being bound and is shared across getView calls, so the
     * listeners take a final local copy instead of reading this field later.
     */
    private HallDetailBean hallDetailBean;

    /**
     * Copies the element references into the adapter's list, so later changes to the caller's list
     * are not shown until SetData is called again; a null argument makes addAll throw
     * NullPointerException.
     */
    public void SetData(ArrayList<HallDetailBean> hallDetailBeans) {
        this.hallDetailBeans.clear();
        this.hallDetailBeans.addAll(hallDetailBeans);
        this.notifyDataSetChanged();
    }

    public void setIsMine(boolean isMine){
        this.isMine=isMine;
    }

    @Override
    public int getCount() {
        return hallDetailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return hallDetailBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        hallDetailBean = hallDetailBeans.get(position);
        // Set once from the first parent; every later row and click listener uses this context,
        // including the Activity cast in the row click handler.
        if (context == null) {
            context = parent.getContext();
        }
        if (convertView == null) {
            // Inflated without a parent, and the holder is stored as the tag so a recycled row
            // skips the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.hall_detail_item, null);
            viewHolder = new ViewHolder();
            viewHolder.findView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //这一步是展示item中的具体内容
        viewHolder.hall_detail_title.setText(hallDetailBean.getName());
        viewHolder.hall_detail_distance.setText(hallDetailBean.getDistance());
        String address=hallDetailBean.getAddress();  //地址
        // The code treats a true result from StringUtils.isValidate as no usable value: the
        // address falls back to the detail address, then to the no-address string, e.g. an empty
        // address with a detail address set shows the detail address.
        if (StringUtils.isValidate(address)) {
            address=hallDetailBean.getDetailAddress();
        }
        if (StringUtils.isValidate(address)) {
            address = context.getString(R.string.msg_no_address);
        }
        viewHolder.hall_detail_address.setText(address);
        String time = "";// 工作
        // Each usable group is appended to time in weekday, Saturday, Sunday order, a space
        // apart. If none is usable, the row shows an empty string.
        if (!StringUtils.isValidate(hallDetailBean.getWorkTime())) {
            time = context.getString(R.string.msg_weekday1) + hallDetailBean.getWorkTime();
        }
        if (!StringUtils.isValidate(hallDetailBean.getSatWorkTime())) {
            time += " " + context.getString(R.string.msg_weekday2) + hallDetailBean.getSatWorkTime();
        }
        if (!StringUtils.isValidate(hallDetailBean.getSunWorkTime())) {
            time += " " + context.getString(R.string.msg_weekday3) + hallDetailBean.getSunWorkTime();
        }
        // trim removes the leading space left when the weekday group is missing, e.g. with only
        // Saturday hours the text starts directly with the msg_weekday2 text.
        viewHolder.hall_detail_work_time.setText(time.trim());

        // 点击时使用本行的数据
        final HallDetailBean itemBean = hallDetailBean;

        /***
         * 导航
         */
        viewHolder.hall_navi_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, RouteActivity.class);
                intent.putExtra("lng",itemBean.getLng());
                intent.putExtra("lat",itemBean.getLat());
                context.startActivity(intent);
            }
        });
        /***
         * 电话
         */
        viewHolder.hall_tel_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = itemBean.getConsultTel();
                // An unusable number only shows a toast; otherwise ACTION_DIAL opens the dialer
                // with the number filled in, without placing the call.
                if (StringUtils.isValidate(tel)) {
                    ToastUtil.showLongToast(context, context.getString(R.string.msg_no_phone));
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    context.startActivity(intent);
                }
            }
        });
        // Unlike the other two listeners, this one looks up the bean by the stored position in
        // hallDetailBeans at click time, so it follows the list as it is when tapped.
        viewHolder.hall_detail_rl.setTag(position);
        viewHolder.hall_detail_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                HallDetailBean bean = hallDetailBeans.get(pos);
                Intent intent = new Intent(context, HallDetailActivity.class);
                intent.putExtra("id", "" +bean.getId());
                intent.putExtra("type", "hall");
                // When isMine is set, the context must be an Activity because it is cast for
                // startActivityForResult; the result for request code 104 arrives in that
                // activity's onActivityResult.
                if (isMine){
                    intent.putExtra("finsh", "mine");
                    ((Activity) context).startActivityForResult(intent, 104);
                }else {
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views; findView fills it once per inflated row and it is kept as the
     * row's tag.
     */
    static class ViewHolder {
        private RelativeLayout hall_detail_rl;
        private LinearLayout hall_layout;
        private TextView hall_detail_distance;
        private TextView hall_detail_title;
        private TextView hall_detail_address;
        private TextView hall_detail_work_time;
        private RelativeLayout hall_navi_rl;
        private RelativeLayout hall_tel_rl;

        void findView(View view) {
            hall_layout = (LinearLayout) view.findViewById(R.id.hall_layout);
            hall_detail_distance = (TextView) view.findViewById(R.id.hall_detail_distance);
            hall_detail_title = (TextView) view.findViewById(R.id.hall_detail_title);
            hall_detail_address = (TextView) view.findViewById(R.id.hall_detail_address);
            hall_detail_work_time = (TextView) view.findViewById(R.id.hall_detail_work_time);
            hall_navi_rl = (RelativeLayout) view.findViewById(R.id.hall_navi_rl);
            hall_tel_rl = (RelativeLayout) view.findViewById(R.id.hall_tel_rl);
            hall_detail_rl = (RelativeLayout) view.findViewById(R.id.hall_detail_rl);
        }
    }
}
