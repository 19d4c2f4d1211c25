/*
 * A read-only holder of the wallet reply; the balance is kept as text, not as a number.
 */
package com.fenrotec.entity;

import java.util.List;

/**
 * The player's SDK coin wallet before a pay: its balance, the pay types open to this order, and a
 * tip that stops the pay when it is not empty.
 */
public class WalletInfo {
    private String amount;
    /**
     * The pay types for this one order, kept apart from InitData's game-wide list.
     */
    private List<PayType> payTypes;
    private String errTips;

    public String getAmount() {
        return amount;
    }

    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public String getErrTips() {
        return errTips;
    }
}
