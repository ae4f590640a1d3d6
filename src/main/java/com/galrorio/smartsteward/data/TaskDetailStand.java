/*
 * Pairs one STaskDetail with one SStand. Both are stored and returned by reference, either may be
 * null, and nothing checks that they belong together.
 */
package com.galrorio.smartsteward.data;

public class TaskDetailStand {

    private STaskDetail detail;
    private SStand stand;

    public STaskDetail getDetail() {
        return detail;
    }

    public SStand getStand() {
        return stand;
    }

    public void setDetail(STaskDetail detail) {
        this.detail = detail;
    }

    public void setStand(SStand stand) {
        this.stand = stand;
    }
}
