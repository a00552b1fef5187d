/*
 * Shows a non-cancelable AlertDialog whose window content is replaced by a custom layout with a
 * title, a message and submit, other and cancel buttons. The constructor shows it at once and
 * caches the child views, so every setter edits an already visible dialog. Setters fill in text
 * and give each button a label, visibility and click listener; closing depends on a caller
 * invoking dismiss().
 */
package com.caldanor.eea.base.update;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.caldanor.eea.R;

public class CommonDialog {

    AlertDialog alertDialog;

    TextView titleView;

    TextView messageView;

    Button common_dialog_btn_submit;

    Button common_dialog_btn_other;

    Button common_dialog_btn_cancel;

    View.OnClickListener submitListener;

    View.OnClickListener cancelListener;

    Context context;

    public CommonDialog(Context context,boolean isAlertType){
        this.context = context;

        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // When isAlertType is true, the window type is switched to a system alert before show(),
        // so the dialog can appear above other apps' windows.
        if(isAlertType){
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // show() runs before setContentView because the AlertDialog installs its own layout when
        // first shown, which would replace a layout set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        //设置布局文件
        window.setContentView(R.layout.alert_dialog_common_layout);
        //通过Window设置宽高
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        // Assigning flags replaces every existing window flag, leaving only background dimming.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
        //根据id在布局中找到控件对象
        titleView = (TextView) window.findViewById(R.id.common_dialog_title);
        messageView = (TextView) window.findViewById(R.id.common_dialog_content);
        common_dialog_btn_submit = (Button) window.findViewById(R.id.common_dialog_btn_submit);
        common_dialog_btn_other = (Button) window.findViewById(R.id.common_dialog_btn_other);
        common_dialog_btn_cancel = (Button) window.findViewById(R.id.common_dialog_btn_cancel);
    }

    /**
     * 设置提示框标题
     * @param titleResId
     */
    public void setTitle(int titleResId){
        titleView.setText(titleResId);
    }

    /**
     * 设置提示框标题
     * @param title
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * 设置提示框内容
     * @param contentResId
     */
    public void setMessage(int contentResId){
        messageView.setText(contentResId);
    }

    /**
     * 设置提示框内容
     * @param content
     */
    public void setMessage(String content){
        messageView.setText(content);
    }

    /**
     * A button keeps whatever visibility the layout gives it until its setter makes it visible.
     */
    public void setSubmitButton(String info,View.OnClickListener singleListener ){
        submitListener = singleListener;
        common_dialog_btn_submit.setText(info);
        common_dialog_btn_submit.setVisibility(View.VISIBLE);
        common_dialog_btn_submit.setOnClickListener(singleListener);
    }

    public void setOtherButton(String info,View.OnClickListener otherListener){
        common_dialog_btn_other.setText(info);
        common_dialog_btn_other.setVisibility(View.VISIBLE);
        common_dialog_btn_other.setOnClickListener(otherListener);
    }

    public void setCancelButton(String info,View.OnClickListener singleListener){
        cancelListener = singleListener;
        common_dialog_btn_cancel.setText(info);
        common_dialog_btn_cancel.setVisibility(View.VISIBLE);
        common_dialog_btn_cancel.setOnClickListener(singleListener);
    }

    /**
     * This is the only way to close the dialog, since touch-outside and back-press cancellation
     * are disabled.
     */
    public void dismiss(){
        alertDialog.dismiss();
    }
}
