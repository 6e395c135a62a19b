/*
 * Fluent builder: each setter stores one option and returns the builder, and build passes them all
 * to a new TimePickerView. Settings made after build don't reach a view that was already built.
 */
package com.tencent.qcloud.uikit.common.component.datepicker.builder;

import android.content.Context;

import com.tencent.qcloud.uikit.common.component.datepicker.listener.OnTimeSelectChangeListener;
import com.tencent.qcloud.uikit.common.component.datepicker.listener.OnTimeSelectListener;
import com.tencent.qcloud.uikit.common.component.datepicker.view.TimePickerView;

/**
 * Collects the options of a TimePickerView.
 */
public class TimePickerBuilder {
    private Context context;
    private OnTimeSelectListener selectListener;
    private OnTimeSelectChangeListener changeListener;
    /**
     * In sp, since the view passes it to TextView.setTextSize.
     */
    private int textSize = 16;
    private int cancelColor;
    private int submitColor;
    /**
     * Entries 0 to 2 control the date spinners and entries 3 and 4 the time spinner; by default
     * both are shown.
     */
    private boolean[] type = {true, true, true, true, true, true};
    private boolean dialog;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public TimePickerBuilder setContentTextSize(int size) {
        textSize = size;
        return this;
    }

    public TimePickerBuilder setCancelColor(int color) {
        cancelColor = color;
        return this;
    }

    public TimePickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    /**
     * Which of year, month, day, hour, minute and second are shown.
     */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    /**
     * True puts the picker in its own Dialog. False adds it over the activity's content, which
     * requires the context to be an Activity.
     */
    public TimePickerBuilder isDialog(boolean dialog) {
        this.dialog = dialog;
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, selectListener, changeListener, textSize, cancelColor, submitColor, type, dialog);
    }
}
