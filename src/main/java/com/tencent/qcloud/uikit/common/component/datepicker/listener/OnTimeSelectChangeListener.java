/*
 * Receives the picker's time each time the date or time spinners change.
 */
package com.tencent.qcloud.uikit.common.component.datepicker.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
