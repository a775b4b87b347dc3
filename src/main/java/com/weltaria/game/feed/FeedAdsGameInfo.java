/*
 * One feed ad handed to the game, holding copied display fields, the game's slot data and the
 * position id of its ad in manager's current list. trackShow and trackClick look that ad up again
 * by id and forward the view to it, doing nothing if the position is no longer in the list;
 * manager has to be set before either is called.
 */
package com.weltaria.game.feed;

import android.view.View;

import com.lorlatra.adsjh.adapters.DAUNativeAdsInfo;
import com.weltaria.ad.AdsManager;

/*********************
 * 交给游戏的一条信息流广告
 */
public class FeedAdsGameInfo {

    public enum FEEDADSSTATUS { DEFAULT, SHOW, CLICK }

    public int id;                  // 广告在AdsManager请求结果中的位置
    public String iconUrl = "";
    public String imageUrl = "";
    public String title = "";
    public String sub_title = "";
    public String company = "";
    public long requestTime;
    public AdsManager manager;
    public String filePath = "";    // 合成logo后图片在本地的路径
    public int gameAdsId;           // 游戏的广告占位id
    public int gameAdsType;         // 0为信息流小图，1为大图
    public FEEDADSSTATUS status = FEEDADSSTATUS.DEFAULT;

    // 上报展示
    public void trackShow(View view) {
        // id is a position, so after a newer request replaces manager's list it may reach a
        // different ad or null.
        DAUNativeAdsInfo adsInfo = manager.getFeedAd(id);
        if (adsInfo != null) {
            adsInfo.attachAdView(view);
        }
    }

    // 上报点击
    public void trackClick(View view) {
        DAUNativeAdsInfo adsInfo = manager.getFeedAd(id);
        if (adsInfo != null) {
            adsInfo.onClickAd(view);
        }
    }

    @Override
    public String toString() {
        // Only these fields appear; the URLs, sub_title, requestTime and manager are left out.
        return String.format("id=%d, gameAdsId=%d, gameAdsType=%d, status=%s, title=%s, company=%s, filePath=%s",
                id, gameAdsId, gameAdsType, status, title, company, filePath);
    }
}
