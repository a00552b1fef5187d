/*
 * Shows a consultation or complaint thread as a list: position 0 is the original question and each
 * later position is an answer. Each row takes a name, content and time from
 * ConsultAnswersBean.Answer, and its icon and divider depend on the position. The list passed to
 * the constructor or to setData is held directly.
 */
package com.caldanor.eea.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.view.TimeTextView;
import com.caldanor.eea.main.government.bean.ConsultAnswersBean;

import java.util.ArrayList;
import java.util.List;

public class ConsultAnswerAdapter extends BaseAdapter {
    /**
     * This empty list is replaced by the constructor's argument, so a null argument makes getCount
     * throw.
     */
    private List<ConsultAnswersBean.Answer> datas = new ArrayList<ConsultAnswersBean.Answer>();
    private Context context;

    public ConsultAnswerAdapter(Context context,List<ConsultAnswersBean.Answer>datas) {
        this.context = context;
        this.datas=datas;
    }

    public void setData(ArrayList<ConsultAnswersBean.Answer> datas) {
       // Only swaps the reference; the view does not refresh until notifyDataSetChanged is called.
       this.datas=datas;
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.consult_answer_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommomUtils.getScreenW(context);
        ConsultAnswersBean.Answer consult = datas.get(postion);

        // The first row's icon comes from its type, which must be non-null here since equals is
        // called on it. "complain" selects the complaint icon and any other value selects the
        // consult icon.
        if (postion == 0) {
            if (consult.getType().equals("complain")) {
                holder.questionIcon.setImageResource(R.drawable.my_complain);
                //表示投诉
            } else {
                //表示咨询
                holder.questionIcon.setImageResource(R.drawable.consult_ask);
            }
            // The divider under the question shows only when answers follow, so a count of 3 shows
            // it and a count of 1 hides it.
            if(getCount()>1){
                holder.listDivider.setVisibility(View.VISIBLE);
            } else {
                holder.listDivider.setVisibility(View.GONE);
            }
        }else{
            // Answer rows always show the answer icon and the divider, which also resets a
            // recycled row that last showed the question.
            holder.questionIcon.setImageResource(R.drawable.consult_answer);
            holder.listDivider.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(consult.getAnswerName());
        holder.contentView.setText(consult.getContent());
        holder.timeView.setTime(consult.getCreateTime());

        return convertView;
    }

    static class ViewHolder {
        ImageView questionIcon;
        TextView titleView;
        TimeTextView timeView;
        TextView contentView;
        View listDivider;

        public ViewHolder(View convertView) {
            this.questionIcon = (ImageView) convertView.findViewById(R.id.question_icon);
            this.titleView = (TextView) convertView.findViewById(R.id.question_title);
            this.timeView = (TimeTextView) convertView.findViewById(R.id.question_time);
            this.contentView = (TextView) convertView.findViewById(R.id.question_content);
            this.listDivider = convertView.findViewById(R.id.list_divider);
        }
    }
}
