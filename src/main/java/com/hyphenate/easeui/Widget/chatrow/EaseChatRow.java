package com.hyphenate.easeui.Widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

/** The view of one message row, as a custom row provider supplies it. */
public abstract class EaseChatRow extends LinearLayout {

    public EaseChatRow(Context context) {
        super(context);
    }
}
