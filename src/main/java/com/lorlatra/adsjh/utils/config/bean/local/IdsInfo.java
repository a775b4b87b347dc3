package com.lorlatra.adsjh.utils.config.bean.local;

/**
 * adz的广告平台信息
 */
public class IdsInfo {
    private int platformId;
    private String idVals;
    private int priority;
    private double percent;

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

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public double getPercent() {
        return percent;
    }
}
