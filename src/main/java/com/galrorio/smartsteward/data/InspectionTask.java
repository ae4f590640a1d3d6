/*
 * Carries an inspection task's GUID, integer state, remark, and matter type id and name in a
 * serializable bean with plain accessors.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

public class InspectionTask implements Serializable {
    /**
     * tskGuid : 8ee9081efb6f439181217af0edd4ac89 tskIState : 4 tskRemark : null
     */

    private String tskGuid;
    /**
     * Boxed Integer, so a missing state reads back as null rather than 0.
     */
    private Integer tskIState;
    private String tskRemark;
    private String tskSyMatterTypeId;

    public String getTskSyMatterTypeId() {
        return tskSyMatterTypeId;
    }

    public String getTskSyMatterTypeName() {
        return tskSyMatterTypeName;
    }

    public void setTskSyMatterTypeId(String tskSyMatterTypeId) {
        this.tskSyMatterTypeId = tskSyMatterTypeId;
    }

    public void setTskSyMatterTypeName(String tskSyMatterTypeName) {
        this.tskSyMatterTypeName = tskSyMatterTypeName;
    }

    public String getTskGuid() {
        return tskGuid;
    }

    public Integer getTskIState() {
        return tskIState;
    }

    public String getTskRemark() {
        return tskRemark;

    }

    public void setTskGuid(String tskGuid) {
        this.tskGuid = tskGuid;
    }

    public void setTskIState(Integer tskIState) {
        this.tskIState = tskIState;
    }

    public void setTskRemark(String tskRemark) {
        this.tskRemark = tskRemark;
    }

    /**
     * Declared after the methods, but it is an ordinary field backing getTskSyMatterTypeName and
     * setTskSyMatterTypeName; where the field sits in the source doesn't affect them.
     */
    private String tskSyMatterTypeName;
}
