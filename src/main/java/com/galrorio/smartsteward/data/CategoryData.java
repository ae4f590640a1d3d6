/*
 * Mutable category record holding an id, a name and a list of MaterielsData. Unlike most types
 * here it neither extends BaseData nor implements Serializable.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class CategoryData {

    private String categoryId;
    private String categoryName;
    private List<MaterielsData> materiels;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it alter this object's
     * contents.
     */
    public List<MaterielsData> getMateriels() {
        return materiels;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setMateriels(List<MaterielsData> materiels) {
        this.materiels = materiels;
    }
}
