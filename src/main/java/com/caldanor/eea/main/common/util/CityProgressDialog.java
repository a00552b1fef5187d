package com.caldanor.eea.main.common.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 定位城市时的等待框. MainActivity only declares a field of this type.
 */
public class CityProgressDialog extends ProgressDialog {

    public CityProgressDialog(Context context) {
        super(context);
    }
}
