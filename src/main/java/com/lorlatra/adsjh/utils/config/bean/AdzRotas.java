/*
 * Data holder for one sub-resource's rotation list: its ID, a version number and RotaDtls entries,
 * all set and read through plain accessors.
 */
package com.lorlatra.adsjh.utils.config.bean;

import java.util.List;

/**
 * 指定子资源的轮询列表
 */
public class AdzRotas {
    private String adzId;
    private int adzVer;
    /**
     * Stored and returned as the same reference, with no copy and no null check.
     */
    private List<RotaDtls> rotaDtls;

    public void setAdzId(String adzId) {
        this.adzId = adzId;
    }

    public String getAdzId() {
        return adzId;
    }

    public void setAdzVer(int adzVer) {
        this.adzVer = adzVer;
    }

    public int getAdzVer() {
        return adzVer;
    }

    public void setRotaDtls(List<RotaDtls> rotaDtls) {
        this.rotaDtls = rotaDtls;
    }

    public List<RotaDtls> getRotaDtls() {
        return rotaDtls;
    }

}
