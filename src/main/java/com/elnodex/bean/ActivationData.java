/*
 * Holds one content string, readable and settable, and prints it in toString.
 */
package com.elnodex.bean;

public class ActivationData {

    private String content;//信息内容

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "ActivationData{" + "content='" + content + '\'' + '}';
    }
}
