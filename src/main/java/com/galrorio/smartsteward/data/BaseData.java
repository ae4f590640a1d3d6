package com.galrorio.smartsteward.data;

/**
 * The envelope of every reply: code "000000" is success, content the server's message.
 */
public class BaseData {

    private String code;
    private String content;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
