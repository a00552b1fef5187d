/*
 * Carries a list of HollyBean results between components as a Parcelable: writeToParcel writes
 * only the list, and the Parcel constructor, reached through CREATOR, reads it back in the same
 * order.
 */
package com.caldanor.eea.main.holly;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldanor.eea.base.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class HollyBeanList extends BaseBean implements Parcelable {

    private List<HollyBean> result = new ArrayList<>();

    public HollyBeanList() {

    }

    protected HollyBeanList(Parcel in) {
        // readList fills an existing list, so a fresh one is created first and filled using
        // HollyBean's class loader.
        result = new ArrayList<>();
        in.readList(result, HollyBean.class.getClassLoader());

    }

    public static final Creator<HollyBeanList> CREATOR = new Creator<HollyBeanList>() {
        @Override
        public HollyBeanList createFromParcel(Parcel in) {
            return new HollyBeanList(in);
        }

        @Override
        public HollyBeanList[] newArray(int size) {
            return new HollyBeanList[size];
        }
    };

    public List<HollyBean> getResult() {
        return result;
    }

    public void setResult(List<HollyBean> result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor; any field added here has to be read there
        // in the same position.
        dest.writeList(result);
    }
}
