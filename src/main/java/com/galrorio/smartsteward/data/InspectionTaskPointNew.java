/*
 * Holds one record of eight string fields, each with a getter and setter and no logic of its own.
 * Extending LitePal's DataSupport makes it a LitePal model, so an instance can be saved to and
 * read back from a SQLite table whose columns follow the fields. Implementing Serializable lets it
 * pass through Java serialization.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class InspectionTaskPointNew extends DataSupport implements Serializable{
    /**
     * Every field, this one included, starts as null until its setter runs, and the getters return
     * whatever was last stored with no checks.
     */
    private String isPtrol;

    private String qRoutePtyGuid;

    private String qRoutePtyName;

    /**
     * The value is held as text, so ordering on it rather than on a parsed number puts "10" before
     * "9".
     */
    private String qRouteSort;

    private String qRouteTaskGuid;

    private String qRouteTaskGuidName;

    private String qptyType;

    private String qrRecordGuid;

    public String getIsPtrol() {
        return isPtrol;
    }

    public String getQRoutePtyGuid() {
        return qRoutePtyGuid;
    }

    public String getQRoutePtyName() {
        return qRoutePtyName;
    }

    public String getQRouteSort() {
        return qRouteSort;
    }

    public String getQRouteTaskGuid() {
        return qRouteTaskGuid;
    }

    public String getQRouteTaskGuidName() {
        return qRouteTaskGuidName;
    }

    public String getQptyType() {
        return qptyType;
    }

    public String getQrRecordGuid() {
        return qrRecordGuid;
    }

    public void setIsPtrol(String isPtrol) {
        this.isPtrol = isPtrol;
    }

    public void setQRoutePtyGuid(String qRoutePtyGuid) {
        this.qRoutePtyGuid = qRoutePtyGuid;
    }

    public void setQRoutePtyName(String qRoutePtyName) {
        this.qRoutePtyName = qRoutePtyName;
    }

    public void setQRouteSort(String qRouteSort) {
        this.qRouteSort = qRouteSort;
    }

    public void setQRouteTaskGuid(String qRouteTaskGuid) {
        this.qRouteTaskGuid = qRouteTaskGuid;
    }

    public void setQRouteTaskGuidName(String qRouteTaskGuidName) {
        this.qRouteTaskGuidName = qRouteTaskGuidName;
    }

    public void setQptyType(String qptyType) {
        this.qptyType = qptyType;
    }

    public void setQrRecordGuid(String qrRecordGuid) {
        this.qrRecordGuid = qrRecordGuid;
    }

}
