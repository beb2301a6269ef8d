/*
 * Serializable bean pairing an int day value with a buy time; the Date is stored and returned by
 * reference, so a caller who later changes it changes this object too.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;
import java.util.Date;

public class TransferInfo implements Serializable {
    private int buyDayValue;
    private Date buyTime;

    public int getBuyDayValue() {
        return buyDayValue;
    }

    public Date getBuyTime() {
        return buyTime;
    }

    public void setBuyDayValue(int buyDayValue) {
        this.buyDayValue = buyDayValue;
    }

    public void setBuyTime(Date buyTime) {
        this.buyTime = buyTime;
    }
}
