package com.caldanor.eea.main.government.bean;

/**
 * A banner of the government pages; only declared as a list's element type.
 */
public class GovBannerBean {
}
