/*
 * Serializable payment summary holding an amount and a charge amount as strings, an object name,
 * and a list of PaymentItemData fee entries stored by reference.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;
import java.util.List;

/**
 * describe：PaymentData
 */
public class PaymentData implements Serializable {

    /**
     * Amounts are strings, so callers must parse them before doing arithmetic; nothing here ties
     * either amount to the fee list.
     */
    private String amount;
    private String chargeAmount;
    private List<PaymentItemData> feeList;
    private String objectName;

    public String getAmount() {
        return amount;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public List<PaymentItemData> getFeeList() {
        return feeList;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setFeeList(List<PaymentItemData> feeList) {
        this.feeList = feeList;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

}
