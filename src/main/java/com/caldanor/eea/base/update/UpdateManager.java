/*
 * Holds a Context passed at construction and exposes no other behaviour.
 */
package com.caldanor.eea.base.update;

import android.content.Context;

public class UpdateManager {

    private Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }
}
