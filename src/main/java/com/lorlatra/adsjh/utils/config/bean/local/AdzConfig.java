/*
 * Mutable holder of the local config's app id, code and Adzs list; getAdzs hands back the same
 * list given to setAdzs, so changes through either reference are shared.
 */
package com.lorlatra.adsjh.utils.config.bean.local;

import java.util.List;

/**
 * 本地广告配置文件 AdzConfig.json
 */
public class AdzConfig {
    private String appId;
    private String code;
    private List<Adzs> adzs;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setAdzs(List<Adzs> adzs) {
        this.adzs = adzs;
    }

    public List<Adzs> getAdzs() {
        return adzs;
    }
}
