// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: the chat screen of a conversation: its messages, an input and a send button.
package com.alibaba.mobileim;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactHeadClickListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;

/** The app's advice bound to CHATTING_FRAGMENT_UI_POINTCUT, if any, shapes the screen. */
public class ChattingFragment extends Fragment implements IMChattingBizService, IMChattingBizService.ChattingReplyBar {
    private YWIMKit kit;
    private YWConversation conversation;
    private IMChattingPageUI ui;
    private String peerId;
    private String peerAppKey;
    private TextView title;
    private LinearLayout messageList;
    private ScrollView scroll;
    private EditText input;

    static ChattingFragment newInstance(String userId, String appKey, String peerId, String peerAppKey) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("appKey", appKey);
        args.putString("peerId", peerId);
        args.putString("peerAppKey", peerAppKey);
        ChattingFragment fragment = new ChattingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        kit = YWAPI.getIMKitInstance(args.getString("userId"), args.getString("appKey"));
        peerId = args.getString("peerId");
        peerAppKey = args.getString("peerAppKey");
        conversation = kit.getConversationService().createConversationIfNotExist(new IYWContact() {
            @Override
            public String getAppKey() {
                return peerAppKey;
            }

            @Override
            public String getUserId() {
                return peerId;
            }

            @Override
            public String getAvatarPath() {
                return null;
            }

            @Override
            public String getShowName() {
                return null;
            }
        });
        ui = (IMChattingPageUI) AdviceBinder.newAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT);
        if (ui != null) {
            ui.init(this, conversation);
        }

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        View customTitle = ui == null ? null : ui.getCustomTitleView(this, getActivity(), inflater, conversation);
        if (customTitle != null) {
            root.addView(customTitle);
        }
        title = new TextView(getActivity());
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(10), 0, dp(10));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IYWContactHeadClickListener listener = kit.contacts().headClickListener;
                if (listener != null) {
                    listener.onUserHeadClick(ChattingFragment.this, conversation, peerId, peerAppKey, true);
                }
            }
        });
        if (ui != null && ui.needHideTitleView(this, conversation)) {
            title.setVisibility(View.GONE);
        }
        root.addView(title);
        scroll = new ScrollView(getActivity());
        messageList = new LinearLayout(getActivity());
        messageList.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout replyBar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        replyBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(getActivity());
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        replyBar.addView(send);
        if (ui != null && ui.needHideChattingReplyBar()) {
            replyBar.setVisibility(View.GONE);
        }
        root.addView(replyBar);
        if (ui != null) {
            int background = ui.getChattingBackgroundResId();
            if (background != 0) {
                root.setBackgroundResource(background);
            }
            ui.onInitFinished(this);
        }
        showTitle();
        showMessages();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        kit.contacts().openChats.add(this);
    }

    @Override
    public void onStop() {
        kit.contacts().openChats.remove(this);
        super.onStop();
    }

    @Override
    public ChattingReplyBar getChattingReplyBar() {
        return this;
    }

    @Override
    public EditText getInputEditTextView() {
        return input;
    }

    /** Sends the typed text; an empty input sends nothing. */
    private void send() {
        String text = input.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        input.setText("");
        conversation.getMessageSender().sendMessage(YWMessageChannel.createTextMessage(text), 3000, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int code, String info) {
            }
        });
        showMessages();
    }

    void onProfileUpdate(String userId, String appKey) {
        if (userId.equals(peerId)) {
            showTitle();
            showMessages();
        }
    }

    private void showTitle() {
        title.setText(kit.contacts().showName(peerId, peerAppKey));
    }

    /** Mine on the right, the contact's on the left, each with its sender's name. */
    private void showMessages() {
        messageList.removeAllViews();
        String peerName = kit.contacts().showName(peerId, peerAppKey);
        for (YWMessage message : conversation.getMessages()) {
            boolean mine = kit.userId.equals(message.getAuthorUserId());
            TextView item = new TextView(getActivity());
            item.setText((mine ? "我" : peerName) + ": " + message.getContent());
            item.setGravity(mine ? Gravity.END : Gravity.START);
            item.setPadding(dp(12), dp(6), dp(12), dp(6));
            int background = ui == null ? 0 : ui.getMsgBackgroundResId(conversation, message, mine);
            if (background != 0) {
                item.setBackgroundResource(background);
            }
            messageList.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
