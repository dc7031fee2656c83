/*
 * Carries one payment request and its result between the game, a pay agent and PayManager.
 * PayParams2HashMap and the map constructor turn it into string pairs and back, e.g. id 1, price
 * 600 and result 2 become "1", "600" and "2". Both sides must use the same five keys.
 */
package com.lanreLio;

import java.util.HashMap;

/** One payment: the fee item asked for (id, price in cents, code, desc) and its result. */
public class PayParams {

    private int payId;
    private int payPrice;
    private String payCode;
    private String payDesc;
    private int payResult; // 0 paid, 1 failed, 2 cancelled or pending

    public PayParams() {
    }

    /** Rebuilds the params saved by {@link #PayParams2HashMap}. */
    public PayParams(HashMap<String, String> map) {
        // A missing payId, payPrice or payResult key hands null to parseInt, which throws
        // NumberFormatException; a missing payCode or payDesc only leaves that field null.
        payId = Integer.parseInt(map.get("payId"));
        payPrice = Integer.parseInt(map.get("payPrice"));
        payCode = map.get("payCode");
        payDesc = map.get("payDesc");
        payResult = Integer.parseInt(map.get("payResult"));
    }

    public static HashMap<String, String> PayParams2HashMap(PayParams params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("payId", String.valueOf(params.payId));
        map.put("payPrice", String.valueOf(params.payPrice));
        // A null code or desc is stored as a null value, which the map constructor reads back as
        // null.
        map.put("payCode", params.payCode);
        map.put("payDesc", params.payDesc);
        map.put("payResult", String.valueOf(params.payResult));
        return map;
    }

    public int getPayId() {
        return payId;
    }

    public void setPayId(int payId) {
        this.payId = payId;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public int getPayResult() {
        return payResult;
    }

    public void setPayResult(int payResult) {
        this.payResult = payResult;
    }
}
