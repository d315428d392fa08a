/*
 * Holds a plan in a second shape: an int id plus name, oneday, amount, content, off and choose,
 * all as strings. Unlike SetMeal, the price is text and there is no unit field. It has only
 * setters.
 */
package com.github.shadowsocks.entity;

/** A plan from the backend, second form. */
public class SetMeal2 {
    private int id;
    private String name;
    private String oneday;
    private String amount;
    private String content;
    private String off;
    private String choose;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOneday(String oneday) {
        this.oneday = oneday;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOff(String off) {
        this.off = off;
    }

    public void setChoose(String choose) {
        this.choose = choose;
    }
}
