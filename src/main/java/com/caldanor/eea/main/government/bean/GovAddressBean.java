package com.caldanor.eea.main.government.bean;

/**
 * A government office as HallDetailActivity shows it for the "gov" type (/hall/{id}): the same
 * fields as a hall - name, distance, address, phone, opening hours, position and whether the user
 * has added it to the favourites.
 */
public class GovAddressBean extends HallDetailBean {
}
