package com.selnotro.atwork.modules.wallet.model;

/**
 * The rows of the my-bonus-points screen.
 */
public enum MyIntegralFunctionType {
    COLLECT_INTEGRAL,
    DETAILS_OF_RECEIPTS_AND_PAYMENTS,
    MODIFY_MOBILE_NUMBER
}
