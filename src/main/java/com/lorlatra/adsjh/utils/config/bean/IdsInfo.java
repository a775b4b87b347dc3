/*
 * Data holder for one ad platform entry of a sub-resource: an integer platform ID and its idVals
 * string.
 */
package com.lorlatra.adsjh.utils.config.bean;

/**
 * adz子资源的广告平台信息列表
 */
public class IdsInfo {
    private int platformId;
    private String idVals;

    public void setPlatformId(int platformId) {
        this.platformId = platformId;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setIdVals(String idVals) {
        this.idVals = idVals;
    }

    public String getIdVals() {
        return idVals;
    }
}
