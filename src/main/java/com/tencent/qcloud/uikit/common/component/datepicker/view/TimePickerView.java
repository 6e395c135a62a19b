/*
 * Builds the picker from a layout, wires the cancel and submit buttons to onClick, and reports the
 * combined date and time through two listeners: the change listener on every spinner move, and the
 * select listener on submit. Both reports go through getTime, which reads the spinners' current
 * values. The mode chosen at construction fixes how show and dismiss work: either a Dialog, or the
 * root view added to and removed from the activity's content frame.
 */
package com.tencent.qcloud.uikit.common.component.datepicker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.tencent.qcloud.uikit.R;
import com.tencent.qcloud.uikit.common.component.datepicker.listener.OnTimeSelectChangeListener;
import com.tencent.qcloud.uikit.common.component.datepicker.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A date and time picker on Android's own spinners, shown in a dialog or over the activity.
 * Android's pickers have no seconds: the chosen time has 0 seconds.
 */
public class TimePickerView implements View.OnClickListener {
    private final Context context;
    private final OnTimeSelectListener selectListener;
    private final OnTimeSelectChangeListener changeListener;
    private final ViewGroup rootView;
    private final ViewGroup container;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private Dialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener selectListener, OnTimeSelectChangeListener changeListener,
                          int textSize, int cancelColor, int submitColor, boolean[] type, boolean isDialog) {
        this.context = context;
        this.selectListener = selectListener;
        this.changeListener = changeListener;
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
        container = rootView.findViewById(R.id.content_container);
        Button cancel = rootView.findViewById(R.id.btnCancel);
        Button submit = rootView.findViewById(R.id.btnSubmit);
        cancel.setTextColor(cancelColor);
        submit.setTextColor(submitColor);
        cancel.setTextSize(textSize);
        submit.setTextSize(textSize);
        cancel.setOnClickListener(this);
        submit.setOnClickListener(this);
        datePicker = rootView.findViewById(R.id.datePicker);
        timePicker = rootView.findViewById(R.id.timePicker);
        // Hiding a spinner doesn't take it out of getTime: a hidden date spinner still supplies
        // the date it is initialised with below, which is today.
        datePicker.setVisibility(type[0] || type[1] || type[2] ? View.VISIBLE : View.GONE);
        timePicker.setVisibility(type[3] || type[4] ? View.VISIBLE : View.GONE);
        // Hours are shown as 0 to 23, with no AM/PM choice.
        timePicker.setIs24HourView(true);
        Calendar now = Calendar.getInstance();
        // Starts at today. Calendar.MONTH and DatePicker both count months from 0, so the value
        // passes straight through; January is 0 in both.
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        timeChanged();
                    }
                });
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hour, int minute) {
                timeChanged();
            }
        });
        if (isDialog) {
            dialog = new Dialog(context);
            dialog.setContentView(rootView);
        }
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void show() {
        // Without a dialog, the context must be an Activity; the root view is added last to its
        // content frame, so it draws above the existing views.
        if (dialog != null) {
            dialog.show();
        } else {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(rootView);
        }
    }

    private void dismiss() {
        // Without a dialog, the view is removed from the parent that show added it to.
        if (dialog != null) {
            dialog.dismiss();
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        // Seconds are set to 0 here and milliseconds to 0 below, so two reads of unchanged
        // spinners give equal Dates; Calendar.getInstance alone would keep the current
        // milliseconds.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    private void timeChanged() {
        // Skipped when no change listener was set.
        if (changeListener != null) {
            changeListener.onTimeSelectChanged(getTime());
        }
    }

    @Override
    public void onClick(View v) {
        // Submit reports the time before closing; cancel only closes, so the select listener never
        // hears of a cancel.
        if (v.getId() == R.id.btnSubmit) {
            selectListener.onTimeSelect(getTime(), v);
        }
        dismiss();
    }
}
