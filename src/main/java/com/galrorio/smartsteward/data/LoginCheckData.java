/*
 * Holds three lists plus an image string, an int state and a token string on top of whatever
 * BaseData supplies, each read and written through plain accessors with no checks or copying.
 */
package com.galrorio.smartsteward.data;

import java.util.List;

public class LoginCheckData extends BaseData {
    private List<TlProperty> areaTlproList;
    private String          empImageHead;
    /**
     * A primitive int, so it reads 0 until set and is never null, unlike the String empState in
     * LoginData.
     */
    private int             empState;
    private List<PositionData> postList;
    private List<FollowData> qceEmpList;
    private String token;

    public List<TlProperty> getAreaTlproList () {
        return areaTlproList;
    }

    public String getEmpImageHead () {
        return empImageHead;
    }

    public int getEmpState () {
        return empState;
    }

    public List<PositionData> getPostList () {
        return postList;
    }

    public List<FollowData> getQceEmpList () {
        return qceEmpList;
    }

    public String getToken () {
        return token;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAreaTlproList(), and a null argument stays null.
     */
    public void setAreaTlproList (List<TlProperty> areaTlproList) {
        this.areaTlproList = areaTlproList;
    }

    public void setEmpImageHead (String empImageHead) {
        this.empImageHead = empImageHead;
    }

    public void setEmpState (int empState) {
        this.empState = empState;
    }

    public void setPostList (List<PositionData> postList) {
        this.postList = postList;
    }

    public void setQceEmpList (List<FollowData> qceEmpList) {
        this.qceEmpList = qceEmpList;
    }

    public void setToken (String token) {
        this.token = token;
    }
}
