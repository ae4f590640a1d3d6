/*
 * Plain serializable bean for one payment line, with three string fields that are stored and
 * returned unchanged. The amount stays text, so any summing or formatting of yuan is left to
 * callers.
 */
package com.galrorio.smartsteward.data;

import java.io.Serializable;

/**
 * 缴费记录中的一项：收费对象、所属账单、缴费金额（元，字符串）。
 */
public class PaymentItemData implements Serializable {

    private String objectName;
    private String accountName;
    private String amount;

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
