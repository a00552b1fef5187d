/*
 * Stand-in for the AMap search SDK (com.amap.api.services), not the real SDK: a place-tips
 * query: the keyword, the city (a name such as 青岛 / 青岛市, a city code such as 370200, or a
 * district adcode such as 370202) and whether only that city's places may be given.
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword == null ? "" : keyword.trim();
        this.city = city == null ? "" : city.trim();
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
