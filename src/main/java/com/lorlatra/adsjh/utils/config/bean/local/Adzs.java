/*
 * Holds one ad zone's local settings as mutable fields with getter and setter pairs and no logic,
 * alongside a list of `IdsInfo` entries. Unset numeric fields read as 0 or 0.0 and unset strings
 * as null.
 */
package com.lorlatra.adsjh.utils.config.bean.local;

import java.util.List;

public class Adzs {
    private String zkey;
    private String adzId;
    private String jhId;
    private int jhType;
    /**
     * Two times and two timeouts are stored as `double`. Their units are not fixed by this class.
     */
    private double banRefreshTime;
    private double banCloseTime;
    private int adzVer;
    private int closeBtn;
    private int zoneType;
    private int zoneSize;
    private int acceptType;
    private double rotaTimeout;
    private double reqTimeout;
    private int splaClickSkip;
    private int splaMaxShowTm;

    /**
     * Null until `setIdsInfo` is called.
     */
    private List<IdsInfo> idsInfo;

    public void setZkey(String zkey) {
        this.zkey = zkey;
    }

    public String getZkey() {
        return zkey;
    }

    public void setAdzId(String adzId) {
        this.adzId = adzId;
    }

    public String getAdzId() {
        return adzId;
    }

    public void setJhId(String jhId) {
        this.jhId = jhId;
    }

    public String getJhId() {
        return jhId;
    }

    public void setJhType(int jhType) {
        this.jhType = jhType;
    }

    public int getJhType() {
        return jhType;
    }

    public void setBanRefreshTime(double banRefreshTime) {
        this.banRefreshTime = banRefreshTime;
    }

    /**
     * The getter autoboxes the primitive field into a `Double`, so it never returns null; an unset
     * value returns 0.0.
     */
    public Double getBanRefreshTime() {
        return banRefreshTime;
    }

    public void setBanCloseTime(double banCloseTime) {
        this.banCloseTime = banCloseTime;
    }

    /**
     * Boxed the same way as `getBanRefreshTime`: never null, and 0.0 when unset.
     */
    public Double getBanCloseTime() {
        return banCloseTime;
    }

    public void setAdzVer(int adzVer) {
        this.adzVer = adzVer;
    }

    public int getAdzVer() {
        return adzVer;
    }

    public void setCloseBtn(int closeBtn) {
        this.closeBtn = closeBtn;
    }

    public int getCloseBtn() {
        return closeBtn;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneSize(int zoneSize) {
        this.zoneSize = zoneSize;
    }

    public int getZoneSize() {
        return zoneSize;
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

    /**
     * Stores the given list reference itself. Later changes to that list by the caller show up
     * through `getIdsInfo`.
     */
    public void setIdsInfo(List<IdsInfo> idsInfo) {
        this.idsInfo = idsInfo;
    }

    public List<IdsInfo> getIdsInfo() {
        return idsInfo;
    }
}
