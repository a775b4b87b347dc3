/*
 * Base for ad-platform adapters: it holds the context and the zone and platform configs that
 * subclass constructors fill in, runs a one-shot request timeout, and sends usage reports to a
 * stats server. In the subclasses here, handle starts the timer and then makes the request, and
 * the success or failure callback stops it. If the timer fires first, it reports a
 * "requestTimeOut" failure, sets isTimeOut and calls requestTimeOut. Each of the four report
 * methods appends an upType from 1 to 4 to a shared parameter string and sends it on a new thread;
 * a click is reported only after a show.
 */
package com.lorlatra.adsjh.adapters;

import android.content.Context;
import android.os.Build;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.sdk.DAUConstant;
import com.lorlatra.adsjh.utils.DAULogger;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * DAUAdsAdapter 父类
 *
 */
public abstract class DAUAdsAdapter {
    protected Context ctx;
    protected DAUAdzBaseConfig adzConfig;
    //保存抽象平台
    protected DAUAdPlatDistribConfig adPlatConfig;

    /**
     * Holds at most one single-thread scheduler. startTimer replaces it and stopTimer shuts it
     * down and nulls it, both under this object's lock.
     */
    protected ScheduledExecutorService reqTimeListenerTimer;

    //false 默认可请求，true 请求已超时
    protected volatile boolean isTimeOut = false;

    //广告展示后才允许点击上报，默认不允许上报
    protected boolean canReportClick = false;

    //是否采用dbtapi
    public static final boolean IS_DBT_API = false;

    //不同渠道id
    public static final int ADPLAT_ID = 0;


    /**
     * Default timeout in milliseconds, used by the no-argument startTimer. A change made through
     * setReqOutTime affects only timers started afterwards.
     */
    protected int reqOutTime = 2*1000;
    public int getReqOutTime() {
        return reqOutTime;
    }

    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    public abstract boolean handle(int reqCount);

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyRequestAdFail(String msg);

    public  abstract  void notifyShowAd();

    public  abstract  void notifyClickAd();

    public  abstract  void finish();

    public abstract void requestTimeOut();

    public  boolean onBackPressed(){
       return  false;
    }

    /**
     * 启动请求广告倒计时器
     * @param time : 倒计时时长，单位ms
     */
    public synchronized void startTimer(int time) {
        // A negative delay starts no timer. Any earlier timer keeps running and canReportClick
        // stays unchanged.
        if (time < 0) {
            DAULogger.LogE("startTimer time < 0");
            return;
        }

        // Each new request turns click reporting off until reportShowAd turns it on again.
        canReportClick = false;
        // A pending timeout from an earlier request is cancelled, so only the newest one can fire.
        if(reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);//Timer的线程池
        reqTimeListenerTimer.schedule(new Runnable() {
            @Override
            public void run() {
                // The failure is sent before isTimeOut is set, so the subclass guards still let
                // this one timeout failure through; the guarded callbacks that come later are then
                // dropped.
                notifyRequestAdFail("requestTimeOut");
                isTimeOut = true;
                requestTimeOut();
            }
        },time,TimeUnit.MILLISECONDS); //多长时间后执行一次
    }

    /**启动请求广告倒计时器, 默认倒计时时长为reqOutTime*/
    public void startTimer() {
        startTimer(reqOutTime);
    }

    /**停止请求广告倒计时器*/
    public synchronized void stopTimer() {
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }



    /**
     * Makes a shallow copy through Object.clone. If the concrete class does not implement
     * Cloneable, the exception is printed and null is returned.
     */
    @Override
    public Object clone(){
        DAUAdsAdapter o=null;
        try{
            o=(DAUAdsAdapter)super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Only logs the class name when the object is finalized; it releases nothing.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() {
        DAULogger.LogD("DAUAdapter finalize,class:" + this.getClass().getSimpleName());
    }

    /**TCP向服务器上报数据*/
    private void reportSever(final String param) {
        // Each report runs on its own new thread, so callers never wait for the network send.
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetUtil.sendDataByDbtClient(param,"stats.example",DAUConstant.Reprot_Server_Ip,DAUConstant.Reprot_Server_Port);
            }
        }).start();
    }

    /**获取上报所需要的参数*/
    private String getReportParam(){
        // Requires adzConfig and adPlatConfig to be set. The string starts with '&' and each
        // report appends '&upType=N', so a request report ends in '...&chnl=<channel>&upType=1'.
        String param = "&appVer=" + UserApp.getVersionName(null) + "&adzType=" + adzConfig.adzType + "&osVer=" + Build.VERSION.SDK_INT
                + "&platformId=" + adPlatConfig.platId + "&adzId=" + adzConfig.adzId + "&devType=1" + "&appId=" + DAUAdzManager.getInstance().appId
                + "&pkg=" + UserApp.getAppPkgName(null) + "&chnl=" + UserApp.getAppChannelStatic();
        return param;
    }

    /**上报4个状态给服务器，1.请求广告，2.请求广告成功，3.显示广告，4.点击广告*/
    protected void reportRequestAd(){   // 上报资源商请求广告
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd 1");
        final String param = getReportParam() + "&upType=" + 1;
        reportSever(param);
    }


    protected void reportRequestAdScucess(){ // 上报资源商请求广告成功
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd 2");
        final String param = getReportParam() + "&upType=" + 2;
        reportSever(param);
    }


    protected void reportShowAd(){          //上报资源商展示广告
        canReportClick = true;
        DAULogger.LogDByDebug("DAUAdapter reportRequestAd 3 " + "canReportClick : " + canReportClick);
        final String param = getReportParam() + "&upType=" + 3;
        reportSever(param);
    }


    protected void reportClickAd(){    //上报资源商点击广告

        DAULogger.LogDByDebug("DAUAdapter reportRequestAd 4 " + "canReportClick : " + canReportClick);
        // Clicks are reported at most once per show: reportShowAd sets the flag and this clears
        // it. A show followed by two clicks sends one type-4 report, and the second click sends
        // nothing.
        if (canReportClick) {
            canReportClick = false;
            DAULogger.LogDByDebug("DAUAdapter reportRequestAd 4");
            final String param = getReportParam() + "&upType=" + 4;
            reportSever(param);
        }
    }


}
