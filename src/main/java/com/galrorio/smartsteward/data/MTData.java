/*
 * Exposes five fields through getters only, with no setters or constructor, so outside code can
 * fill them only by reflection, and a new instance returns type 1 and an empty parent id.
 */
package com.galrorio.smartsteward.data;

public class MTData {
    private String mtSyGuid;
    private String mtSyId;
    private String mtSyName;
    private Integer mtSyType = 1;
    private String mtSyParentId = "";

    public String getMtSyGuid() {
        return mtSyGuid;
    }

    public String getMtSyId() {
        return mtSyId;
    }

    public String getMtSyName() {
        return mtSyName;
    }

    public String getMtSyParentId() {
        return mtSyParentId;
    }

    public Integer getMtSyType() {
        return mtSyType;
    }
}
