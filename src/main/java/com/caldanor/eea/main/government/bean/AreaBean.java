package com.caldanor.eea.main.government.bean;

/**
 * 区域列表: the open areas and the closed ones, in the shape of the city list.
 */
public class AreaBean extends CityBean {
}
