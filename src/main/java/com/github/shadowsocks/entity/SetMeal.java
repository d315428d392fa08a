/*
 * Holds one plan as the backend sends it: an int id and onlyOne flag, name and oneday text, four
 * prices as doubles with a separate amountUnit string, and content. It has setters only, so its
 * values are written here and read elsewhere.
 */
package com.github.shadowsocks.entity;

/** A plan from the backend. */
public class SetMeal {
    private int id;
    private int onlyOne;
    private String name;
    private String oneday;
    /**
     * amount, amountY, amountDollar and amountYDollar are doubles, unlike SetMeal2 where amount is
     * a string.
     */
    private double amount;
    private double amountY;
    private double amountDollar;
    private double amountYDollar;
    private String amountUnit;
    private String content;

    public void setId(int id) {
        this.id = id;
    }

    public void setOnlyOne(int onlyOne) {
        this.onlyOne = onlyOne;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOneday(String oneday) {
        this.oneday = oneday;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountY(double amountY) {
        this.amountY = amountY;
    }

    public void setAmountDollar(double amountDollar) {
        this.amountDollar = amountDollar;
    }

    public void setAmountYDollar(double amountYDollar) {
        this.amountYDollar = amountYDollar;
    }

    public void setAmountUnit(String amountUnit) {
        this.amountUnit = amountUnit;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
