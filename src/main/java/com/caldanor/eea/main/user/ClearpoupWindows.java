/*
 * Builds a full-width popup from the clear_data layout that shows the text passed as cache_size
 * with confirm and cancel buttons, both reporting to one listener supplied by the caller. A second
 * constructor also shows a checkbox, forwards its check changes and relabels the confirm button.
 * Lifting a finger above the popup's content area dismisses it.
 */
package com.caldanor.eea.main.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.eea.R;
import com.caldanor.eea.base.utils.CommomUtils;

public class ClearpoupWindows extends  PopupWindow  {

    private TextView tv_clear,tv_clear_ok,tv_clear_cancel;

    private View ClearData;
    private CheckBox cb_web;

    public ClearpoupWindows(Activity context, View.OnClickListener itemsOnClick,String cache_size){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ClearData = inflater.inflate(R.layout.clear_data, null);
        initView(context, itemsOnClick, cache_size);
    }

    /**
     * initView must run first because it finds the checkbox and confirm button; the lines after it
     * undo the GONE that initView sets.
     */
    public ClearpoupWindows(Activity context, View.OnClickListener itemsOnClick, String cache_size,CompoundButton.OnCheckedChangeListener changeListener){
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ClearData = inflater.inflate(R.layout.clear_data, null);

        initView(context, itemsOnClick, cache_size);

        cb_web.setVisibility(View.VISIBLE);
        cb_web.setOnCheckedChangeListener(changeListener);
        tv_clear_ok.setText(context.getString(R.string.go_set)+"");
    }

    private void initView(Activity context, View.OnClickListener itemsOnClick, String cache_size) {
        tv_clear=(TextView)ClearData. findViewById(R.id.tv_clear);
        cb_web = (CheckBox) ClearData.findViewById(R.id.cb_web);
        cb_web.setVisibility(View.GONE);
        tv_clear_ok=(TextView)ClearData.findViewById(R.id.tv_clear_ok);
        tv_clear_cancel=(TextView)ClearData.findViewById(R.id.tv_clear_cancel);

        tv_clear.setText(cache_size);
        // Both buttons share the caller's listener, so the caller must tell them apart by view ID
        // and dismiss the popup itself.
        tv_clear_ok.setOnClickListener(itemsOnClick);
        tv_clear_cancel.setOnClickListener(itemsOnClick);
        setContentView(ClearData);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(CommomUtils.getScreenW(context));
        // 点击弹窗内容区域以上的位置时关闭弹窗
        ClearData.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Compares the touch's y in the root view with the top of the clear_pop view, e.g.
                // top 400 and release at y 250 dismisses. Returning true consumes every touch
                // reaching the root, including those that do not dismiss.
                int height = ClearData.findViewById(R.id.clear_pop).getTop();
                int y=(int) event.getY();
                if(event.getAction()== MotionEvent.ACTION_UP&&y<height){
                    dismiss();
                }
                return true;
            }
        });
    }
}
