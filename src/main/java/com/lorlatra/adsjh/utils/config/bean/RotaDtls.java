/*
 * Read-only entry of a rotation list: a platform id with its percent and priority, each 0 unless
 * the fields are filled.
 */
package com.lorlatra.adsjh.utils.config.bean;

/**
 * 轮询列表中的广告平台分配
 */
public class RotaDtls {
    private int platformId;
    private double percent;
    private int priority;

    public int getPlatformId() {
        return platformId;
    }

    public double getPercent() {
        return percent;
    }

    public int getPriority() {
        return priority;
    }
}
