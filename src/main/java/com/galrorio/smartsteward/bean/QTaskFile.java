/*
 * Describes one file attached to a task: its guid, its group guid, name, type code, source code,
 * local path, two address fields and add time. UploadBean carries a list of these alongside the
 * task and detail it groups.
 */
package com.galrorio.smartsteward.bean;

import java.io.Serializable;

public class QTaskFile implements Serializable {
    /**
     * This is a primitive int, so it defaults to 0 rather than null when never set.
     */
    private int tfAutoId;
    private String tfGuid;
    private String tfGroupGuid;
    private String tfFileName;
    /**
     * Being a primitive int, an unset type reads 0. That is the same code the list beside it gives
     * to an ordinary image, so a missing type looks the same as that one.
     */
    private int tfType;  //3：巡检图片  2：单据图片 1:文件 0：普通图片
    private String tfPath;
    /**
     * tfUrl and url are independent fields, and setting one does not fill the other.
     */
    private String tfUrl;
    private String tfAddTime;
    private String tfFrom;//BMJC 魔鉴  报修 RW PTP 跟进 KHGJ 客户跟进  趋势追踪 QSZZ
    private String url;

    public String getTfAddTime() {
        return tfAddTime;
    }

    public int getTfAutoId() {
        return tfAutoId;
    }

    public String getTfFileName() {
        return tfFileName;
    }

    public String getTfFrom() {
        return tfFrom;
    }

    public String getTfGroupGuid() {
        return tfGroupGuid;
    }

    public String getTfGuid() {
        return tfGuid;
    }

    public String getTfPath() {
        return tfPath;
    }

    public int getTfType() {
        return tfType;
    }

    public String getTfUrl() {
        return tfUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setTfAddTime(String tfAddTime) {
        this.tfAddTime = tfAddTime;
    }

    public void setTfAutoId(int tfAutoId) {
        this.tfAutoId = tfAutoId;
    }

    public void setTfFileName(String tfFileName) {
        this.tfFileName = tfFileName;
    }

    public void setTfFrom(String tfFrom) {
        this.tfFrom = tfFrom;
    }

    public void setTfGroupGuid(String tfGroupGuid) {
        this.tfGroupGuid = tfGroupGuid;
    }

    public void setTfGuid(String tfGuid) {
        this.tfGuid = tfGuid;
    }

    public void setTfPath(String tfPath) {
        this.tfPath = tfPath;
    }

    public void setTfType(int tfType) {
        this.tfType = tfType;
    }

    public void setTfUrl(String tfUrl) {
        this.tfUrl = tfUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
