/*
 * Sends log messages to UserApp under one of four tags, and can mirror debug messages into an
 * on-screen overlay. setLogView must run first with an Activity; it builds the overlay and fills
 * the static mContext and mTextView fields. LogDByDebug then posts each message to the UI thread,
 * and setTextView shows it only if it matches the static type filter. The overlay's buttons change
 * that filter, and the "close" button clears the text on the next message.
 */
package com.lorlatra.adsjh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.common.UserApp;

public class DAULogger {
    static final String TAG = "DAU";
    static final String DEBUGTAG = "DAU-DEBUG";
    static final String TESTTAG = "DAU-TEST";
    static final String CONFIGTAG = "DAU-CONFIG";
    /**
     * Public and mutable; only LogDForTest reads it, and LogDForTest drops its message while this
     * is false.
     */
    public static boolean IFTEST = false;
    static final boolean IFDEBUG = true;
    static final boolean CONFIG = true;
    /**
     * Cast to Activity wherever it is used, so setLogView must receive an Activity.
     */
    private static Context mContext;
    private static TextView mTextView;
    /**
     * The overlay filter; one of splash, banner, inters, video, native or close, starting as
     * splash.
     */
    private static String type = "splash";

    public static void LogE(String msg) {
        UserApp.LogE(TAG, msg);
    }

    public static void LogD(String msg) {
        UserApp.LogD(TAG, msg);
    }

    public static void LogDByDebug(final String msg) {
        UserApp.LogD(DEBUGTAG, msg);
        // The isFinishing check stops posts to a closing Activity. setTextView runs via
        // runOnUiThread because it changes views.
        if (mContext != null && !((Activity) mContext).isFinishing()) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTextView(msg);
                }
            });
        }
    }

    public static void LogDForTest(String msg) {
        if (IFTEST) {
            UserApp.LogD(TESTTAG, msg);
        }
    }

    public static void LogDForConfig(String msg) {
        UserApp.LogD(CONFIGTAG, msg);
    }

    private static void setTextView(String msg) {
        if (msg != null && containType(msg, type)) {
            if (mTextView != null) {
                // Close flow: the close button logs "清空日志", which replaces all text. The type then
                // becomes banner, and the recursive call posts a banner message that the next UI
                // pass appends.
                if (type.equals("close")) {
                    mTextView.setText(msg);
                    type = "banner";
                    DAULogger.LogDByDebug("开始显示banner日志");
                } else {
                    mTextView.setText(mTextView.getText() + "\n" + msg);
                }
                // Estimates the text height and scrolls so the newest lines stay visible; for
                // example, 20 lines of 35 px give 700, and with a 600 px view it scrolls to 100.
                int offset = mTextView.getLineCount() * mTextView.getLineHeight();
                if (offset > mTextView.getHeight()) {
                    mTextView.scrollTo(0, offset - mTextView.getHeight());
                }
            }
        }
    }

    /**
     * Matches the type word in lowercase or with a capital first letter; for example, inters
     * accepts "Inters loaded". Close accepts any message, and an unknown type accepts none.
     */
    private static boolean containType(String msg, String type) {
        boolean result = false;
        if (type.equals("banner")) {
            if (msg.contains(type) || msg.contains("Banner")) {
                result = true;
            }
        } else if (type.equals("inters")) {
            if (msg.contains(type) || msg.contains("Inters")) {
                result = true;
            }
        } else if (type.equals("video")) {
            if (msg.contains(type) || msg.contains("Video")) {
                result = true;
            }
        } else if (type.equals("close")) {
            result = true;
        } else if (type.equals("splash")) {
            if (msg.contains(type) || msg.contains("Splash")) {
                result = true;
            }
        } else if (type.equals("native")) {
            if (msg.contains(type) || msg.contains("Native")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds a semi-transparent panel 700 px high with a full-width text view and a column of
     * filter buttons on the right, then adds it over the Activity's content. Calling it again adds
     * another panel and repoints the static fields to the new one.
     */
    public static void setLogView(Context context) {
        UserApp.LogD(DEBUGTAG, "setLogView");
        mContext = context;
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
        mTextView = new TextView(context);
        mTextView.setText("右侧按钮切换其他日志");
        mTextView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 700);
        rl.addView(mTextView, textParams);

        Button splash = new Button(context);
        splash.setText("splash");
        // IDs 1 to 5 are what the later BELOW rules point at to stack the buttons in order; the
        // close button has no ID and goes below ID 5.
        splash.setId(1);
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "splash";
                DAULogger.LogDByDebug("开始显示splash日志");
            }
        });
        RelativeLayout.LayoutParams splashparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        splashparam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        splashparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Only this button gets a 300 px right margin, so it sits left of the column that the
        // other buttons form against the right edge.
        splashparam.setMargins(0, 0, 300, 0);
        rl.addView(splash, splashparam);

        Button banner = new Button(context);
        banner.setText("banner");
        banner.setId(2);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "banner";
                DAULogger.LogDByDebug("开始显示banner日志");
            }
        });
        RelativeLayout.LayoutParams bannerparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerparam.addRule(RelativeLayout.BELOW, 1);
        bannerparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(banner, bannerparam);

        Button inters = new Button(context);
        inters.setText("inters");
        inters.setId(3);
        inters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "inters";
                DAULogger.LogDByDebug("开始显示inters日志");
            }
        });
        RelativeLayout.LayoutParams intersparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        intersparam.addRule(RelativeLayout.BELOW, 2);
        intersparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(inters, intersparam);

        Button video = new Button(context);
        video.setText("video");
        video.setId(4);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "video";
                DAULogger.LogDByDebug("开始显示video日志");
            }
        });
        RelativeLayout.LayoutParams videoparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        videoparam.addRule(RelativeLayout.BELOW, 3);
        videoparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(video, videoparam);

        Button nativ = new Button(context);
        nativ.setText("native");
        nativ.setId(5);
        nativ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "native";
                DAULogger.LogDByDebug("开始显示native日志");
            }
        });
        RelativeLayout.LayoutParams nativparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        nativparam.addRule(RelativeLayout.BELOW, 4);
        nativparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(nativ, nativparam);

        Button close = new Button(context);
        close.setText("关闭log");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "close";
                DAULogger.LogDByDebug("清空日志");
            }
        });
        RelativeLayout.LayoutParams closeparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeparam.addRule(RelativeLayout.BELOW, 5);
        closeparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(close, closeparam);


        // ARGB colour with alpha 0x55, a translucent black, so the app stays visible behind the
        // log.
        rl.setBackgroundColor(0x55000000);
        ((Activity) context).addContentView(rl, relLayoutParams);
    }
}
