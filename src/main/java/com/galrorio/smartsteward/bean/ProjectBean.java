/*
 * Holds one project record as five String fields, read and written through plain accessors with no
 * checks or conversions. It also carries whatever state BaseData defines.
 */
package com.galrorio.smartsteward.bean;

import com.galrorio.smartsteward.data.BaseData;

import java.io.Serializable;

/**
 * Under Java serialization, BaseData's own fields are written only if BaseData is Serializable
 * too. Otherwise they are rebuilt by its no-argument constructor when the object is read back.
 */
public class ProjectBean extends BaseData implements Serializable {
    private String ptyComGuid;
    private String ptyGuid;
    private String ptyName;
    private String ptyParentGuid;
    private String ptyType;

    public String getPtyComGuid() {
        return ptyComGuid;
    }

    public String getPtyGuid() {
        return ptyGuid;
    }

    public String getPtyName() {
        return ptyName;
    }

    public String getPtyParentGuid() {
        return ptyParentGuid;
    }

    public String getPtyType() {
        return ptyType;
    }

    public void setPtyComGuid(String ptyComGuid) {
        this.ptyComGuid = ptyComGuid;
    }

    public void setPtyGuid(String ptyGuid) {
        this.ptyGuid = ptyGuid;
    }

    public void setPtyName(String ptyName) {
        this.ptyName = ptyName;
    }

    public void setPtyParentGuid(String ptyParentGuid) {
        this.ptyParentGuid = ptyParentGuid;
    }

    public void setPtyType(String ptyType) {
        this.ptyType = ptyType;
    }
}
