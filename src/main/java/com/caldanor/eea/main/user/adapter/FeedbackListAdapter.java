/*
 * Shows a feedback conversation. Each entry becomes a left-side row when isIsManager is true and a
 * right-side row otherwise, with an avatar, nickname, message and formatted time. setData copies
 * the entries into the adapter's own list, so later edits to the caller's list do not show. It
 * does not call notifyDataSetChanged, so the caller must trigger the refresh.
 */
package com.caldanor.eea.main.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.PicassoCircleTransform;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.user.bean.FeedbackBean;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedbackListAdapter extends BaseAdapter {
    
    private Context context;
    /**
     * Built once in the constructor from the date_format1 string resource; getView skips the time
     * text when it is null.
     */
    SimpleDateFormat sdf = null;
    private ArrayList<FeedbackBean.ItemsEntity> dataList = new ArrayList<>();
    
    public FeedbackListAdapter(Context context){
        this.context = context;
        sdf = new SimpleDateFormat(context.getString(R.string.date_format1));
    }
    
    /**
     * The list is cleared before addAll runs, so a null argument throws after the old entries are
     * already gone.
     */
    public void setData(ArrayList<FeedbackBean.ItemsEntity> dataList){
        this.dataList.clear();
        this.dataList.addAll(dataList);
    }
    @Override
    public int getCount() {
        return dataList.size();
    }
    
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = null;
        // A fresh holder and row are built on every call instead of reusing convertView, which
        // lets each row pick its own layout from isIsManager.
        ViewHolder viewHolder = new ViewHolder();
        FeedbackBean.ItemsEntity data = dataList.get(position);
        if(data.isIsManager()){
            itemView = LayoutInflater.from(context).inflate(R.layout.user_feedback_left_item, null);
           
        }else{
            itemView = LayoutInflater.from(context).inflate(R.layout.user_feedback_right_item, null);
        }
        viewHolder.iv_feedback_userimage = (ImageView) itemView.findViewById(R.id.iv_feedback_userimage);
        viewHolder.tv_feedback_username = (TextView) itemView.findViewById(R.id.tv_feedback_username);
        viewHolder.tv_feedback_msg = (TextView) itemView.findViewById(R.id.tv_feedback_msg);
        viewHolder.tv_feedback_time = (TextView) itemView.findViewById(R.id.tv_feedback_time);
        // Appending an empty string turns a null image URL into the text "null", so headUrl is
        // never null.
        String headUrl = data.getImgUrl()+"";
        // When isValidate is true, the avatar is a bundled drawable chosen by role; otherwise the
        // URL is loaded and cropped to a circle by PicassoCircleTransform.
        if(StringUtils.isValidate(headUrl)){
            if(data.isIsManager()){
                viewHolder.iv_feedback_userimage.setImageResource(R.drawable.feedback_manager_header);
            }else{
                viewHolder.iv_feedback_userimage.setImageResource(R.drawable.feedback_default);
            }
        }else{
            // Values starting with http load as given; any other value is treated as a path under
            // the fixed server prefix.
            if(headUrl.startsWith("http")){
                Picasso.with(context).load(headUrl).placeholder(R.drawable.feedback_default).error(R.drawable.feedback_default).transform(new PicassoCircleTransform()).into(viewHolder.iv_feedback_userimage);
            }else{
                Picasso.with(context).load("https://www.portal.example/eea/s"+headUrl).placeholder(R.drawable.feedback_default).error(R.drawable.feedback_default).transform(new PicassoCircleTransform()).into(viewHolder.iv_feedback_userimage);
            }
            
        }
        viewHolder.tv_feedback_username.setText(data.getNickName());
        viewHolder.tv_feedback_msg.setText(data.getMsg());
       if(sdf != null) {
           // Date reads getCreateTime as milliseconds since the epoch.
           viewHolder.tv_feedback_time.setText(sdf.format(new Date(data.getCreateTime())));
       }
       
        return itemView;
    }

    class ViewHolder{
        ImageView iv_feedback_userimage;
        TextView tv_feedback_username;
        TextView tv_feedback_msg;
        TextView tv_feedback_time;
    }
}
