/*
 * Serializable record of one payment, holding id, bill number, fee name, method type, payment date
 * and amount as strings, plus a list of PaymentItemData lines. Accessors pass values through
 * unchanged.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.List;

public class PaymentRecordData implements Serializable {
    /**
     * Text amount; no parsing and no check against the item list happens here.
     */
    private String amount;
    private String billNo;
    private String feeName;
    private String id;
    private String methodType;
    /**
     * Date kept as unparsed text, so ordering or comparing records needs parsing first.
     */
    private String paymentDate;
    /**
     * The list reference is stored and returned as is, so a change made through the setter's
     * argument or the getter's result shows up on both sides.
     */
    private List<PaymentItemData> paymentItemDataList;

    public String getAmount() {
        return amount;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getFeeName() {
        return feeName;
    }

    public String getId() {
        return id;
    }

    public String getMethodType() {
        return methodType;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public List<PaymentItemData> getPaymentItemDataList() {
        return paymentItemDataList;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentItemDataList(List<PaymentItemData> paymentItemDataList) {
        this.paymentItemDataList = paymentItemDataList;
    }
}
