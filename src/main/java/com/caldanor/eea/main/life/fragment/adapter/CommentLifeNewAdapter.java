/*
 * Adapts a list of LifeListBeanNew.ListEntity items to fixed-height grid cells, each with an
 * optional icon and an optional label. getView inflates common_grid_item for every position and
 * sets its height to a quarter of the screen width. It loads the icon through Picasso from a fixed
 * host prefix plus the entry's relative image path. It also attaches a click listener that passes
 * the entry's code, name and target URL to MyApplication.clickEvent. The constructor's list is
 * read directly, so getCount always reflects that list's current size.
 */
package com.caldanor.eea.main.life.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.base.view.NoDoubleClickListener;
import com.caldanor.eea.main.life.fragment.HyAppActivity;
import com.caldanor.eea.main.life.fragment.bean.LifeListBeanNew;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentLifeNewAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, and may contain null entries, which getView tolerates.
	 */
	private List<LifeListBeanNew.ListEntity> lifeListList;
	private Context context;

	public CommentLifeNewAdapter(Context context, List<LifeListBeanNew.ListEntity> dataList) {
		this.context = context;
		this.lifeListList = dataList;
	}

	@Override
	public int getCount() {
		return lifeListList.size();
	}

	@Override
	public Object getItem(int position) {
		return lifeListList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not tied to any entity field.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LifeListBeanNew.ListEntity lifeListBean = lifeListList.get(position);
		ViewHolder viewHolder = null;
		// a new item view is always inflated; recycled views are not reused
		if (true) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.common_grid_item, null);
			viewHolder.iv_common_grid_item = (ImageView) convertView.findViewById(R.id.iv_common_grid_item);
			viewHolder.tv_common_grid_item = (TextView) convertView.findViewById(R.id.tv_common_grid_item);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//设置item的宽度和高度
		int width = CommomUtils.getScreenW(context);
		// The cell height is a quarter of the screen width in pixels; for example, a
		// 1080-pixel-wide screen gives 270-pixel cells, and integer division drops any remainder.
		int height = width / 4;
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height));
		// A null entry leaves the freshly inflated cell as laid out, with no text, no image and no
		// click handling.
		if (null != lifeListBean) {

			// The icon is shown only when StringUtils.isValidate returns false for the image path;
			// otherwise the ImageView is set to GONE and takes no space.
			if (!StringUtils.isValidate(lifeListBean.getImgUrl())) {
				viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);

				String  urlimg = "https://www.portal.example/eea/s" + lifeListBean.getImgUrl();

				// The same default drawable is used while loading and on failure, so a bad path
				// still shows an icon.
				Picasso.with(context).load(urlimg).placeholder(R.drawable.icon_default).error(R.drawable.icon_default).into(viewHolder.iv_common_grid_item);

			} else {
				viewHolder.iv_common_grid_item.setVisibility(View.GONE);
			}
			// The label uses the same test on the name: it is shown only when isValidate returns
			// false.
			if (!StringUtils.isValidate(lifeListBean.getName())) {
				viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
				viewHolder.tv_common_grid_item.setText(lifeListBean.getName());
			} else {
				viewHolder.tv_common_grid_item.setVisibility(View.GONE);
			}
			final String url = lifeListBean.getGotoUrl();
			final String code = lifeListBean.getCode();//应用编码
			// Only a null target URL forces a white background; an empty string leaves the
			// background unchanged.
			if (url == null) {
				convertView.setBackgroundColor(Color.WHITE);
			}
			// The listener captures code, url and the entity as finals, so each cell reports its
			// own entry; "app", 0 and the HyAppActivity simple name are the same on every call.
			convertView.setOnClickListener(new NoDoubleClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					(MyApplication.get())
							.clickEvent(code, "app", 0, lifeListBean.getName(), url, context, HyAppActivity.class.getSimpleName());
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_common_grid_item;
		TextView tv_common_grid_item;
	}
}
