/*
 * View callbacks for recognizer result text, tips and enabled state.
 */
package com.tencent.qcloud.uikit.common.component.audio;

public interface MainView {
    void setRecognizerResultText(String text);

    void setEnable(boolean enable);

    void showTip(String tip);
}
