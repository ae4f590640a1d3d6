/*
 * Serializable holder for one material's id, name and count, with the count kept as a string
 * rather than a number.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * describe：Materials
 */

public class MaterielsData implements Serializable {
    private String materialId;
    private String materialName;
    /**
     * Starts as "0", so a material whose count was never set reads as zero; calling
     * setMaterialCount(null) replaces that default with null.
     */
    private String materialCount = "0";

    public String getMaterialCount() {
        return materialCount;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialCount(String materialCount) {
        this.materialCount = materialCount;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

}
