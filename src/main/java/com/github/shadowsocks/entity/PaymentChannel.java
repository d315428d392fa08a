package com.github.shadowsocks.entity;

/** A payment channel from the backend. */
public class PaymentChannel {
    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
