/*
 * Small working replacement for the Android-PickerView library (com.bigkoo.pickerview), not the
 * library itself: a date picker, written from the app's calls. show() opens a dialog at the
 * bottom of the screen with three NumberPickers - year (within setRange), month, day (the days
 * of the chosen month) - set to setTime's date, and two buttons, 取消 and 确定; 确定 closes the
 * dialog and calls OnTimeSelectListener.onTimeSelect with that day at 00:00. setCyclic makes
 * the wheels wrap around. For tests: the pickers carry the tags "year", "month", "day" and the
 * buttons "cancel", "submit" (ShadowDialog.getLatestDialog()).
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    /** What the wheels pick; the app uses year-month-day. */
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context context;
    private int startYear = 1900;
    private int endYear = 2100;
    private final Calendar time = Calendar.getInstance();
    private boolean cyclic = true;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        this.context = context;
    }

    /** The first and last year offered. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** The date the wheels show when opened. */
    public void setTime(Date date) {
        time.setTime(date == null ? new Date() : date);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTag("cancel");
        Button submit = new Button(context);
        submit.setText("确定");
        submit.setTag("submit");
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(cancel, half);
        buttons.addView(submit, new LinearLayout.LayoutParams(half));
        root.addView(buttons);

        LinearLayout wheels = new LinearLayout(context);
        final NumberPicker year = wheel("year", Math.min(startYear, endYear), Math.max(startYear, endYear));
        final NumberPicker month = wheel("month", 1, 12);
        final NumberPicker day = wheel("day", 1, 31);
        year.setValue(Math.max(year.getMinValue(), Math.min(year.getMaxValue(), time.get(Calendar.YEAR))));
        month.setValue(time.get(Calendar.MONTH) + 1);
        fitDays(year, month, day);
        day.setValue(Math.min(time.get(Calendar.DAY_OF_MONTH), day.getMaxValue()));
        NumberPicker.OnValueChangeListener refit = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays(year, month, day);
            }
        };
        year.setOnValueChangedListener(refit);
        month.setOnValueChangedListener(refit);
        for (NumberPicker p : new NumberPicker[]{year, month, day}) {
            wheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheels);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fitDays(year, month, day);
                Calendar c = Calendar.getInstance();
                c.clear();
                c.set(year.getValue(), month.getValue() - 1, day.getValue(), 0, 0, 0);
                time.setTime(c.getTime());
                dialog.dismiss();
                if (listener != null) listener.onTimeSelect(c.getTime());
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private NumberPicker wheel(String tag, int min, int max) {
        NumberPicker p = new NumberPicker(context);
        p.setTag(tag);
        p.setMinValue(min);
        p.setMaxValue(max);
        p.setWrapSelectorWheel(cyclic);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return p;
    }

    /** The day wheel offers the days of the chosen month. */
    private void fitDays(NumberPicker year, NumberPicker month, NumberPicker day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
        day.setWrapSelectorWheel(cyclic);
    }
}
