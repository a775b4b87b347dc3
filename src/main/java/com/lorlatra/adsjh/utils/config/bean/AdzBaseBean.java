/*
 * Data holder for one sub-resource's settings: result code and message, sub-resource ID, zone type
 * and size, timeouts, banner refresh and close times, splash options, a version and a list of
 * IdsInfo platform entries. It has only getters and setters and no checks, so unset fields keep
 * Java defaults: 0, 0.0 or null.
 */
package com.lorlatra.adsjh.utils.config.bean;

import java.util.List;

/**
 * 子资源的基本对象
 */
public class AdzBaseBean {
    private String code;
    private String msg;
    private String adzId;
    private int zoneType;
    private int acceptType;
    private double rotaTimeout;
    private double reqTimeout;
    private double banRefreshTime;
    private double banCloseTime;
    private int closeBtn;
    private int splaClickSkip;
    private int zoneSize;
    private int splaMaxShowTm;
    private int adzVer;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * changes made through either side show up in the bean.
     */
    private List<IdsInfo> idsInfo;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getZoneSize() {
        return zoneSize;
    }

    public void setZoneSize(int zoneSize) {
        this.zoneSize = zoneSize;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setAcceptType(int acceptType) {
        this.acceptType = acceptType;
    }

    public int getAcceptType() {
        return acceptType;
    }

    public void setRotaTimeout(double rotaTimeout) {
        this.rotaTimeout = rotaTimeout;
    }

    public double getRotaTimeout() {
        return rotaTimeout;
    }
    public void setReqTimeout(double reqTimeout) {
        this.reqTimeout = reqTimeout;
    }

    public double getReqTimeout() {
        return reqTimeout;
    }

    public void setBanRefreshTime(double banRefreshTime) {
        this.banRefreshTime = banRefreshTime;
    }

    /**
     * The getter returns a boxed Double built from the primitive field, so it is never null;
     * unset, it gives 0.0.
     */
    public Double getBanRefreshTime() {
        return banRefreshTime;
    }

    public void setBanCloseTime(double banCloseTime) {
        this.banCloseTime = banCloseTime;
    }

    /**
     * Same boxing as getBanRefreshTime: the result is never null and is 0.0 when unset.
     */
    public Double getBanCloseTime() {
        return banCloseTime;
    }

    public void setCloseBtn(int closeBtn) {
        this.closeBtn = closeBtn;
    }

    public int getCloseBtn() {
        return closeBtn;
    }

    public void setSplaClickSkip(int splaClickSkip) {
        this.splaClickSkip = splaClickSkip;
    }

    public int getSplaClickSkip() {
        return splaClickSkip;
    }

    public void setSplaMaxShowTm(int splaMaxShowTm) {
        this.splaMaxShowTm = splaMaxShowTm;
    }

    public int getSplaMaxShowTm() {
        return splaMaxShowTm;
    }

    public void setAdzVer(int adzVer) {
        this.adzVer = adzVer;
    }

    public int getAdzVer() {
        return adzVer;
    }

    public void setIdsInfo(List<IdsInfo> idsInfo) {
        this.idsInfo = idsInfo;
    }

    public List<IdsInfo> getIdsInfo() {
        return idsInfo;
    }

    public String getAdzId() {
        return adzId;
    }

    public void setAdzId(String adzId) {
        this.adzId = adzId;
    }
}
