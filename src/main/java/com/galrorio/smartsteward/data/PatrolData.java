/*
 * Plain holder, not Serializable, of five strings: code, area, load, site and time. They are
 * filled either all at once by the five-argument constructor or one at a time through setters.
 */
package com.galrorio.smartsteward.data;

public class PatrolData {
    private String code;
    private String area;
    private String load;
    private String site;
    private String time;

    public PatrolData() {

    }

    /**
     * All five parameters are Strings and are assigned by position, so swapping two arguments
     * still compiles; pass them in the order code, area, load, site, time.
     */
    public PatrolData(String code,String area,String load,String site,String time) {
        this.code = code;
        this.area = area;
        this.load = load;
        this.site = site;
        this.time = time;
    }

    public String getArea() {
        return area;
    }

    public String getCode() {
        return code;
    }

    public String getLoad() {
        return load;
    }

    public String getSite() {
        return site;
    }

    public String getTime() {
        return time;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLoad(String load) {
        this.load = load;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
