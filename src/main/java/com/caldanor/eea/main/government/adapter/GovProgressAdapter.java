/*
 * Fills a list with one row per GovProgressBean. Each row shows the item name, a legal duration,
 * an estimated finish time, and a stack of sub-rows, one per entry in that bean's COURSELIST. The
 * constructor keeps the caller's list by reference, and getCount, getItem and getView read from it
 * directly.
 */
package com.caldanor.eea.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.government.bean.GovProgressBean;

import java.util.List;

public class GovProgressAdapter extends BaseAdapter{
	private List<GovProgressBean> govProgressList;
	private Context context;
	public GovProgressAdapter(Context context,List<GovProgressBean> govProgressList) {
		this.context = context;
		this.govProgressList = govProgressList;
	}

	@Override
	public int getCount() {
		return govProgressList.size();
	}

	@Override
	public Object getItem(int position) {
		return govProgressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id follows the slot and not the bean if the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		GovProgressBean govProgressBean = govProgressList.get(position);
		// holder was set to null just above, so this branch runs on every call: a new row is
		// inflated each time and replaces the convertView passed in.
		if (holder == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gov_progress_query_item, null);
			holder.tv_gov_progress_title = convertView.findViewById(R.id.tv_gov_progress_title);
			holder.gov_progress_time = convertView.findViewById(R.id.gov_progress_time);
			holder.tv_gov_finish_time = convertView.findViewById(R.id.tv_gov_finish_time);
			holder.gov_progress_people = convertView.findViewById(R.id.gov_progress_people);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is written only when StringUtils.isValidate returns false for its value;
		// otherwise the TextView keeps its layout default.
		if(!StringUtils.isValidate(govProgressBean.getITEM_NAME())){
			holder.tv_gov_progress_title.setText(govProgressBean.getITEM_NAME());
		}
		if(!StringUtils.isValidate(govProgressBean.getLAW_TIME())){
			holder.gov_progress_time.setText(govProgressBean.getLAW_TIME()+context.getString(R.string.weekdays));
		}
		if(!StringUtils.isValidate(govProgressBean.getTIME_LIMIT())){
			// TIME_LIMIT goes between the etimate and completed strings, e.g. "5" gives the
			// etimate text, then "5", then the completed text.
			holder.tv_gov_finish_time.setText(context.getString(R.string.etimate)+govProgressBean.getTIME_LIMIT()+context.getString(R.string.completed));
		}
		// COURSELIST must be set before this runs, since size() is called on it. With an empty
		// list the people layout stays as inflated.
		if(govProgressBean.getCOURSELIST().size()>0){
			// Clearing first stops earlier child rows from piling up if this layout was filled
			// before.
			holder.gov_progress_people.removeAllViews();
			for(int i=0;i<govProgressBean.getCOURSELIST().size();i++){
				View viewln=LayoutInflater.from(context).inflate(R.layout.gov_progress_query_item_ln, null);
				TextView tv_gov_progress_people_type = viewln.findViewById(R.id.tv_gov_progress_people_type);
				TextView tv_gov_progress_people_name = viewln.findViewById(R.id.tv_gov_progress_people_name);
				TextView tv_gov_progress_people_time = viewln.findViewById(R.id.tv_gov_progress_people_time);
				if(!StringUtils.isValidate(govProgressBean.getCOURSELIST().get(i).getCURRENT_NODE_NAME())){
					// The node name gets ": " appended so it reads as a label in front of the user
					// name.
					tv_gov_progress_people_type.setText(govProgressBean.getCOURSELIST().get(i).getCURRENT_NODE_NAME()+": ");
				}
				if(!StringUtils.isValidate(govProgressBean.getCOURSELIST().get(i).getUSER_NAME())){
					tv_gov_progress_people_name.setText(govProgressBean.getCOURSELIST().get(i).getUSER_NAME());
				}
				if(!StringUtils.isValidate(govProgressBean.getCOURSELIST().get(i).getSEND_TIME())){
					tv_gov_progress_people_time.setText(govProgressBean.getCOURSELIST().get(i).getSEND_TIME());
				}
				holder.gov_progress_people.addView(viewln);

			}

		}
		return convertView;
	}
	class ViewHolder {
		TextView tv_gov_progress_title,gov_progress_time,tv_gov_finish_time;
		LinearLayout gov_progress_people;
	}
}
