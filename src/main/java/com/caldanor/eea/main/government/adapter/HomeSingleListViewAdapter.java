/*
 * Binds HomeValue items to rows that each hold one image and two text lines. setData swaps in a
 * new list and triggers a redraw. getView reuses rows through a tagged ViewHolder and sets the
 * text. It then loads the image with Picasso, scaled to a banner sized from the screen width.
 * Tapping the image passes that row's HomeValue to MyApplication.clickEvent.
 */
package com.caldanor.eea.main.government.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.app.MyApplication;
import com.caldanor.eea.base.utils.CommomUtils;
import com.caldanor.eea.base.utils.StringUtils;
import com.caldanor.eea.main.government.bean.HomeValue;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 ：首页单资讯列表
 */

public class HomeSingleListViewAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setData. setData keeps the caller's list by
     * reference.
     */
    List<HomeValue> homeAppList = new ArrayList<>();
    public Context context;
    public HomeSingleListViewAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<HomeValue> commentList) {
        homeAppList = commentList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return homeAppList.size();
    }

    @Override
    public Object getItem(int position) {
        return homeAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int postion, View view, ViewGroup arg2) {
        ViewHolder holder;
        if (view == null) {
            view = View.inflate(context, R.layout.home_page_single, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final HomeValue homeValue = homeAppList.get(postion);
        // Joining with "" means a null name shows as the text "null" and no null reaches setText.
        holder.home_ll1_tv11.setText(""+homeValue.getName());
        if(!StringUtils.isValidate(homeValue.getNameColor())) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse. When no
            // colour is set, a recycled row keeps the previous row's colour.
            holder.home_ll1_tv11.setTextColor(Color.parseColor(homeValue.getNameColor()));
        }
        holder.home_ll1_tv12.setText(""+homeValue.getComment());
        String url = "" + homeValue.getImageUrl();
        // When StringUtils.isValidate returns true for the URL, the default avatar is shown and
        // Picasso is not called.
        if (StringUtils.isValidate(url)) {
            holder.home_ll1_iv1.setImageResource(R.drawable.avatar_comment_default);
        } else {
            // A value not starting with "http" gets the fixed base prepended, so "/a.png" becomes
            // that base followed by "/a.png".
            if (!url.startsWith("http") && !url.startsWith("https")) {
                url = "https://www.portal.example/eea/s" + url;
            }
            Transformation transformation = new Transformation() {

                @Override
                public Bitmap transform(Bitmap source) {
                    // Width is the screen width minus the detail_mar_top dimension on each side,
                    // e.g. a 1080 px screen with a 30 px margin gives 1020.
                    int desiredWidth = (int) (CommomUtils.getScreenW(context)-2*context.getResources().getDimension(R.dimen.detail_mar_top));
                    if (source.getWidth() == 0) {
                        return source;
                    }

                    //宽度为屏幕宽度减去两侧边距，高度为宽度的3/7
                    int destHeight = (int) (desiredWidth * 3/7.0);
                    Log.i("TAG","source.getHeight()=" + source.getHeight() + ",source.getWidth()=" + source.getWidth()+",targetWidth=" + desiredWidth+",targetHeight=" + destHeight);
                    // With width 1020 the height is 1020*3/7.0 = 437.14, which truncates to 437. A
                    // zero size would make createScaledBitmap throw, so the source is returned
                    // unscaled.
                    if (destHeight == 0 || desiredWidth == 0) {
                        return source;
                    }
                    Bitmap result = Bitmap.createScaledBitmap(source, desiredWidth, destHeight, false);
                    // Picasso needs the source recycled when a new bitmap is returned; the check
                    // keeps the returned bitmap alive when no scaling happened.
                    if (result != source) {
                        // Same bitmap is returned if sizes are the same
                        source.recycle();
                    }
                    return result;
                }

                @Override
                public String key() {
                    // Picasso uses this key to tell transformed results apart in its cache, and it
                    // is the same for every screen width.
                    return "transformation desiredWidth";
                }
            };
            // Placeholder and error both use the default avatar, so a failed download looks the
            // same as an image still loading.
            Picasso.with(context).load(url).placeholder(R.drawable.avatar_comment_default).error(R.drawable.avatar_comment_default).transform(transformation).into(holder.home_ll1_iv1);
        }
        // A new listener is set on each bind and captures this row's homeValue, so a recycled view
        // never fires with an earlier row's item.
        holder.home_ll1_iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.get().clickEvent(homeValue,context,"");
            }
        });
        return view;
    }

    static class ViewHolder {
        ImageView home_ll1_iv1;
        TextView home_ll1_tv11,home_ll1_tv12;

        public ViewHolder(View view) {
            home_ll1_iv1= (ImageView) view.findViewById(R.id.home_single_iv);
            home_ll1_tv11= (TextView) view.findViewById(R.id.home_single_tv11);
            home_ll1_tv12= (TextView) view.findViewById(R.id.home_single_tv12);

        }
    }
}
