/*
 * Keeps three pools of native feed ads (start screen, end screen and large end-screen image) and
 * fills them through AdsManager requests. Each returned ad's icon or image is downloaded with
 * Volley, stamped with a provider logo, saved to the external cache and only then added to its
 * pool on the main thread. The game first calls init with the three feed ids, then initFeedAds or
 * initGameOverBigAds, which also create the shared Volley queue. getAndShowAds binds a free ad to
 * a caller placement id, reports the impression and returns the saved image path, and clickAds
 * later marks that bound ad clicked. The pools, the queue and two in-flight flags are the state
 * shared by these calls.
 */
package com.weltaria.game.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.weltaria.ad.AdsManager;
import com.weltaria.ad.AdsManagerTemplate;
import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.game.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*********************
 * 功能：信息流广告的请求与获取类 即SDK中的AdsManager
 */

public class FeedAdsGameUtils {
    public final static String TAG = "Feed to Game";
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * pools, ids and queue.
     */
    private static FeedAdsGameUtils instance = null;   // 唯一单例

    /**
     * An entry is added only after its image has been saved, so the list never holds an ad without
     * a local filePath. Shown or clicked entries are removed when their placement id is asked for
     * again.
     */
    private List<FeedAdsGameInfo> startSceneFeedAdsList;  // 开始界面的信息流广告
    private List<FeedAdsGameInfo> overSceneFeedAdsList;   // 结束界面的信息流广告
    /**
     * Holds only ads built with gameAdsType 1; shown and clicked entries are dropped on the next
     * getAndShowBigPicAds call.
     */
    private List<FeedAdsGameInfo> bigFeedAdsList;         // 结束界面的大图广告

    /**
     * Created by initFeedAds or initGameOverBigAds; reqFeedAdsImage returns without doing anything
     * while it is still null.
     */
    private RequestQueue queue = null;			// volley请求队列

    private String startSceneFeedId;            // 开始界面的FeedId
    private String overSceneFeedId;             // 结束界面的FeedId
    private String bigFeedId;                   // 大图的FeedId

    /**
     * Batch sizes from initFeedAds, reused as the request size whenever a pool runs out of free
     * ads.
     */
    private int startSceneCount;                // 开始界面请求信息流的次数
    private int overSceneCount;                 // 结束界面请求信息流的次数

    /**
     * False while a start-screen request is in flight and true after its success or failure
     * callback, so refills do not overlap; starting at true lets the first refill go out.
     */
    private boolean reqFeedAdsIsFinish;         // 开始界面的信息流是否请求完成
    private boolean reqOverSceneFeedAdsIsFinish;// 结束界面的信息流是否请求完成

    /**
     * Placement id that routes a call to the large-image pool; it is also written into gameAdsId
     * of a shown large ad, which is how clickAds finds it.
     */
    private static final int BIG_PICTURE = 99;  // 大图的占位符


    /***
     * 信息流广告的请求与获取类 即SDK中的AdsManager
     */
    public FeedAdsGameUtils () {
        startSceneFeedAdsList = new ArrayList<>();
        overSceneFeedAdsList = new ArrayList<>();
        bigFeedAdsList = new ArrayList<>();
        queue = null;
        startSceneCount = 0;
        overSceneCount = 0;

        // Both flags start as true, meaning no request is pending yet.
        reqFeedAdsIsFinish = true;
        reqOverSceneFeedAdsIsFinish = true;
    }

    /***********************************************************
     * 单例 获取实例
     * @return FeedAdsGameUtils.instance 唯一对象
     ************************************************************/
    public static FeedAdsGameUtils getInstance() {
        if(instance == null) {
            instance = new FeedAdsGameUtils();
        }
        return instance;
    }

    /*********************************************
     * 初始化三个必要的参数（开始界面、结束界面与大图的FeedId）
     */
    public void init(String startSceneFeedId, String overSceneFeedId, String bigFeedId){
        // An empty or null id makes the matching request method log and return, so init must come
        // before any request for ads to be fetched.
        this.startSceneFeedId = startSceneFeedId;
        this.overSceneFeedId = overSceneFeedId;
        this.bigFeedId = bigFeedId;
    }

    /********************************************
     * 执行信息流广告的请求与逻辑
     */
    public void initFeedAds(Context ctx, int startSceneCount, int overSceneCount){
        // Stored so that later refills request the same batch sizes.
        this.startSceneCount = startSceneCount;
        this.overSceneCount = overSceneCount;
        UserApp.LogD(TAG, String.format("开始场景%d,结束场景%d", startSceneCount, overSceneCount));

        // The queue is created once and shared by both init methods; later calls reuse it.
        if (queue == null){
            queue = Volley.newRequestQueue(ctx);
        }
        // Both calls only start asynchronous requests; ads appear in the pools after their images
        // finish downloading and saving.
        requestStartSceneFeed(ctx, startSceneCount);
        requestOverSceneFeed(ctx, overSceneCount);
    }

    /******************************************
     * 请求游戏结束时的大图信息流广告
     */
    public void initGameOverBigAds(Context ctx){
        if (queue == null){
            queue = Volley.newRequestQueue(ctx);
        }
        UserApp.LogD(TAG, "请求结束界面游戏大图");
        // Always asks for exactly one large ad.
        requestBigFeedAds(ctx);
    }

    /********************************************************
     * 获取并展示信息流广告
     * @param adsId  上层传的广告占位id。与feed返回的id或者广告类型type类似
     * @param scene    信息流广告所处的场景。0为开始，1为结束
     * @return  String  返回信息流图片在本地的路径
     */
    public String getAndShowAds(Context ctx, int adsId, int scene, View parentView){
        String filePath = "" ;
        // Placement id 99 goes to the large-image pool whatever the scene; otherwise scene 0 uses
        // the start pool and any other value uses the end pool.
        if (adsId == BIG_PICTURE){
            filePath = getAndShowBigPicAds(ctx, parentView);    // 调用大图控制决策方法，获取文件路径
        }else {
            if (scene == 0){            // 若传递的参数为0，表示展示的为开始界面的广告
                // 按照场景值，获取并展示不同的信息流广告
                filePath = getAndShowStartSceneAds(ctx, adsId, scene, parentView); // 调用开始界面广告控制决策方法
            }else {
                filePath = getAndShowOverSceneAds(ctx, adsId, scene, parentView);   // 结束界面同理
            }
        }

        return filePath;
    }

    /********************************************************
     * 获取并展示开始界面的信息流广告
     * @param ctx  应用上下文
     * @param adsId 上层广告色占位
     * @return 返回图片路径
     *
     * 代码逻辑：
     1、在广告列表中查找出已经展示过的广告进行移除。在点击时同样如此。
     2、在列表中查找默认状态的广告，然后显示（若为默认状态的广告含有一个占位的话）
     3、移除或者显示时获取其filePath。
     4、若无默认状态的广告，则再次去请求广告填充列表。通过onRequestFeedSuccess的回调得到。
     5、此方法若找不到合适的广告显示给上层，则filePath为空字符串。
     */
    public String getAndShowStartSceneAds(Context ctx, int adsId, int scene, View parentView) {

        UserApp.LogD(TAG, String.format("将要获取广告并展示%d号广告", adsId));

        String filePath = "";

        // 1、在广告列表中查找出已经展示过的广告进行移除。
        int count = 0;          // 计数变量，用来检验是否默认广告已经为0
        // Drops ads that were already shown or clicked in this same placement, so asking again for
        // placement 3 discards the ad it showed before and lets it receive a new one.
        Iterator<FeedAdsGameInfo> iterator = startSceneFeedAdsList.iterator();
        while (iterator.hasNext()) {          // 通过迭代器遍历列表
            FeedAdsGameInfo adsInfo = iterator.next();
            if (adsInfo.status != FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT){      // 默认状态下status为DEFAULT
                if (adsInfo.gameAdsId == adsId){        // 如果该广告占位与传递过来的adsId相同，则表示要获取该广告
                    UserApp.LogD(TAG, "移除已经展示过了的广告:" + adsInfo.toString());
                    iterator.remove();
                }
            }
        }

        // 2、在列表中查找默认状态的广告，然后显示（若为默认状态的广告含有一个占位的话）
        for (int i = 0; i < startSceneFeedAdsList.size(); i++) {
            FeedAdsGameInfo adsInfo = startSceneFeedAdsList.get(i);
            // Takes the first free ad in list order, which is the order in which images finished
            // saving, binds it to the placement and marks it SHOW so later passes skip it.
            if (adsInfo.status == FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT  && adsInfo.gameAdsId == 0
                    && adsInfo.gameAdsType == 0){
                adsInfo.gameAdsId = adsId;
                adsInfo.status = FeedAdsGameInfo.FEEDADSSTATUS.SHOW;
                filePath = adsInfo.filePath;    // 获取filePath
                // Type 0 reports an impression against the caller's view.
                track(adsInfo, 0, parentView);
                UserApp.LogD(TAG, "开始界面-获取并展示广告:" + adsInfo.toString());
                break;
            }
        }

        // 3、查看开始界面默认类型的广告个数
        count = 0;
        // Counts the free ads still left after this binding to decide whether to refill.
        for (int i = 0; i < startSceneFeedAdsList.size(); i++) {
            FeedAdsGameInfo adsInfo = startSceneFeedAdsList.get(i);
            if (adsInfo.status == FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT  && adsInfo.gameAdsId == 0
                    && adsInfo.gameAdsType == 0){
                count++;
            }
        }

        // 4、若无默认状态的广告，则再次去请求广告填充列表。通过onRequestFeedSuccess的回调得到。
        if (count > 0 || !reqFeedAdsIsFinish){      // 如果默认的广告个数大于0，则无需进行请求
        }else {
            UserApp.LogD(TAG, String.format("当前广告数量为0，即将再次请求下一个广告轮回(%d)", startSceneCount));
            requestStartSceneFeed(ctx, startSceneCount - count);
        }

        // 5、此方法若找不到合适的广告显示给上层，则filePath为空字符串。
        return filePath;
    }

    /*******************************************************************
     * 获取并展示结束界面的信息流广告
     */
    public String getAndShowOverSceneAds(Context ctx, int adsId, int scene, View parentView) {
        UserApp.LogD(TAG, String.format("结束界面-将要获取广告并展示%d号广告", adsId));
        String filePath = "";

        int count = 0;
        // Same removal pass as the start screen, applied to the end-screen pool.
        Iterator<FeedAdsGameInfo> iterator = overSceneFeedAdsList.iterator();
        while (iterator.hasNext()){          // 通过迭代器遍历列表
            FeedAdsGameInfo adsInfo = iterator.next();
            if (adsInfo.status != FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT){      // 默认状态下status为DEFAULT
                if (adsInfo.gameAdsId == adsId){        // 如果该广告占位与传递过来的adsId相同，则表示要获取该广告
                    UserApp.LogD(TAG, "结束界面-移除已经展示过了的广告:" + adsInfo.toString());
                    iterator.remove();
                }
            }
        }

        // Binds the first free end-screen ad to the placement and reports its impression.
        for (int i = 0; i < overSceneFeedAdsList.size(); i++) {
            FeedAdsGameInfo adsInfo = overSceneFeedAdsList.get(i);
            if (adsInfo.status == FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT  && adsInfo.gameAdsId == 0
                    && adsInfo.gameAdsType == 0){
                adsInfo.gameAdsId = adsId;
                adsInfo.status = FeedAdsGameInfo.FEEDADSSTATUS.SHOW;
                filePath = adsInfo.filePath;    // 获取filePath
                track(adsInfo, 0, parentView);
                UserApp.LogD(TAG, "结束界面-获取并展示广告:" + adsInfo.toString());
                break;
            }
        }

        // 统计默认类型的广告个数
        count = 0;
        for (int i = 0; i < overSceneFeedAdsList.size(); i++) {
            FeedAdsGameInfo adsInfo = overSceneFeedAdsList.get(i);
            if (adsInfo.status == FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT  && adsInfo.gameAdsId == 0
                    && adsInfo.gameAdsType == 0){
                count++;
            }
        }

        // A refill happens only when the pool has no free ad and no end-screen request is pending.
        if (count > 0 || !reqOverSceneFeedAdsIsFinish){      // 如果默认的广告个数大于0，则无需进行请求
        }else {
            UserApp.LogD(TAG, String.format("结束界面-当前广告数量为0，即将再次请求下一个广告轮回(%d)", overSceneCount));
            requestOverSceneFeed(ctx, overSceneCount);
        }
        return filePath;
    }

    /********************************************
     * 展示大图，进行决策
     */
    public String getAndShowBigPicAds(Context ctx, View parentView) {
        UserApp.LogD(TAG, "大图广告-将要展示结束界面大图");
        String filePath = "";
        // Entries that are no longer DEFAULT are removed as the walk goes; the first DEFAULT entry
        // is bound to BIG_PICTURE, reported and ends the loop, so entries after it stay untouched.
        Iterator<FeedAdsGameInfo> iterator = bigFeedAdsList.iterator();
        while (iterator.hasNext()){          // 通过迭代器遍历列表
            FeedAdsGameInfo adsInfo = iterator.next();
            if (adsInfo.status != FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT){      // 默认状态下status为DEFAULT
                UserApp.LogD(TAG, "大图广告-移除已经展示过了的广告:" + adsInfo.toString());
                iterator.remove();
            }else {
                adsInfo.gameAdsId = BIG_PICTURE;
                adsInfo.status = FeedAdsGameInfo.FEEDADSSTATUS.SHOW;

                filePath = adsInfo.filePath;
                track(adsInfo, 0, parentView);
                break;
            }
        }
        // 每次展示后都重新请求下一张大图
        requestBigFeedAds(ctx);
        return filePath;
    }

    /**
     * Type 0 reports an impression, type 1 a click; any other value does nothing.
     */
    private void track(FeedAdsGameInfo adsInfo, int type, View parentView){
        if (type == 0){
            adsInfo.trackShow(parentView);
        }else if (type == 1){
            adsInfo.trackClick(parentView);
        }
    }

    /*************************
     * 点击广告
     */
    public void clickAds(int adsId, View parentView){
        // Matches the first large ad bound to BIG_PICTURE that has been shown; an ad already
        // marked CLICK still matches, so a repeated click is reported again.
        if (adsId == BIG_PICTURE){
            Iterator<FeedAdsGameInfo> iterator = bigFeedAdsList.iterator();
            while (iterator.hasNext()) {          // 通过迭代器遍历列表
                FeedAdsGameInfo adsInfo = iterator.next();
                if (adsInfo.gameAdsId == adsId){
                    if (adsInfo.status != FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT){
                        UserApp.LogD(TAG, "大图广告-点击:" + adsInfo.toString());
                        adsInfo.status = FeedAdsGameInfo.FEEDADSSTATUS.CLICK;
                        track(adsInfo, 1, parentView);
                        break;
                    }
                }
            }
            return;
        }

        // The start pool is searched first and the end pool only if nothing matched there, so when
        // the two scenes share a placement id the start-screen ad receives the click.
        Iterator<FeedAdsGameInfo> iterator = startSceneFeedAdsList.iterator();
        boolean result = false;
        while (iterator.hasNext()) {          // 通过迭代器遍历列表
            FeedAdsGameInfo adsInfo = iterator.next();
            if (adsInfo.gameAdsId == adsId){
                if (adsInfo.status != FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT){
                    UserApp.LogD(TAG, "点击广告:" + adsInfo.toString());
                    adsInfo.status = FeedAdsGameInfo.FEEDADSSTATUS.CLICK;
                    track(adsInfo, 1, parentView);
                    result = true;
                    break;
                }
            }
        }

        if (!result){
            iterator = overSceneFeedAdsList.iterator();
            while (iterator.hasNext()) {          // 通过迭代器遍历列表
                FeedAdsGameInfo adsInfo = iterator.next();
                if (adsInfo.gameAdsId == adsId){
                    if (adsInfo.status != FeedAdsGameInfo.FEEDADSSTATUS.DEFAULT){
                        UserApp.LogD(TAG, "结束界面-点击广告:" + adsInfo.toString());
                        adsInfo.status = FeedAdsGameInfo.FEEDADSSTATUS.CLICK;
                        track(adsInfo, 1, parentView);
                        break;
                    }
                }
            }
        }
    }

    /*****************************************************************************
     * 请求开始界面的 feedAd
     * @param ctx 应用上下文
     * @param count 请求个数
     */
    private void requestStartSceneFeed(Context ctx, int count){
        // With an empty id or a count of zero it returns before touching reqFeedAdsIsFinish, so
        // the flag stays as it was.
        if (TextUtils.isEmpty(startSceneFeedId) || count == 0){   // 未对开始广告feedID初始化或请求个数为0
            UserApp.LogD(TAG, "startSceneFeedId 为空");
            return;
        }

        UserApp.LogD(TAG, "开始请求开始界面信息流广告");

        // The flag is cleared before the call so getAndShowStartSceneAds will not start a second
        // request. A new AdsManager is created for each request and stored in every ad built from
        // its results.
        reqFeedAdsIsFinish = false;
        final AdsManager feedAdsManager = new AdsManager();
        feedAdsManager.requestFeedAds(ctx, startSceneFeedId, count, new AdsManagerTemplate.AdsFeedCallback() {
            @Override
            public void onRequestFeedAdSuccess(String adsId, List<DAUNativeAdsInfo> adsInfoList) {
                reqFeedAdsIsFinish = true;
                for (int i = 0; i < adsInfoList.size(); i++) {
                    DAUNativeAdsInfo adsInfo = adsInfoList.get(i);
                    HashMap<String, Object> remoteInfo = adsInfo.getContent();
                    FeedAdsGameInfo feedAdsInfo = feedMap2Obj(remoteInfo, i, feedAdsManager);
                    UserApp.LogD(TAG, "获取信息流广告成功");

                    reqFeedAdsImage(ctx, startSceneFeedAdsList, feedAdsInfo);
                }
            }

            @Override
            public void onRequestFeedAdFail(String message, int code) {
                UserApp.LogD(TAG, "Feed广告请求错误:" + message);
                reqFeedAdsIsFinish = true;
            }
        });
    }

    /*****************************************************************************
     * 请求结束界面的 feedAd
     */
    private void requestOverSceneFeed(Context ctx, int count){
        // Same guard as the start screen: with no id or a zero count, no request is made and the
        // flag is left unchanged.
        if (TextUtils.isEmpty(overSceneFeedId) || count == 0){
            UserApp.LogD(TAG, "overSceneFeedId 为空");
            return;
        }

        UserApp.LogD(TAG, "开始请求结束界面信息流广告");

        // Blocks overlapping end-screen refills until one of the two callbacks below runs.
        reqOverSceneFeedAdsIsFinish = false;
        final AdsManager feedAdsManager = new AdsManager();
        feedAdsManager.requestFeedAds(ctx, overSceneFeedId, count, new AdsManagerTemplate.AdsFeedCallback() {
            @Override
            public void onRequestFeedAdSuccess(String adsId, List<DAUNativeAdsInfo> adsInfoList) {
                reqOverSceneFeedAdsIsFinish = true;
                for (int i = 0; i < adsInfoList.size(); i++) {
                    DAUNativeAdsInfo adsInfo = adsInfoList.get(i);
                    HashMap<String, Object> remoteInfo = adsInfo.getContent();
                    FeedAdsGameInfo feedAdsInfo = feedMap2Obj(remoteInfo, i, feedAdsManager);
                    UserApp.LogD(TAG, "获取信息流广告成功");

                    reqFeedAdsImage(ctx, overSceneFeedAdsList, feedAdsInfo);
                }
            }

            @Override
            public void onRequestFeedAdFail(String message, int code) {
                // Clearing the flag on failure lets the next getAndShowOverSceneAds with an empty
                // pool try again.
                UserApp.LogD(TAG, "Feed广告请求错误:" + message);
                reqOverSceneFeedAdsIsFinish = true;
            }
        });
    }

    /*************************
     * 请求结束界面的大图广告
     */
    private void requestBigFeedAds(Context ctx){
        // Large ads have no in-flight flag, so this guard on the feed id is the only check before
        // requesting.
        if (TextUtils.isEmpty(bigFeedId)){   // 未对大图广告feedID初始化
            UserApp.LogD(TAG, "bigFeedId 为空");
            return;
        }

        final AdsManager feedAdsManager = new AdsManager();
        feedAdsManager.requestFeedAds(ctx, bigFeedId, 1, new AdsManagerTemplate.AdsFeedCallback() {
            @Override
            public void onRequestFeedAdSuccess(String adsId, List<DAUNativeAdsInfo> adsInfoList) {
                for (int i = 0; i < adsInfoList.size(); i++) {
                    DAUNativeAdsInfo adsInfo = adsInfoList.get(i);
                    HashMap<String, Object> remoteInfo = adsInfo.getContent();
                    FeedAdsGameInfo feedAdsInfo = feedMap2Obj(remoteInfo, i, feedAdsManager);
                    // Type 1 makes reqFeedAdsImage download imageUrl instead of iconUrl and makes
                    // getLogoBitMap stamp the logo unscaled.
                    feedAdsInfo.gameAdsType = 1;    // 大图广告
                    UserApp.LogD(TAG, "获取信息流广告成功");

                    reqFeedAdsImage(ctx, bigFeedAdsList, feedAdsInfo);
                }
            }

            @Override
            public void onRequestFeedAdFail(String message, int code) {
                UserApp.LogD(TAG, "Feed广告请求错误:" + message);
            }
        });
    }

    /*****************************************************************************
     * 依据给定的信息流广告内容，通过volley请求广告类型的图片，并保存
     * @param ctx 应用上下文
     * @param list 本地的信息流广告列表
     * @param feedAdsInfo 临时对象
     */
    protected void reqFeedAdsImage(final Context ctx, final List<FeedAdsGameInfo> list, final FeedAdsGameInfo feedAdsInfo) {

        // Any missing input silently drops the ad; it will never reach the list.
        if (feedAdsInfo == null || ctx == null || queue == null){ // 此处判别某些参数是否已经初始化
            return;
        }

        String url;
        // Small ads (type 0) use the icon and every other type uses the large image.
        if (feedAdsInfo.gameAdsType == 0){
            url = feedAdsInfo.iconUrl;
        }else {
            url = feedAdsInfo.imageUrl;
        }
        // An ad with no image URL is never saved or added to a pool.
        if (!TextUtils.isEmpty(url)) {
            UserApp.LogD(TAG, "Feed网络图片开始请求：" + feedAdsInfo.toString());

            // 保存在本地的路径
            final String filePath = ctx.getExternalCacheDir().getAbsolutePath() + "/" + parseSuffix(url);
            Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(final Bitmap response) {
                    // Logo compositing and the file write run on a new thread rather than in the
                    // Volley response callback.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap outBitMap = getLogoBitMap(ctx, response, feedAdsInfo);
                            boolean res = savePic(outBitMap, filePath);
                            if (res) {
                                // filePath is set before the ad is posted, and list.add runs only
                                // on the main looper, so a pool never gains an entry from this
                                // worker thread directly.
                                feedAdsInfo.filePath = filePath;
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        list.add(feedAdsInfo);   // 列表只在UI线程修改
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                }
            };

            // The empty error listener means that after the retries below run out, the ad is
            // simply never added.
            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            };

            // A maximum width and height of 0 decode the image at full size, using RGB_565.
            ImageRequest request = new ImageRequest(url, listener, 0, 0, ImageView.ScaleType.CENTER, Bitmap.Config.RGB_565, errorListener);
            // Each try has a 5000 ms timeout, with up to 3 retries; a backoff multiplier of 1.0
            // keeps the timeout at 5 s for every retry.
            request.setRetryPolicy(new DefaultRetryPolicy(5000, 3, 1.0f));
            queue.add(request);
        }
    }

    /******************************************
     * 保存PIC
     */
    private boolean savePic(Bitmap map, String path) {
        // A null bitmap returns false without writing anything. The bitmap is recycled on both
        // success and failure, so the caller must not use it afterwards.
        if (map != null) {
            try {
                File file = new File(path);
                FileOutputStream out = new FileOutputStream(file);
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                // A file name containing "png" anywhere is written as PNG; all others are written
                // as JPEG at quality 80, which PNG ignores.
                if (file.getName().contains("png")) {
                    format = Bitmap.CompressFormat.PNG;
                }
                map.compress(format, 80, out);
                map.recycle();
                out.flush();
                out.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                map.recycle();
            }
        }
        return false;
    }

    /********************************************************************
     * 将广告信息列表中的数据取出，加入到临时对象中
     */
    protected FeedAdsGameInfo feedMap2Obj(HashMap<String, Object> remoteInfo, int pos, AdsManager manager) {
        FeedAdsGameInfo adsGameInfo = new FeedAdsGameInfo();
        // The id is the ad's position in its batch, not a unique key.
        adsGameInfo.id = pos;

        // Keys missing from the map leave the matching fields at their FeedAdsGameInfo defaults;
        // company is read later when choosing the logo.
        if (remoteInfo.containsKey("icon_url")){
            adsGameInfo.iconUrl = TypeUtil.ObjectToString(remoteInfo.get("icon_url"));
        }
        if (remoteInfo.containsKey("img_url")){
            adsGameInfo.imageUrl = TypeUtil.ObjectToString(remoteInfo.get("img_url"));
        }
        if (remoteInfo.containsKey("title")){
            adsGameInfo.title = TypeUtil.ObjectToString(remoteInfo.get("title"));
        }
        if (remoteInfo.containsKey("sub_title")){
            adsGameInfo.sub_title = TypeUtil.ObjectToString(remoteInfo.get("sub_title"));
        }
        if (remoteInfo.containsKey("company")){
            adsGameInfo.company = TypeUtil.ObjectToString(remoteInfo.get("company"));
        }
        adsGameInfo.requestTime = System.currentTimeMillis();
        adsGameInfo.manager  = manager;
        return adsGameInfo;
    }

    /**
     * Takes the last run of word characters followed by a dot and one of the listed extensions,
     * e.g. a URL ending in ".../pic_12.png?v=2" gives "pic_12.png". The match is not anchored at a
     * word end, so "clip.mp4x" yields "clip.mp4". With no match it uses the current time in
     * milliseconds plus ".jpg". URLs that share a file name are saved to the same cache path.
     */
    private static String parseSuffix(String img_url) {
        String suffix = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";
        String regex = "[\\w]+[\\.](" + suffix + ")";
        Pattern pat = Pattern.compile(regex);
        Matcher mc = pat.matcher(img_url);
        String rec = null;
        while (mc.find()) {
            rec = mc.group();
        }
        if (TextUtils.isEmpty(rec)) {
            rec = System.currentTimeMillis() + ".jpg";
        }
        return rec;
    }

    /*******************************************************************
     * 加载logo的处理
     */
    private Bitmap toConformBitmap(Bitmap newb, Bitmap type) {// 把两个位图覆盖合成为一个位图
        // A null base returns null, and in that case the logo is left unrecycled. Otherwise the
        // output is an ARGB_8888 bitmap the size of the base, with the logo drawn at its
        // bottom-right corner: a 400x300 base with a 100x40 logo places it at (300, 260). Both
        // inputs are recycled, so neither can be used afterwards.
        Bitmap result = null;
        if (newb == null) {
            result = null;
        } else {
            int newbWidth = newb.getWidth();
            int newbHeight = newb.getHeight();
            int typeWidth = type.getWidth();
            int typeHeight = type.getHeight();
            result = Bitmap.createBitmap(newbWidth, newbHeight, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            Canvas cv = new Canvas(result);
            cv.drawBitmap(newb, 0, 0, paint);
            cv.drawBitmap(type, newbWidth - typeWidth, newbHeight - typeHeight, paint);
            cv.save(Canvas.ALL_SAVE_FLAG);
            cv.restore();
            newb.recycle();
            type.recycle();
        }
        return result;
    }

    /********************
     * 图片合成的处理（返回合成logo后的图片）
     * @param adsInfo 信息流广告内容，依据广告商加载不同的logo
     */
    private Bitmap getLogoBitMap(Context ctx, Bitmap bitmap, FeedAdsGameInfo adsInfo) {

        Bitmap logoBitMap;
        // Chooses between two drawable logos by whether the company string contains "GDT".
        if (adsInfo.company.contains("GDT")){       // 如果广告商是广点通
            logoBitMap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.logo_gdt);
        }else {
            logoBitMap = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.guanggao);
        }
        Bitmap outBitMap = null;
        int w = logoBitMap.getWidth();
        int h = logoBitMap.getHeight();

        // Scales the logo so that its width is a quarter of the ad image's width: for a 400-pixel
        // image and a 50-pixel logo, the factor is 400 / 4 / 50 = 2, giving a 100-pixel logo.
        float factor = bitmap.getWidth() / 4f / w;
        Matrix matrix=new Matrix();
        matrix.postScale(factor, factor);//宽高都乘以factor的倍数
        Bitmap dstLogoBitMap = Bitmap.createBitmap(logoBitMap, 0, 0, w, h, matrix, true);

        // 小图使用缩放后的logo合成
        if (adsInfo.gameAdsType == 0){
            outBitMap = toConformBitmap(bitmap, dstLogoBitMap);
        }else {
            outBitMap = toConformBitmap(bitmap, logoBitMap);
        }
        // Frees the decoded logo once compositing is done; the scaled copy and the ad bitmap were
        // already recycled inside toConformBitmap.
        logoBitMap.recycle();   // 回收logo原始图片资源
        return outBitMap;
    }
}
