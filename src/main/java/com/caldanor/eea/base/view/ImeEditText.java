/*
 * EditText that tells a listener about the back key before the input method handles it, and still
 * passes the key on unchanged.
 */
package com.caldanor.eea.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * 输入法弹出时可收到返回键的 EditText
 */
public class ImeEditText extends EditText {

    private onKeyPreImeLinster listener;

    public ImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyPreImeLister(onKeyPreImeLinster listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme runs for each key event, so one back press can notify the listener for both
        // its down and its up event.
        if (keyCode == KeyEvent.KEYCODE_BACK && listener != null) {
            listener.myonkeyPreIme(keyCode, event);
        }
        // The super call runs either way, so the IME still gets the key and closes as usual.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface onKeyPreImeLinster {
        void myonkeyPreIme(int keyCode, KeyEvent event);
    }
}
