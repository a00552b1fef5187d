/*
 * Gives the news home its tab pager by handing the fragment and title lists unchanged to the
 * consult board's tab adapter, which does all the paging; nothing is overridden here.
 */
package com.caldanor.eea.main.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.caldanor.eea.main.government.adapter.GovConsultTabAdapter;

import java.util.ArrayList;

/**
 * 新闻首页的标签页: 要闻、图解、专题三个列表, 标题与页面一一对应 (the consult board's tab adapter)
 */
public class HomeMsgAdapter extends GovConsultTabAdapter {
    public HomeMsgAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm, fragments, titles);
    }
}
