/*
 * Customises the IM SDK's chat page by overriding hooks of IMChattingPageUI. Image messages are
 * masked into left or right bubble shapes. The default title bar is hidden and replaced by an
 * inflated toolbar. The chat background and input text colour are also set. getCustomTitleView
 * stores the hosting Activity in the context field and tints the status bar on API 19 and above.
 * Most remaining hooks return 0, false or null, or do nothing, and CustomSampleHelper binds the
 * class to the chatting-fragment pointcut.
 */
package com.caldelix.mangrove.im;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.YWIMImageUtils;
import com.caldelix.mangrove.R;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.utils.SystemStatusManager;

public class ChattingUICustomSample extends IMChattingPageUI {

    /**
     * Hosting activity, null until getCustomTitleView casts and stores the context it receives.
     */
    Activity context = null;

    public ChattingUICustomSample(Pointcut pointcut) {
        super(pointcut);
    }


    @Override
    public int getMsgBackgroundResId(YWConversation conversation, YWMessage message,
                                     boolean isMyMsg) {
        return super.getMsgBackgroundResId(conversation, message, isMyMsg);
    }

    // 修改为true ，可以调用processBitmapOfLeftImageMsg和processBitmapOfRightImageMsg方法，自定义图片气泡
    @Override
    public boolean needRoundChattingImage() {
        return true;
    }

    @Override
    public float getRoundRadiusDps() {
        return 2f;
    }

    @Override
    public int getCustomTextColor(YWConversation conversation, boolean isMyMsg,
                                  int type) {
        // The caller's isMyMsg and type are ignored, so the colour is always looked up as the
        // user's own message of type 2.
        isMyMsg = true;
        return super.getCustomTextColor(conversation, isMyMsg, 2);
    }


    // 修改输入框字体颜色，代码如下：
    @Override
    public void onInitFinished(IMChattingBizService chattingBizService) {
        // Sets the reply bar's input text to black before handing on to the default init-finished
        // handling.
        chattingBizService.getChattingReplyBar().getInputEditTextView()
                .setTextColor(Color.parseColor("#000000"));
        super.onInitFinished(chattingBizService);
    }

    // 聊天界面背景色
    @Override
    public int getChattingBackgroundResId() {
        return R.color.half_white_25;
    }

    @Override
    public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
        // Masks the photo into the left bubble: a transparent ARGB_8888 canvas the size of the
        // photo gets the stretched bubble, and the photo is then drawn over it.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap template = YWIMImageUtils.getFromCacheOrDecodeResource(R.drawable.left_bubble);
        // The template's nine-patch chunk lets the bubble stretch to any photo size while its
        // fixed regions keep their shape.
        NinePatch ninePatch = new NinePatch(template, template
                .getNinePatchChunk(), null);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect dstRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        ninePatch.draw(canvas, new RectF(0, 0, bitmap.getWidth(), bitmap
                .getHeight()));
        canvas.drawARGB(0, 0, 0, 0);
        // SRC_ATOP keeps the destination alpha, so the photo shows only where the bubble is opaque
        // and the area outside stays transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, dstRect, dstRect, paint);

        return output;
    }

    @Override
    public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
        // Same masking as the left-side version, using the right-hand bubble template.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap template = YWIMImageUtils
                .getFromCacheOrDecodeResource(R.drawable.right_bubble);
        NinePatch ninePatch = new NinePatch(template, template
                .getNinePatchChunk(), null);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect dstRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        ninePatch.draw(canvas, new RectF(0, 0, bitmap.getWidth(), bitmap
                .getHeight()));
        canvas.drawARGB(0, 0, 0, 0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, dstRect, dstRect, paint);

        return output;
    }

    @Override
    public boolean needHideTitleView(Fragment fragment, YWConversation conversation) {
        // Returns true for every conversation; getCustomTitleView supplies the toolbar layout that
        // goes with it.
        return true;
    }

    @Override
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater,
                                   YWConversation conversation) {
        // The cast requires an Activity; any other Context type throws ClassCastException. The
        // status-bar helpers below act on this stored activity.
        this.context = (Activity) context;
        // Tints the status bar with the title colour on API 19 and above before the toolbar is
        // inflated.
        setTranslucentStatus(R.color.title_bg, this.context);
        // The new RelativeLayout serves only as a parent so the layout's params resolve;
        // attachToRoot false returns the view unattached.
        return inflater.inflate(R.layout.toolbar_actionbar, new RelativeLayout(
                context), false);
    }

    @Override
    public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage message) {
        return false;
    }

    @Override
    public String getImageSavePath(Fragment fragment, YWMessage message) {
        // Side effect: each call points the shared Ioc config's cache path at mangrove/img on
        // external storage. Returning null supplies no path from this hook.
        Ioc.getIoc().getConfig().setCachePath(Environment.getExternalStorageDirectory().getAbsolutePath()+"/mangrove/img");
        return null;
    }

    /**
     * 默认头像资源
     *
     * @return
     */
    @Override
    public int getDefaultHeadImageResId() {
        // 0 is never a valid Android resource id, so no custom default head image is supplied.
        return 0;
    }

    /**
     * 是否使用圆角矩形显示头像
     *
     * @return true，使用圆角矩形显示；false,使用圆形显示
     */
    @Override
    public boolean isNeedRoundRectHead() {
        return false;
    }

    /**
     * 圆角矩形显示头像时的圆角半径
     *
     * @return
     */
    @Override
    public int getRoundRectRadius() {
        return 0;
    }

    @Override
    public View getChattingFragmentCustomViewAdvice(Fragment fragment, Intent intent) {
        // Null together with false from isUseChattingCustomViewAdvice means no custom view is
        // supplied.
        return null;
    }

    @Override
    public boolean isUseChattingCustomViewAdvice(Fragment fragment, Intent intent) {
        return false;
    }

    @Override
    public void modifyRightItemParentViewAfterSetValue(YWMessage message,
                                                       RelativeLayout rootFrameLayout,
                                                       Fragment fragment, YWConversation conversation) {

    }

    @Override
    public void modifyLeftItemParentViewAfterSetValue(YWMessage message,
                                                      RelativeLayout rootFrameLayout,
                                                      Fragment fragment, YWConversation conversation) {

    }

    @Override
    public boolean needHideChattingReplyBar() {

        return false;
    }

    @Override
    public boolean needHideFaceView() {

        return false;
    }

    @Override
    public boolean needHideVoiceView() {
        return false;
    }



    /**
     * This hook and the colour and background hooks down to getKeyboardViewBgResId all return 0,
     * which is never a valid resource id.
     */
    @Override
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    @Override
    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    @Override
    public int getCustomRightTextColorId() {

        return 0;
    }

    @Override
    public int getCustomLeftTextColorId() {
        return 0;
    }

    @Override
    public int getCustomRightLinkTextColorId() {
        return 0;
    }

    @Override
    public int getCustomLeftLinkTextColorId() {
        return 0;
    }

    @Override
    public int getFaceViewBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    @Override
    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    @Override
    public int getSendButtonBgId() {
        return 0;
    }

    @Override
    public int getVoiceViewBgResId() {
        return 0;
    }

    @Override
    public int getKeyboardViewBgResId() {
        return 0;
    }

    /**
     * Only the overload below calls this, after its API 19 check, which matches the KITKAT target
     * of FLAG_TRANSLUCENT_STATUS.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on, Activity context) {
        Window win = context.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // OR sets only the translucent-status bit and leaves the other flags as they are.
            winParams.flags |= bits;
        } else {
            // AND with the complement clears only that bit.
            winParams.flags &= ~bits;
        }
        // Writing the params back with setAttributes is what applies the changed flags to the
        // window.
        win.setAttributes(winParams);
    }


    public void setTranslucentStatus(int color, Activity context) {
        // 19 is KITKAT; on older versions nothing is changed.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true, context);
            // The status bar is made translucent first. The manager then enables its tint, sets
            // R.color.title_bg and applies it to the activity.
            SystemStatusManager tintManager = new SystemStatusManager(context);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.title_bg);
            tintManager.applyStatusBar(true, context);
        }
    }

    @Override
    public void init(Fragment fragment, YWConversation conversation) {
        super.init(fragment, conversation);
    }
}
