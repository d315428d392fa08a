/*
 * Holds one backend notice: id, title, context text, type, image, isenable and otype. Only context
 * can be read back through a getter. The other fields are only ever set.
 */
package com.github.shadowsocks.entity;

/** A notice from the backend. */
public class Banner {
    private int id;
    private String title;
    private String context;
    private int type;
    private String image;
    private int isenable;
    private int otype;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The text of the notice; the field is named context, not content.
     */
    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsenable(int isenable) {
        this.isenable = isenable;
    }

    public void setOtype(int otype) {
        this.otype = otype;
    }
}
