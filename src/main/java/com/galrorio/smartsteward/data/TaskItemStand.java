/*
 * Pairs one MaintenanceTaskItem with one PStand. Both are stored and returned by reference, and
 * nothing checks that the two match.
 */
package com.galrorio.smartsteward.data;

public class TaskItemStand {

    private MaintenanceTaskItem item;
    private PStand stand;

    public MaintenanceTaskItem getItem() {
        return item;
    }

    public PStand getStand() {
        return stand;
    }

    public void setItem(MaintenanceTaskItem item) {
        this.item = item;
    }

    public void setStand(PStand stand) {
        this.stand = stand;
    }
}
