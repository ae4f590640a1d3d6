/*
 * Adds five Integer task counts for a totals report to BaseData; each count is null until it is
 * set.
 */
package com.galrorio.smartsteward.data;

/**
 * Nothing here keeps allCount equal to the sum of the other counts, since each value is stored
 * exactly as given; unboxing a count that was never set throws NullPointerException.
 */
public class TaskTotalReportRsp extends BaseData{

    /*
    *验收中*/
    private Integer verifCount;
    /*
    *总任务量*/
    private Integer allCount;
    /*
    *异常数量*/
    private Integer problemCount;
    /*
    *正常数量*/
    private Integer normalCount;
    /*
    *添加数量*/
    private Integer addCount;

    public Integer getAddCount() {
        return addCount;
    }

    public Integer getAllCount() {
        return allCount;
    }

    public Integer getNormalCount() {
        return normalCount;
    }

    public Integer getProblemCount() {
        return problemCount;
    }

    public Integer getVerifCount() {
        return verifCount;
    }

    public void setAddCount(Integer addCount) {
        this.addCount = addCount;
    }

    public void setAllCount(Integer allCount) {
        this.allCount = allCount;
    }

    public void setNormalCount(Integer normalCount) {
        this.normalCount = normalCount;
    }

    public void setProblemCount(Integer problemCount) {
        this.problemCount = problemCount;
    }

    public void setVerifCount(Integer verifCount) {
        this.verifCount = verifCount;
    }
}
