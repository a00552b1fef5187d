/*
 * Popup for picking a sex with two radio buttons, one of which is preselected from the passed
 * string. The caller's listener receives clicks on both radio buttons and on OK, so it decides
 * which choice is kept, while cancel only dismisses. The window spans the screen width over a
 * translucent background and closes when a touch is released above the sex_pop panel.
 */
package com.caldanor.eea.main.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.caldanor.eea.R;

public class SexPickWindows extends PopupWindow {
    private View SexMenu;
    private TextView but_cancel,but_OK;
    private RadioButton rbut_man,rbut_woman;

	public SexPickWindows(Activity context, View.OnClickListener itemsOnClick,String sex) {
    	super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the width and height set below on the popup decide its
        // size.
        SexMenu = inflater.inflate(R.layout.sex_pick_windows, null);
        rbut_man = (RadioButton) SexMenu.findViewById(R.id.rbut_man);
        rbut_woman=(RadioButton) SexMenu.findViewById(R.id.rbut_woman);
        but_OK=(TextView) SexMenu.findViewById(R.id.but_ok);
        but_cancel=(TextView) SexMenu.findViewById(R.id.but_cancel);
        but_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dismiss();
            }
       });        
        rbut_man.setOnClickListener(itemsOnClick);
        rbut_woman.setOnClickListener(itemsOnClick);
        // Only the exact strings 男 and 女 preselect a button; any other value, including null,
        // leaves both unchecked.
        if("男".equals(sex)){
        	rbut_man.setChecked(true);
        }else if("女".equals(sex)){
        	rbut_woman.setChecked(true);
        }
        but_OK.setOnClickListener(itemsOnClick);        
        // 设置SexPickWindows的View
        this.setContentView(SexMenu);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        
    	SexMenu.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	
                // The panel's top edge inside the root is the boundary. If the panel starts at y
                // 300, a release at y 100 lies in the dimmed area and dismisses the popup.
                // Returning true consumes every touch on the root.
                int height = SexMenu.findViewById(R.id.sex_pop).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                    	dismiss();
                    }
                }				
                return true;
            }
       });
	}
}
