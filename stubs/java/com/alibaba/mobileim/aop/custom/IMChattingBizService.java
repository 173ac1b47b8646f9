// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: what the chat screen offers to its UI advice.
package com.alibaba.mobileim.aop.custom;

import android.widget.EditText;

public interface IMChattingBizService {
    ChattingReplyBar getChattingReplyBar();

    interface ChattingReplyBar {
        EditText getInputEditTextView();
    }
}
