/*
 * Adds a priority and a percent to the shared IdsInfo bean for local configs; both are plain
 * fields that stay 0 until their setters are called.
 */
package com.lorlatra.adsjh.utils.config.bean.local;

/**
 * adz的广告平台信息，本地配置另有优先级与分配比
 */
public class IdsInfo extends com.lorlatra.adsjh.utils.config.bean.IdsInfo {
    private int priority;
    private double percent;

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
