/*
 * Describes one navigable entry: an image resource, a title, the Activity class to open, and an
 * optional tag, url, type and button flags. Each entry can hold child entries of the same type, so
 * a set of entries forms a tree. All state is set through constructors or setters, and nothing is
 * validated or derived.
 */
package com.galrorio.smartsteward.bean;

import android.app.Activity;

import java.io.Serializable;
import java.util.List;

public class ActivityBean implements Serializable {
    private int imgRes;//背景图片
    private String title;//名称
    /**
     * Class objects are serializable, so this field does not stop the entry from being
     * Serializable.
     */
    private Class<? extends Activity> activityClass;//跳转目标
    private String tag;//标签
    private String url;
    //是否显示同步按钮
    private boolean isShowSynchronize;
    //子页面集合
    private List<ActivityBean> activityBeanList;
    /**
     * No constructor sets type, so it reads 0 until setType is called.
     */
    private int type;
    //是否显示新增按钮
    private boolean isAdd;

    public ActivityBean() {
    }

    public ActivityBean(int imgRes, String title, Class<? extends Activity> activityClass, String url) {
        this.imgRes = imgRes;
        this.title = title;
        this.activityClass = activityClass;
        this.url = url;
    }

    /**
     * This constructor leaves url and tag null and isAdd false.
     */
    public ActivityBean(int imgRes, String title, Class<? extends Activity> activityClass) {
        this.imgRes = imgRes;
        this.title = title;
        this.activityClass = activityClass;
    }

    /**
     * This constructor leaves url null.
     */
    public ActivityBean(int imgRes, String title, Class<? extends Activity> activityClass, String tag, boolean isAdd) {
        this.imgRes = imgRes;
        this.title = title;
        this.activityClass = activityClass;
        this.tag = tag;
        this.isAdd = isAdd;
    }

    /**
     * Takes url before tag, while the four-argument form takes url last. Two String parameters sit
     * side by side, so a swapped call still compiles.
     */
    public ActivityBean(int imgRes, String title, Class<? extends Activity> activityClass, String url, String tag, boolean isAdd) {
        this.imgRes = imgRes;
        this.title = title;
        this.activityClass = activityClass;
        this.tag = tag;
        this.isAdd = isAdd;
        this.url = url;
    }

    public List<ActivityBean> getActivityBeanList() {
        return activityBeanList;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isShowSynchronize() {
        return isShowSynchronize;
    }

    public void setActivityBeanList(List<ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
    }

    public void setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    /**
     * Accessors for the isAdd field drop its prefix, giving isAdd() and setAdd(boolean).
     * isShowSynchronize follows the same pattern.
     */
    public void setAdd(boolean add) {
        isAdd = add;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setShowSynchronize(boolean showSynchronize) {
        isShowSynchronize = showSynchronize;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
