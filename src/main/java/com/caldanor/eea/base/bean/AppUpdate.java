/*
 * Version-update record that can be passed between Android components as a Parcelable. The Parcel
 * constructor reads the five strings in the same order writeToParcel writes them: version,
 * buildNo, url, note, apkName. Adding or reordering a field means changing both methods together.
 */
package com.caldanor.eea.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 版本更新信息 (/app/version). apkName 由客户端按下载地址的最后一段设置.
 */
public class AppUpdate implements Parcelable {
    private String version;
    private String buildNo;
    private String url;
    private String note;
    private String apkName;

    public AppUpdate() {
    }

    /**
     * Fields are read by position, so a mismatch with writeToParcel shifts values into the wrong
     * fields instead of failing.
     */
    protected AppUpdate(Parcel in) {
        version = in.readString();
        buildNo = in.readString();
        url = in.readString();
        note = in.readString();
        apkName = in.readString();
    }

    /**
     * Parcelable needs this creator so Android can rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Creator<AppUpdate> CREATOR = new Creator<AppUpdate>() {
        @Override
        public AppUpdate createFromParcel(Parcel in) {
            return new AppUpdate(in);
        }

        @Override
        public AppUpdate[] newArray(int size) {
            return new AppUpdate[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are needed.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(buildNo);
        dest.writeString(url);
        dest.writeString(note);
        dest.writeString(apkName);
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(String buildNo) {
        this.buildNo = buildNo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }
}
