package com.caldanor.eea.main.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One group of the home search: its type ("news" or "app"), how many matched in all, and the
 * entries sent.
 */
public class SearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private int count;
    private List<SearchValue> value = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SearchValue> getValue() {
        return value;
    }

    public void setValue(List<SearchValue> value) {
        this.value = value;
    }
}
