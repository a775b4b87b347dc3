/*
 * Shows an AdView splash ad inside rootView and draws its own skip button with a countdown that
 * closes the ad at zero. startRequestAd creates the manager on the UI thread and attaches the
 * shared listener field. On receipt, the listener reports success and show together. The SDK's
 * countdown callback passes the total seconds to showSkipButton, which adds the button and starts
 * a Timer. Either a tap, the countdown reaching zero or the SDK's own close callback leads to
 * notifyCloseAd, and the timer is cancelled on all three paths.
 */
package com.lorlatra.adsjh.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.listenser.DAUSplashCoreListener;
import com.lorlatra.adsjh.utils.DAULogger;
import com.kuaiyou.loader.AdViewSpreadManager;
import com.kuaiyou.loader.loaderInterface.AdViewSpreadListener;
import com.wedobest.cc.R;

import java.util.Timer;
import java.util.TimerTask;

public class AdviewSplashAdapter extends DAUSplashAdapter {

    public static final int ADPLAT_ID = 104;
    /**
     * Log prefix made from the platform id; log() puts it in front of every message.
     */
    public static final String TAG = ADPLAT_ID+"----Adview Splash ";
    private AdViewSpreadManager mAdViewSpreadManager = null;

    /**
     * Seconds left on the skip button; showSkipButton overwrites this starting value.
     */
    private int timeNumber = 5;
    /**
     * Reassigned by every showSkipButton call; cancelled on skip, at zero, in onAdClosed and when
     * the Activity finishes.
     */
    private Timer timer;

    public AdviewSplashAdapter(ViewGroup rootView, Context ctx, DAUSplashConfig adzConfig, DAUAdPlatDistribConfig adPlatConfig, DAUSplashCoreListener coreListener) {
        super(rootView, ctx, adzConfig, adPlatConfig, coreListener);
    }

    /**
     * Returns true as soon as the creation is queued on the UI thread, before the manager exists.
     * It returns false for an empty first id or a null or finishing context. ctx must be an
     * Activity.
     */
    @Override
    public boolean startRequestAd() {
        log("广告开始");
        String[] ids = adPlatConfig.adIdVals.split(",");
        if (ids.length >= 1) {
            String appid = ids[0];
            if (!TextUtils.isEmpty(appid)) {
                if (ctx != null && !((Activity) ctx).isFinishing()) {
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The SDK is handed rootView, and a skip button is later added to that
                            // same container.
                            mAdViewSpreadManager = new AdViewSpreadManager(ctx, appid, rootView);
                            mAdViewSpreadManager.setSpreadNotifyType(3);
                            mAdViewSpreadManager.setOnAdViewListener(mAdViewSpreadListener);
                        }
                    });
                    return true;
                }
            }
        }
        return false;
    }

    /*Adview 开屏对象*/
    AdViewSpreadListener mAdViewSpreadListener = new AdViewSpreadListener() {
        @Override
        public void onAdReceived() { //请求成功
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功 ");
            // Success and show are reported together, since onAdDisplayed does nothing.
            notifyRequestAdSuccess();
            notifyShowAd();
        }

        @Override
        public void onAdFailedReceived(String msg) { //请求失败
            // A failure arriving after the timeout, or after the Activity starts finishing, is
            // dropped.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败"+msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed() { //显示广告

        }

        @Override
        public void onAdNotifyCustomCallback(int ruleTime, int delayTime) { // 倒计时回调
            log(" ruleTime : " + ruleTime + "  delayTime : " + delayTime);
            showSkipButton(ruleTime + delayTime);
        }

        @Override
        public void onAdSpreadPrepareClosed() {

        }

        @Override
        public void onAdClicked() {
            log(" onADClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosedByUser() {
        }

        @Override
        public void onAdClosed() {
            log(" onAdClosed ");
            // timer is still null if the countdown callback never arrived.
            if (timer != null) {
                timer.cancel();
            }
            notifyCloseAd();
        }
    };

    /**
     * Builds a top-right layout from the skip drawable, with the countdown on its left and "跳过" on
     * its right. A repeating timer lowers the count once a second on the UI thread. Reaching zero
     * or a tap cancels the timer and calls closeAd.
     */
    private void showSkipButton(int time){
        final int closePicId = R.drawable.ic_ad_skip;
        TextView tv_countDown = new TextView(ctx);
        timeNumber = time;

        if(-1 != closePicId){
            Drawable drawable = ctx.getResources().getDrawable(closePicId);
            final RelativeLayout skip_layout = new RelativeLayout(ctx);
            skip_layout.setBackgroundDrawable(drawable);
            skip_layout.setPadding(0, 0, 0, 0);

            // The layout takes the drawable's intrinsic size, and its top margin of 20 and right
            // margin of 40 are raw pixels.
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.setMargins(0, 20, 40, 0);
            // With no rootView the button is built but never shown, though the timer still runs.
            if(rootView!=null){
                rootView.addView(skip_layout, params);
            }

            RelativeLayout.LayoutParams params_countDown = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_countDown.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params_countDown.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The count sits 15% of the width in from the left; for a 200 px drawable that is 30
            // px, while the skip label is inset 22% (44 px) from the right.
            params_countDown.setMargins((int)(width*0.15f), 0, 0, 0);
            tv_countDown.setText(Integer.toString(timeNumber));
            tv_countDown.setTextSize(16);
            skip_layout.addView(tv_countDown, params_countDown);

            RelativeLayout.LayoutParams params_skip = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_skip.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params_skip.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            params_skip.setMargins(0, 0, (int)(width*0.22f), 0);

            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's thread, so it stops ticking once the Activity is gone.
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        timer.cancel();
                        return;
                    }
                    ((Activity) ctx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The decrement and text update are posted to the UI thread, because
                            // views must be touched there.
                            timeNumber--;
                            if(tv_countDown != null){
                                tv_countDown.setText(String.valueOf(timeNumber));
                            }
                            // Starting at 5, the ticks show 4, 3, 2, 1 and 0, and the fifth tick,
                            // about 5 s in, closes the ad.
                            if(timeNumber <= 0){
                                timer.cancel();
                                closeAd();
                            }
                        }
                    });
                }
            };
            // The first tick comes after 1000 ms, then one every 1000 ms.
            timer.schedule(timerTask, 1000, 1000);
            TextView tv_skip = new TextView(ctx);
            tv_skip.getPaint().setFakeBoldText(true);
            tv_skip.setText("跳过");
            tv_skip.setTextSize(16);
            skip_layout.addView(tv_skip, params_skip);
            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DAULogger.LogDByDebug("GDT native Splash tv_skip onClick");
                    // The timer is cancelled before closing, so a later tick does not call closeAd
                    // again.
                    timer.cancel();
                    closeAd();
                }
            });
        }
    }

    private void closeAd() {
        // Skips the close report when the Activity is gone or rootView is null.
        if (ctx == null || ((Activity) ctx).isFinishing() || rootView == null) {
            return;
        }
        DAULogger.LogDByDebug("gdt native splash 关闭广告");
        notifyCloseAd();
    }

    @Override
    public void onFinishClearCache() {
        if (mAdViewSpreadManager != null) {
            mAdViewSpreadManager.setOnAdViewListener(null);
            mAdViewSpreadManager = null;
        }
        // The listener field is cleared along with the manager.
        if(mAdViewSpreadListener != null){
            mAdViewSpreadListener = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    /**
     * 打印
     *
     * @param msg
     */
    private void log(String msg) {
        DAULogger.LogDByDebug(TAG + msg);
    }
}
