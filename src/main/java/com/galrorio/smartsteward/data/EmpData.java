/*
 * Plain serializable bean for one node of the person and department picker; each setter stores its
 * argument unchanged and nothing here checks type or letters. So whether a node counts as a
 * person, and how it sorts, depends on the strings callers put in.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 人员/部门节点（选择指派人、传阅人时用）：type 为 "-1" 时是人员，否则是部门；
 * letters 是名字拼音（首字母大写），用于排序
 */
public class EmpData implements Serializable {

    private String guid;
    private String name;
    private String type;
    /**
     * Stored exactly as given; this class does no case conversion or sorting of its own.
     */
    private String letters;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
