/*
 * Mutable holder for one record made of an auto id, a numeric code, a GUID string, a name and a
 * second GUID string. It implements Serializable, and each field is a String or an Integer, so
 * instances can pass through Java object serialization as they are.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 *  巡检项目信息
 */
public class QProPositon implements Serializable {
    /**
     * Boxed Integer fields start as null, not zero, so unboxing an unset value into an int throws
     * NullPointerException.
     */
    private Integer ppAutoId;
    private Integer ppCode;
    private String ppGuid;
    private String ppName; //巡检点名称
    private String ppPeGuid;

    public Integer getPpAutoId() {
        return ppAutoId;
    }

    public Integer getPpCode() {
        return ppCode;
    }

    public String getPpGuid() {
        return ppGuid;
    }

    public String getPpName() {
        return ppName;
    }

    public String getPpPeGuid() {
        return ppPeGuid;
    }

    public void setPpAutoId(Integer ppAutoId) {
        this.ppAutoId = ppAutoId;
    }

    public void setPpCode(Integer ppCode) {
        this.ppCode = ppCode;
    }

    public void setPpGuid(String ppGuid) {
        this.ppGuid = ppGuid;
    }

    public void setPpName(String ppName) {
        this.ppName = ppName;
    }

    public void setPpPeGuid(String ppPeGuid) {
        this.ppPeGuid = ppPeGuid;
    }
}
