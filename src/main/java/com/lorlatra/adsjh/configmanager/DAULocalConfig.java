/*
 * Converts between the in-memory map of slot configs, keyed by slot code, and its JSON form, using
 * Gson with the AdzConfig, Adzs and IdsInfo beans. loadConfig gets the JSON from
 * DAUConfigFileManger and parses it, and DAUConfigFileManger calls configToJsonBean when writing.
 * Serializing reads DAUAdzManager's appId, and parsing overwrites it. Each slot's type number is
 * compared with DAUConstant.ADS_TYPE ordinals to choose the config subclass and its extra fields.
 */
package com.lorlatra.adsjh.configmanager;

import android.content.Context;

import com.lorlatra.adsjh.config.DAUAdPlatDistribConfig;
import com.lorlatra.adsjh.config.DAUAdzBaseConfig;
import com.lorlatra.adsjh.config.DAUBannerConfig;
import com.lorlatra.adsjh.config.DAUInterstitialConfig;
import com.lorlatra.adsjh.config.DAUNativeConfig;
import com.lorlatra.adsjh.config.DAUSplashConfig;
import com.lorlatra.adsjh.config.DAUVideoConfig;
import com.lorlatra.adsjh.sdk.DAUAdzManager;
import com.lorlatra.adsjh.sdk.DAUConstant;
import com.lorlatra.adsjh.utils.DAULogger;
import com.lorlatra.adsjh.utils.config.bean.local.AdzConfig;
import com.lorlatra.adsjh.utils.config.bean.local.Adzs;
import com.lorlatra.adsjh.utils.config.bean.local.IdsInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DAULocalConfig {

    /**
     * Single shared instance, created lazily with the same double-checked pattern as
     * DAUConfigFileManger.
     */
    private static DAULocalConfig instance = null;

    private DAULocalConfig() {

    }

    public static DAULocalConfig getInstance() {

        if (instance == null) {
            synchronized (DAULocalConfig.class) {
                if (instance == null) {
                    instance = new DAULocalConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 加载本地配置文件
     *
     * @param context
     */
    public Map<String, DAUAdzBaseConfig> loadConfig(Context context) {
        // Stays null when there is no content or it cannot be parsed.
        Map<String, DAUAdzBaseConfig> baseConfigMap = null;

        // Besides returning text, this may overwrite the files-dir config from assets when the
        // digest check fails.
        String configJson = DAUConfigFileManger.getInstance().getConfigContant(context);

        baseConfigMap = jsonBeanToConfig(configJson);

        return baseConfigMap;
    }

    /**
     * 解析配置对象，并转化为json
     *
     * @param configMap
     */
    public String configToJsonBean(Map<String, DAUAdzBaseConfig> configMap) {

        AdzConfig configBean = new AdzConfig();
        configBean.setAppId(DAUAdzManager.getInstance().appId);
        // The code field is always written as "0".
        configBean.setCode("0");
        List<Adzs> adzs = new ArrayList<Adzs>();
        String adzZkey = "";
        // A null map still yields JSON with the current appId and an empty adzs list.
        if (configMap != null && configMap.keySet() != null) {
            for (String key : configMap.keySet()) {

                DAULogger.LogDForConfig(key);

                Adzs adz = new Adzs();
                // The map key, not baseConfigItem.adzCode, becomes zkey; parsing puts zkey into
                // both the key and adzCode, so they agree after a round trip.
                adzZkey = key;
                adz.setZkey(adzZkey);
                DAUAdzBaseConfig baseConfigItem = configMap.get(adzZkey);
                adz.setAdzId(baseConfigItem.adzId);
                adz.setJhId(baseConfigItem.adzUnionIdVals);
                adz.setJhType(baseConfigItem.adzUnionType);
                adz.setAdzVer(baseConfigItem.adzRefreshVer);
                adz.setZoneType(baseConfigItem.adzType);
                adz.setZoneSize(baseConfigItem.adSize);
                adz.setAcceptType(baseConfigItem.acceptType);
                adz.setRotaTimeout(baseConfigItem.skipOutTime);
                adz.setReqTimeout(baseConfigItem.reqOutTime);

                int adzType = baseConfigItem.adzType;
                // Both the ordinal match and the subclass check are required; if either fails, the
                // banner fields are simply not set on the bean.
                if (DAUConstant.ADS_TYPE.BANNER.ordinal() == adzType && baseConfigItem instanceof DAUBannerConfig) {
                    adz.setCloseBtn(((DAUBannerConfig) baseConfigItem).closeBtn);
                    adz.setBanRefreshTime(((DAUBannerConfig) baseConfigItem).banRefreshTime);
                    adz.setBanCloseTime(((DAUBannerConfig) baseConfigItem).banCloseTime);
                }

                if (DAUConstant.ADS_TYPE.VIDEO.ordinal() == adzType && baseConfigItem instanceof DAUVideoConfig) {
                    adz.setCloseBtn(((DAUVideoConfig) baseConfigItem).closeBtn);
                }

                if (DAUConstant.ADS_TYPE.SPLASH.ordinal() == adzType && baseConfigItem instanceof DAUSplashConfig) {
                    adz.setSplaClickSkip(((DAUSplashConfig) baseConfigItem).skipBtn);
                    // The cast truncates: a showMaxTime of 5.9 is stored as 5 and parsed back as
                    // 5.0.
                    adz.setSplaMaxShowTm((int) ((DAUSplashConfig) baseConfigItem).showMaxTime);
                }

                List<DAUAdPlatDistribConfig> adPlatDistribConfigs = baseConfigItem.adPlatDistribConfigs;

                List<IdsInfo> idsInfos = new ArrayList<IdsInfo>();

                // A null distribution list is written as an empty idsInfo list.
                if (adPlatDistribConfigs != null) {
                    for (DAUAdPlatDistribConfig config : adPlatDistribConfigs) {
                        IdsInfo idsInfo = new IdsInfo();
                        idsInfo.setPlatformId(config.platId);
                        idsInfo.setIdVals(config.adIdVals);
                        idsInfo.setPriority(config.priority);
                        idsInfo.setPercent(config.percent);

                        idsInfos.add(idsInfo);
                    }
                }

                adz.setIdsInfo(idsInfos);

                adzs.add(adz);

            }
        }

        configBean.setAdzs(adzs);

        Gson gson = new Gson();
        // Serializes the whole bean in one call; this string is what writeConfigContant puts in
        // the file.
        String jsonStr = gson.toJson(configBean);

        return jsonStr;
    }

    /**
     * json解析为配置对象
     *
     * @param configJson
     */
    public Map<String, DAUAdzBaseConfig> jsonBeanToConfig(String configJson) {

        // Null or empty input gives null, not an empty map, so callers must handle null.
        if (configJson == null || configJson.length() == 0) {
            return null;
        }

        Map<String, DAUAdzBaseConfig> configMap = new HashMap<String, DAUAdzBaseConfig>();

        Gson gson = new Gson();
        AdzConfig configBean = null;
        try{
            // A parse error is logged with the raw JSON, leaves configBean null and leads to the
            // null return below.
            configBean = gson.fromJson(configJson, AdzConfig.class);
        }catch(Exception e)
        {
            DAULogger.LogDForConfig("Exception e : " + configJson);
        }
        if (configBean == null) {
            return null;
        }
        DAUAdzBaseConfig baseConfigItem = null;

        // appId is replaced before any slot is built, even when the adzs list is null.
        DAUAdzManager.getInstance().appId = configBean.getAppId();

        if (configBean.getAdzs() != null) {
            for (Adzs adz : configBean.getAdzs()) {

                int adzType = adz.getZoneType();


                // Type numbers are tied to ADS_TYPE declaration order, so reordering that enum
                // changes how stored files are read.
                if (DAUConstant.ADS_TYPE.BANNER.ordinal() == adzType) {

                    baseConfigItem = new DAUBannerConfig();

                    ((DAUBannerConfig) baseConfigItem).closeBtn = adz.getCloseBtn();
                    ((DAUBannerConfig) baseConfigItem).banRefreshTime = adz.getBanRefreshTime();
                    ((DAUBannerConfig) baseConfigItem).banCloseTime = adz.getBanCloseTime();

                } else if (DAUConstant.ADS_TYPE.INTERSTITIAL.ordinal() == adzType) {
                    baseConfigItem = new DAUInterstitialConfig();
                } else if (DAUConstant.ADS_TYPE.SPLASH.ordinal() == adzType) {
                    baseConfigItem = new DAUSplashConfig();

                    ((DAUSplashConfig) baseConfigItem).skipBtn = adz.getSplaClickSkip();
                    ((DAUSplashConfig) baseConfigItem).showMaxTime = adz.getSplaMaxShowTm();
                } else if (DAUConstant.ADS_TYPE.FEED.ordinal() == adzType) {
                    baseConfigItem = new DAUNativeConfig();
                } else if (DAUConstant.ADS_TYPE.VIDEO.ordinal() == adzType) {
                    baseConfigItem = new DAUVideoConfig();
                    ((DAUVideoConfig) baseConfigItem).closeBtn = adz.getCloseBtn();
                } else {
                    // An unknown type gets a base config with no extra fields, and adzType keeps
                    // the raw number.
                    baseConfigItem = new DAUAdzBaseConfig();
                }

                // The common fields are set after construction, so a splash slot's constructor
                // default of 3.0 for reqOutTime is overwritten by the JSON value.
                baseConfigItem.adzType = adz.getZoneType();
                baseConfigItem.adzCode = adz.getZkey();
                baseConfigItem.adzId = adz.getAdzId();
                baseConfigItem.adzUnionType = adz.getJhType();
                baseConfigItem.adzUnionIdVals = adz.getJhId();
                baseConfigItem.adzRefreshVer = adz.getAdzVer();
                baseConfigItem.adSize = adz.getZoneSize();
                baseConfigItem.acceptType = adz.getAcceptType();
                baseConfigItem.skipOutTime = adz.getRotaTimeout();
                baseConfigItem.reqOutTime = adz.getReqTimeout();

                // A plain ArrayList replaces the synchronized list from the field initializer.
                List<DAUAdPlatDistribConfig> idsInfoConfigList = new ArrayList<DAUAdPlatDistribConfig>();


                if (adz.getIdsInfo() != null) {

                    //这里处理成自动排序优先级
                    for (int pri = 1; pri < 10; pri++) {
                        for (IdsInfo idsInfo : adz.getIdsInfo()) {

                            if (idsInfo.getPriority() == pri) {
                                DAUAdPlatDistribConfig idsInfoConfig = new DAUAdPlatDistribConfig();
                                idsInfoConfig.platId = idsInfo.getPlatformId();
                                idsInfoConfig.adIdVals = idsInfo.getIdVals();
                                idsInfoConfig.priority = idsInfo.getPriority();
                                idsInfoConfig.percent = idsInfo.getPercent();

                                idsInfoConfigList.add(idsInfoConfig);

                            }
                        }
                    }
                }

                DAULogger.LogDForConfig("modifyNetConfig 首次获取配置到本地");
                baseConfigItem.adPlatDistribConfigs = idsInfoConfigList;

                // With duplicate zkeys, the later slot replaces the earlier one, and HashMap order
                // decides slot order when written back.
                configMap.put(adz.getZkey(), baseConfigItem);
            }
        }

        return configMap;
    }
}
