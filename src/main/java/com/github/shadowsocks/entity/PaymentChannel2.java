/*
 * Holds a payment channel as PaymentModeListAdapter shows it: an int id and the strings name,
 * type, open and choose. Only name and type have getters, so the adapter can read just those two.
 */
package com.github.shadowsocks.entity;

/** A payment channel as PaymentModeListAdapter shows it. */
public class PaymentChannel2 {
    private int id;
    private String name;
    private String type;
    private String open;
    /**
     * choose and open are kept as strings, not booleans.
     */
    private String choose;

    public void setId(int id) {
        this.id = id;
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

    public void setOpen(String open) {
        this.open = open;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }
}
