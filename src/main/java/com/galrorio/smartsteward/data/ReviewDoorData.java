/*
 * Plain serializable bean for one door-access request shown in the review list. All five fields
 * are strings stored and returned unchanged, so the time is not parsed and the phone number is not
 * validated here.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 门禁审核的一条申请：申请时间、姓名、电话、项目、身份（业主等）。
 */
public class ReviewDoorData implements Serializable {

    private String time;
    private String name;
    /**
     * Kept as text, so leading zeros and any separators survive unchanged.
     */
    private String phone;
    private String project;
    private String identity;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
