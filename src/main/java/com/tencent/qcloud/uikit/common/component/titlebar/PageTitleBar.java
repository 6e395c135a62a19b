/*
 * Inflates the title bar layout into itself and exposes three controls: the title text, a click
 * listener on the left control, and the right icon, which callers configure directly.
 */
package com.tencent.qcloud.uikit.common.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.R;

/**
 * A page's title bar: a back control on the left, the title and an icon on the right.
 */
public class PageTitleBar extends LinearLayout {
    public enum POSITION {
        CENTER
    }

    private TextView leftGroup;
    private TextView centerTitle;
    private ImageView rightIcon;

    public PageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.page_title_bar, this);
        leftGroup = findViewById(R.id.page_title_left);
        centerTitle = findViewById(R.id.page_title);
        rightIcon = findViewById(R.id.page_title_right_icon);
    }

    public void setTitle(String title, POSITION position) {
        centerTitle.setText(title);
    }

    public ImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * Only the left control gets a listener here; callers set the right icon's image and click
     * through getRightIcon.
     */
    public void setLeftClick(View.OnClickListener listener) {
        leftGroup.setOnClickListener(listener);
    }
}
