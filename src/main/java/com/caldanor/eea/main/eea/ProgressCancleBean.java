/*
 * Holds the parsed reply of the cancel request: a list of ResultBean entries, each carrying the
 * isCancel string that EeaProgressDetailActivity checks. FastJsonUtils fills it through the
 * setter. It can also pass through a Parcel: writeToParcel writes the list, and CREATOR rebuilds
 * it through the protected constructor, which reads the list back.
 */
package com.caldanor.eea.main.eea;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldanor.eea.base.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgressCancleBean extends BaseBean implements Parcelable {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each ResultBean is written by its runtime type, which here is a Serializable value.
        dest.writeList(this.result);
    }

    public ProgressCancleBean() {
    }

    protected ProgressCancleBean(Parcel in) {
        // A fresh list is created before readList fills it, so an unparcelled bean never has a
        // null result.
        this.result = new ArrayList<ResultBean>();
        in.readList(this.result, ResultBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProgressCancleBean> CREATOR = new Parcelable.Creator<ProgressCancleBean>() {
        @Override
        public ProgressCancleBean createFromParcel(Parcel source) {
            return new ProgressCancleBean(source);
        }

        @Override
        public ProgressCancleBean[] newArray(int size) {
            return new ProgressCancleBean[size];
        }
    };

    public static class ResultBean implements Serializable {

        private String isCancel;

        public String getIsCancel() {
            return isCancel;
        }

        public void setIsCancel(String isCancel) {
            this.isCancel = isCancel;
        }
    }
}
