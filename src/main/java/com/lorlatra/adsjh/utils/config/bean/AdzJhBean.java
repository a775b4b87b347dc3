/*
 * Read-only holder of a code and a list of Adzs; the getter returns the stored list itself.
 */
package com.lorlatra.adsjh.utils.config.bean;

import java.util.List;

/**
 * 聚合配置
 */
public class AdzJhBean {
    private String code;
    private List<Adzs> adzs;

    public String getCode() {
        return code;
    }

    public List<Adzs> getAdzs() {
        return adzs;
    }
}
