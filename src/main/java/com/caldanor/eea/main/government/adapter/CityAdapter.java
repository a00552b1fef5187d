/*
 * Binds city entries to rows of the city_item layout and highlights the row whose name matches
 * curCityName. Clicks pass the entry to a CityItemOnClick listener when one is set. Callers supply
 * rows through setData and the highlight through setCurCityName, which also triggers a redraw.
 */
package com.caldanor.eea.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.government.bean.CityBean;

import java.util.ArrayList;

public class CityAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CityBean.CloseEntity> cityList = new ArrayList<CityBean.CloseEntity>();
	private String curCityName = "";

	public CityAdapter(Context context) {
		this.context = context;
	}

	private CityItemOnClick mCityItemOnClick;

	public CityItemOnClick getmCityItemOnClick() {
		return mCityItemOnClick;
	}

	public void setmCityItemOnClick(CityItemOnClick mCityItemOnClick) {
		this.mCityItemOnClick = mCityItemOnClick;
	}

	/**
	 * When a different list is given, the old one is emptied before the field points at the new
	 * list, which is kept by reference, not copied; this method triggers no redraw itself.
	 */
	public void setData(ArrayList<CityBean.CloseEntity> cityList) {
		if (this.cityList != cityList) {
			this.cityList.clear();
		}
		this.cityList = cityList;
	}

	public void setCurCityName(String curCityName) {
		this.curCityName = curCityName;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cityList.size();
	}

	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.city_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CityBean.CloseEntity cityItem = cityList.get(position);
		String cityName = cityItem.getName();
		// Each bind first resets the row to the plain look (flag hidden, normal background,
		// default text color), because a recycled row may still carry the highlight of another
		// item.
		holder.city_item_checked_flag.setVisibility(View.INVISIBLE);
		holder.city_item_content.setText(cityName);

		convertView.setBackgroundResource(R.drawable.city_item_bg_shape);
		holder.city_item_content.setTextColor(Color.parseColor("#676767"));
		// An entry whose getDisable() returns 1 gets the closed background on its inner layout.
		if (cityItem.getDisable() == 1) {
			holder.rl_city_item.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.city_item_bg_close));
		}
		// The highlight applies only when StringUtils.isValidate(curCityName) is false and the
		// name matches exactly; for example, curCityName "A" highlights only the row named "A".
		if (!StringUtils.isValidate(curCityName)
				&& curCityName.equals(cityName)) {
			holder.city_item_content.setTextColor(context
					.getResources().getColor(R.color.white));
			convertView
					.setBackgroundResource(R.drawable.city_item_bg_green_shape);
			holder.city_item_checked_flag.setVisibility(View.INVISIBLE);
		}

		// The position is stored on the text view and read back at click time, so a recycled row
		// reports the entry it shows now.
		holder.city_item_content.setTag(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCityItemOnClick != null) {
					int pos = (Integer)holder.city_item_content.getTag();
					mCityItemOnClick.onCityClick(cityList.get(pos));
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView city_item_content;
		ImageView city_item_checked_flag;
		RelativeLayout rl_city_item;

		public ViewHolder(View view) {
			this.city_item_content = (TextView) view
					.findViewById(R.id.city_item_content);
			this.city_item_checked_flag = (ImageView) view
					.findViewById(R.id.city_item_checked_flag);
			this.rl_city_item=(RelativeLayout) view
					.findViewById(R.id.rl_city_item);

		}

	}

	/**
	 * Receives the clicked entry itself rather than its position.
	 */
	public interface CityItemOnClick {
		void onCityClick(CityBean.CloseEntity cityItem);
	}
}
