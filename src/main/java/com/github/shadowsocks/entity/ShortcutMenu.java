/*
 * Holds one home-screen menu entry: id, icon, name, urlText, url, isenable and remarks. Only name
 * and url have getters, which are the two values needed to label the entry and open its address.
 */
package com.github.shadowsocks.entity;

/** A menu entry of the home screen that opens a url. */
public class ShortcutMenu {
    private int id;
    private String icon;
    private String name;
    private String urlText;
    private String url;
    private int isenable;
    private String remarks;

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrlText(String urlText) {
        this.urlText = urlText;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsenable(int isenable) {
        this.isenable = isenable;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
