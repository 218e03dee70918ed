/*
 * Holds one points-function row: its type plus integral and count values. Equality and hashing use
 * only the type, so collections treat items of one type as the same entry.
 */
package com.selnotro.atwork.modules.wallet.model;

public class IntegralFunctionItem {

    public MyIntegralFunctionType functionType;
    public int integral;
    public int count;

    public IntegralFunctionItem() {
    }

    @Override
    public boolean equals(Object object) {

        if (this == object) return true;
        if (null == object) return false;
        if (IntegralFunctionItem.class != object.getClass()) return false;

        IntegralFunctionItem otherItem = (IntegralFunctionItem) object;
        // integral and count are ignored, so two items of the same type with different counts are
        // equal.
        if (functionType != otherItem.functionType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // functionType must be non-null before hashing; hashing the same field that equals
        // compares keeps the two consistent.
        return functionType.hashCode();
    }

    public IntegralFunctionItem(MyIntegralFunctionType functionType, int integral, int count) {
        this.functionType = functionType;
        this.integral = integral;
        this.count = count;
    }
}
