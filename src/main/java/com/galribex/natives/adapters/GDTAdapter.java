/*
 * Connects a third-party native-ad SDK to the ad framework. `load` registers this adapter under
 * "24_native" when an SDK class can be loaded. `initAdapter` stores the ration's suffix key and
 * the activity the manager holds for that key. `handle` then starts a `NativeAD` request sized by
 * the manager's ad count for that key. The SDK's callbacks report back through the base class:
 * loaded items become `NativeAdInfo` objects, allowed app-status changes are forwarded, and
 * failures are logged.
 */
package com.galribex.natives.adapters;

import android.app.Activity;
import android.content.Context;

import com.galribex.AdViewAdRegistry;
import com.galribex.adapters.AdViewAdapter;
import com.galribex.manager.AdViewManager;
import com.galribex.natives.NativeAdInfo;
import com.galribex.util.Tools;
import com.galribex.util.obj.Ration;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTAdapter extends AdViewAdapter implements NativeAD.NativeAdListener {

    private Activity activity;
    private String key;

    /**
     * Network id used as the registry key prefix, so this adapter registers as "24_native".
     */
    private static int networkType() {

        return 24;
    }

    public static void load(AdViewAdRegistry registry) {
        try {
            // `Class.forName` throws rather than returning null when the class is absent, so in
            // practice the catch below is the path taken when the SDK is missing.
            if (Class.forName("com.qq.e.ads.banner.BannerView") != null) {
                registry.registerClass(networkType() + "_native", GDTAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager, Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        key = ration.suffixKey;
        // The cast throws `ClassCastException` if the manager's context for this key is not an
        // `Activity`.
        activity = (Activity) adViewManager.getAdRationContext(key);
    }

    @Override
    public void handle() {
        super.handle();
        // Needs `initAdapter` to have run first, so that `activity` and `key` are set. The
        // ration's `key` and `key2` go to the SDK as its two ids, and this adapter is the listener
        // that receives the results.
        NativeAD nativeAD = new NativeAD(activity, ((Ration) ration).key, ((Ration) ration).key2, this);
        nativeAD.loadAD(
                adViewManagerReference.get().getAdCount(key));
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> list) {
        try {
            // The list handed on may be null if conversion failed. Exceptions here are printed
            // instead of being thrown back into the SDK.
            super.onAdReturned(activity, key, ration, toNativeInfoList(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        try {
            Tools.logInfo(String.format("gdt onNoAD, eCode=%d, errorMsg=%s",
                    adError.getErrorCode(), adError.getErrorMsg()));
            super.onAdFailed(activity, key, ration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
        // For example, status 8 is forwarded unchanged, while status 2 becomes -1 and is dropped
        // below.
        int statusCode = castNativeStatus(nativeADDataRef.getAPPStatus());
        Tools.logInfo("StatusCode:" + statusCode);
        if (-1 != statusCode) {
            super.onAdStatusChange(activity, key, ration, statusCode);
        }
    }

    @Override
    public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
        Tools.logInfo("onADError:" + adError);
    }

    /**
     * Each entry keeps the raw SDK item as its origin next to the copied text and image fields. An
     * empty input gives an empty list. An exception on any item, or a null list, makes the whole
     * result null rather than a partial list.
     */
    private List<NativeAdInfo> toNativeInfoList(List<NativeADDataRef> list) {
        List<NativeAdInfo> nativeAdInfos = new ArrayList<>();
        try {
            NativeADDataRef adItem;
            NativeAdInfo adInfo;
            for (int i = 0; i < list.size(); i++) {
                adItem = list.get(i);
                adInfo = new NativeAdInfo();
                adInfo.setRation(ration);
                adInfo.setOrigin(adItem);
                adInfo.setTitle(adItem.getTitle());
                adInfo.setIconUrl(adItem.getIconUrl());
                adInfo.setDescription(adItem.getDesc());
                adInfo.setImageUrl(adItem.getImgUrl());
                nativeAdInfos.add(adInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            nativeAdInfos = null;
        }
        return nativeAdInfos;
    }

    // Only app statuses 4, 8 and 16 are passed on; anything else maps to -1
    private int castNativeStatus(int statusCode) {
        int ret = -1;
        switch (statusCode) {
            case 4:
            case 8:
            case 16:
                ret = statusCode;
                break;
            default:
                break;
        }
        return ret;
    }

}
