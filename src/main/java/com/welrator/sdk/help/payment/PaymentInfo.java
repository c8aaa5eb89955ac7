/*
 * Plain holder that the game fills through setters before calling pay. Its fields mirror
 * CreateOrderRequest.request's arguments except currency and price. Strings that are never set
 * stay null and numbers stay 0.
 */
package com.welrator.sdk.help.payment;

/**
 * What the game asks to buy, and for which server and character. Products are one-time
 * ("inapp") purchases.
 */
public class PaymentInfo {
    private String productId;
    private String uid;
    /**
     * sid is an int, as in CreateOrderRequest and VerifyOrderRequest, while the other identifiers
     * are strings.
     */
    private int sid;
    private String parameter;
    private String sidName;
    private String charId;
    private String charName;
    private int charLevel;
    private int charVip;
    /**
     * charMoney and charGold are floats, so large amounts lose precision: 16777217, for example,
     * is stored as 16777216.
     */
    private float charMoney;
    private float charGold;
    /**
     * There is no setter, so every PaymentInfo reports "inapp" through getType.
     */
    private String type = "inapp";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getSidName() {
        return sidName;
    }

    public void setSidName(String sidName) {
        this.sidName = sidName;
    }

    public String getCharId() {
        return charId;
    }

    public void setCharId(String charId) {
        this.charId = charId;
    }

    public String getCharName() {
        return charName;
    }

    public void setCharName(String charName) {
        this.charName = charName;
    }

    public int getCharLevel() {
        return charLevel;
    }

    public void setCharLevel(int charLevel) {
        this.charLevel = charLevel;
    }

    public int getCharVip() {
        return charVip;
    }

    public void setCharVip(int charVip) {
        this.charVip = charVip;
    }

    public float getCharMoney() {
        return charMoney;
    }

    public void setCharMoney(float charMoney) {
        this.charMoney = charMoney;
    }

    public float getCharGold() {
        return charGold;
    }

    public void setCharGold(float charGold) {
        this.charGold = charGold;
    }

    public String getType() {
        return type;
    }
}
