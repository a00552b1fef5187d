/*
 * Feeds a grid of app tiles from a list of HomeAppBean, each tile showing an icon loaded with
 * Picasso and a name, with the row height fixed to a quarter of the screen width. Each getView
 * call picks one of three modes. The mine mode, set by setMine, turns one position into an add
 * tile that calls back MyAppOnClickLister. The recommend mode is set by setRecommend, and
 * otherwise the default mode applies. The mine flag is checked first, so it wins when both flags
 * are set. Taps on ordinary tiles go to MyApplication's clickEvent, with a different guard in each
 * mode.
 */
package com.caldanor.eea.main.government.adapter;

import android.content.Context;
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
import com.caldanor.eea.main.government.bean.HomeAppBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentGridAdapter extends BaseAdapter {

    private boolean isMine = false;//我的应用需要和其他应用区分开
    private boolean isRecommend = false;
    private List<HomeAppBean> commentGridList;
    private Context context;
    /**
     * The add tile sits this many positions back from the end; with size 8 and count 1 it is
     * position 7. Only read in mine mode.
     */
    private int count = 0;

    public CommentGridAdapter(Context context, List<HomeAppBean> commentGridList) {
        this.context = context;
        this.commentGridList = commentGridList;
    }

    /**
     * Only this constructor sets the add-tile callback; with the other one the field stays null
     * and tapping the add tile does nothing.
     */
    public CommentGridAdapter(Context context, List<HomeAppBean> commentGridList, MyAppOnClickLister mMyAppOnClickLister) {
        this.context = context;
        this.commentGridList = commentGridList;
        this.mMyAppOnClickLister = mMyAppOnClickLister;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public boolean isMine() {
        return isMine;
    }

    /**
     * Sets both values together without notifying, so the grid shows the change only after the
     * next redraw or notifyDataSetChanged.
     */
    public void setMine(boolean mine, int count) {
        isMine = mine;
        this.count = count;
    }


    @Override
    public int getCount() {
        // In mine mode the size includes the add tile's position, so the list must hold an entry
        // there; that bean is read but its fields are not shown.
        return commentGridList.size();
    }

    @Override
    public Object getItem(int i) {
        return commentGridList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final HomeAppBean homeAppBean= commentGridList.get(i);
        // viewHolder starts null, so the first branch runs on every call: a fresh row is inflated,
        // the passed-in view is not reused and no tag is set.
        ViewHolder viewHolder = null;
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.common_grid_item, null);
            viewHolder.iv_common_grid_item = (ImageView) view.findViewById(R.id.iv_common_grid_item);
            viewHolder.tv_common_grid_item = (TextView) view.findViewById(R.id.tv_common_grid_item);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        int w= CommomUtils.getScreenW(context);
        // Width -1 is MATCH_PARENT; the height is a quarter of the screen width in pixels, so a
        // width of 1080 gives rows 270 high.
        AbsListView.LayoutParams param=new AbsListView.LayoutParams(-1,w/4);//屏幕宽度的1/4
        view.setLayoutParams(param);

        if (isMine) {
            // With count 0 the add position equals size, which getView never receives, so no add
            // tile is shown.
            int size = commentGridList.size();
            if (i == size - count) {//该位置显示“添加”项,点击时回调mMyAppOnClickLister
                viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);
                viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
                viewHolder.iv_common_grid_item.setImageResource(R.drawable.user_no_header);
                viewHolder.tv_common_grid_item.setText("添加");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mMyAppOnClickLister != null) {
                            mMyAppOnClickLister.onClick();
                        }
                    }
                });

            } else {

                // The icon is shown only when StringUtils.isValidate returns false for the image
                // path; the path is appended to a fixed base URL, and the default icon covers both
                // loading and failure. Otherwise the icon is hidden.
                if (!StringUtils.isValidate(homeAppBean.getImgUrl())) {
                    viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);
                    Picasso.with(context).load("https://portal.example/eea/s"+homeAppBean.getImgUrl()).placeholder(R.drawable.icon_default)
                            .error(R.drawable.icon_default).into(viewHolder.iv_common_grid_item);
                } else {
                    viewHolder.iv_common_grid_item.setVisibility(View.GONE);
                }
                // The name follows the same rule and is hidden otherwise.
                if (!StringUtils.isValidate(homeAppBean.getName())) {
                    viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
                    viewHolder.tv_common_grid_item.setText(homeAppBean.getName());
                } else {
                    viewHolder.tv_common_grid_item.setVisibility(View.GONE);
                }
                //点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (homeAppBean != null) {
                            // In mine mode a tap opens the app only under the same check that
                            // showed the label, so a tile with no shown name ignores taps.
                            if (!StringUtils.isValidate(homeAppBean.getName()))
                              MyApplication.get().clickEvent(homeAppBean,context,"");
                        }
                    }
                });
            }

        } else if (isRecommend) {
            // Recommend mode renders exactly like the mine mode's ordinary tiles; only the tap
            // guard differs.
            if (!StringUtils.isValidate(homeAppBean.getImgUrl())) {
                viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://portal.example/eea/s"+homeAppBean.getImgUrl()).placeholder(R.drawable.icon_default)
                        .error(R.drawable.icon_default).into(viewHolder.iv_common_grid_item);
            } else {
                viewHolder.iv_common_grid_item.setVisibility(View.GONE);
            }
            if (!StringUtils.isValidate(homeAppBean.getName())) {
                viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
                viewHolder.tv_common_grid_item.setText(homeAppBean.getName());
            } else {
                viewHolder.tv_common_grid_item.setVisibility(View.GONE);
            }
            //点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (homeAppBean != null) {
                        // Here a tap is passed on only when the bean's URL is non-null.
                        if (homeAppBean.getUrl()!=null)
                        MyApplication.get().clickEvent(homeAppBean,context,"");
                    }
                }
            });

        } else {
            // The default mode renders the same way as the other two.
            if (!StringUtils.isValidate(homeAppBean.getImgUrl())) {
                viewHolder.iv_common_grid_item.setVisibility(View.VISIBLE);
                Picasso.with(context).load("https://portal.example/eea/s"+homeAppBean.getImgUrl()).placeholder(R.drawable.icon_default)
                        .error(R.drawable.icon_default).into(viewHolder.iv_common_grid_item);
            } else {
                viewHolder.iv_common_grid_item.setVisibility(View.GONE);
            }
            if (!StringUtils.isValidate(homeAppBean.getName())) {
                viewHolder.tv_common_grid_item.setVisibility(View.VISIBLE);
                viewHolder.tv_common_grid_item.setText(homeAppBean.getName());
            } else {
                viewHolder.tv_common_grid_item.setVisibility(View.GONE);
            }
            //点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (homeAppBean != null) {
                        // The default mode forwards every tap without further checks.
                        MyApplication.get().clickEvent(homeAppBean,context,"");
                    }
                }
            });

        }
        return view;
    }

    /**
     * Holds the two child views found in common_grid_item.
     */
    class ViewHolder {
        ImageView iv_common_grid_item;
        TextView tv_common_grid_item;
    }

    public MyAppOnClickLister mMyAppOnClickLister;

    /**
     * Fired when the add tile is tapped; it takes no arguments.
     */
    public interface MyAppOnClickLister {
        void onClick();
    }

}
