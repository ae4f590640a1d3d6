/*
 * Extends BaseData with five Integer counts, each with a getter and setter. No code here checks
 * that normalCount, correctCount, problemCount and otherCount add up to allCount.
 */
package com.galrorio.smartsteward.data;

public class Task003Rsp extends BaseData {
    /**
     * The counts are boxed Integers and may be null. An expression such as normalCount +
     * problemCount unboxes both and throws NullPointerException if either is null.
     */
    private Integer allCount;
    private Integer normalCount;
    private Integer correctCount;
    private Integer problemCount;
    private Integer otherCount;

    public Integer getAllCount() {
        return allCount;
    }

    public void setAllCount(Integer allCount) {
        this.allCount = allCount;
    }

    public Integer getNormalCount() {
        return normalCount;
    }

    public void setNormalCount(Integer normalCount) {
        this.normalCount = normalCount;
    }

    public Integer getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(Integer correctCount) {
        this.correctCount = correctCount;
    }

    public Integer getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(Integer problemCount) {
        this.problemCount = problemCount;
    }

    public Integer getOtherCount() {
        return otherCount;
    }

    public void setOtherCount(Integer otherCount) {
        this.otherCount = otherCount;
    }
}
