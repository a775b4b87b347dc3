/*
 * Data holder for one sub-resource display slot of a resource: its ID, jhType and jhId, a zkey, a
 * zone type and a refresh time. It has only plain getters and setters, with no validation, so
 * unset ints read as 0 and unset strings as null.
 */
package com.lorlatra.adsjh.utils.config.bean;

/**
 * 资源的子资源，指定资源的一个展示位
 */
public class Adzs {
    private String adzId; //子资源位ID
    private int jhType;
    private String jhId;
    private String zkey;
    private int zoneType;
    private int refreshTime;

    public void setZkey(String zkey) {
        this.zkey = zkey;
    }

    public String getZkey() {
        return zkey;
    }

    public int getZoneType() {
        return zoneType;
    }

    public void setZoneType(int zoneType) {
        this.zoneType = zoneType;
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

    /**
     * Stores the argument unchanged; no unit or range is enforced here.
     */
    public void setRefreshTime(int time) {
        this.refreshTime = time;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public String getAdzId() {
        return adzId;
    }

    public void setAdzId(String adzId) {
        this.adzId = adzId;
    }
}
