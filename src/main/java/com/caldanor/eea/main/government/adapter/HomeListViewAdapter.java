package com.caldanor.eea.main.government.adapter;

/**
 * The older home page list adapter; only declared as a field type, HomeLinearLayout draws the
 * modules now.
 */
public class HomeListViewAdapter {
}
