package com.caldanor.eea.main.user.bean;

import com.caldanor.eea.main.government.bean.HomeAppBean;

/**
 * A recommended app of the user centre: the app entry with its name and icon.
 */
public class RecommendAppsBean extends HomeAppBean {
}
