/*
 * Builds a bottom sheet for choosing an avatar source. The constructor inflates the layout, wires
 * the buttons and sets size, focus and backdrop; the caller still has to show the window. Both
 * photo buttons share the caller's listener, so that listener must tell them apart by the clicked
 * view.
 */
package com.caldanor.eea.main.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldanor.eea.R;

/**
 * 选择头像来源的底部弹窗: 拍照(btn_take_photo)或从相册选择(btn_pick_photo), 两者交给调用方的
 * 监听处理; 取消和点击面板以上的区域只关闭弹窗。
 */
public class PhotoPopupWindow extends PopupWindow {
    private View photoMenu;
    private Button btn_take_photo, btn_pick_photo, btn_cancel;

    public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        photoMenu = inflater.inflate(R.layout.user_photo_popup_window, null);
        btn_take_photo = (Button) photoMenu.findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) photoMenu.findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) photoMenu.findViewById(R.id.btn_photo_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_take_photo.setOnClickListener(itemsOnClick);
        btn_pick_photo.setOnClickListener(itemsOnClick);
        this.setContentView(photoMenu);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // Focusable, so the window receives key events, including back.
        this.setFocusable(true);
        // 半透明黑色背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        photoMenu.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // 在面板上边缘以上松开时关闭弹窗
                int height = photoMenu.findViewById(R.id.photo_pop).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims every touch, so this listener sees the whole gesture
                // through ACTION_UP.
                return true;
            }
        });
    }
}
