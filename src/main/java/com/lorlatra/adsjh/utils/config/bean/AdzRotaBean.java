/*
 * Read-only holder of a code and its list of AdzRotas; getAdzRotas returns the stored list, not a
 * copy.
 */
package com.lorlatra.adsjh.utils.config.bean;

import java.util.List;

/**
 * 轮询配置
 */
public class AdzRotaBean {
    private String code;
    private List<AdzRotas> adzRotas;

    public String getCode() {
        return code;
    }

    public List<AdzRotas> getAdzRotas() {
        return adzRotas;
    }
}
