/*
 * Gives an ExpandableListView the same pull-to-refresh and load-more behaviour as XListView by
 * passing its touch, scroll and control calls to a shared PullHelper. The header is attached when
 * the view is built and the footer just before the adapter or load-more setting, so both surround
 * the groups.
 */
package com.caldanor.eea.base.view.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 支持下拉刷新和上拉加载更多的 ExpandableListView, 头部显示最近更新时间
 */
public class XExpandableListView extends ExpandableListView {

    private PullHelper helper;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        helper = new PullHelper(this);
        // Added as a non-selectable header, so the refresh header is the first list row and cannot
        // be clicked.
        addHeaderView(helper.header, null, false);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The footer must be in place before the adapter is set, so it is added here first.
        helper.addFooterOnce();
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        helper.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        // Adding the footer here lets load-more be switched on before any adapter exists.
        helper.addFooterOnce();
        helper.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        helper.stopRefresh();
    }

    public void stopLoadMore() {
        helper.stopLoadMore();
    }

    public void setRefreshTime(String time) {
        helper.setRefreshTime(time);
    }

    public void setXListViewListener(XListView.IXListViewListener listener) {
        helper.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper resizes the header or footer first. The list still gets every event, so
        // normal scrolling and clicks keep working.
        helper.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Drives the header or footer animation on each frame the Scroller is running.
        helper.computeScroll();
        super.computeScroll();
    }

    /**
     * 下拉刷新和加载更多的回调, 与 XListView 的相同
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }
}
