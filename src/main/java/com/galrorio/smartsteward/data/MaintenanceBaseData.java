/*
 * Adds two lists to BaseData, stored and returned by reference, and nothing here relates an entry
 * in one list to an entry in the other.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class MaintenanceBaseData extends BaseData{

    private List<PStandItem> pStandItems;
    private List<PStand> pStands;

    public List<PStandItem> getpStandItems() {
        return pStandItems;
    }

    public List<PStand> getpStands() {
        return pStands;
    }

    public void setpStandItems(List<PStandItem> pStandItems) {
        this.pStandItems = pStandItems;
    }

    public void setpStands(List<PStand> pStands) {
        this.pStands = pStands;
    }
}
