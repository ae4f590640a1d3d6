/*
 * Describes one point on an inspection task route: the point's GUID, name, sort position and type,
 * the task it belongs to, the record GUID and a submitted flag. It doesn't implement Serializable
 * and exposes only accessors. Whatever builds it fills the fields through setters, or for isPtrol,
 * which has no setter, from inside the class or by reflection.
 */
package com.galrorio.smartsteward.data;

public class InspectionTaskPoint {
    // "1": the point was already submitted (the QR point list may carry it)
    private String isPtrol;
    private String qRoutePtyGuid;
    private String qRoutePtyName;
    /**
     * The sort position is a string, so sorting on it directly compares text and puts "10" before
     * "2".
     */
    private String qRouteSort;
    private String qRouteTaskGuid;
    private String qRouteTaskGuidName;
    private String qptyType;
    private String qrRecordGuid;



    public String getIsPtrol() {
        return isPtrol;
    }

    /**
     * Capital-Q accessors give JavaBeans property names such as QRoutePtyGuid, which differ from
     * the q-prefixed field names.
     */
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
