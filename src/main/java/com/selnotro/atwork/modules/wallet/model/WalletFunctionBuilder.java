package com.selnotro.atwork.modules.wallet.model;

/**
 * Fluent setters over public fields. Each withX returns the same instance.
 */
public class WalletFunctionBuilder {

    public MyWalletFunctionType functionType;
    public int order;
    public int count;



    public static WalletFunctionBuilder create() {
        return new WalletFunctionBuilder();
    }


    public WalletFunctionBuilder withCount(int count) {
        this.count = count;
        return this;
    }


    public WalletFunctionBuilder withFunctionType(MyWalletFunctionType functionType) {
        this.functionType = functionType;
        return this;
    }

    public WalletFunctionBuilder withOrder(int order) {
        this.order = order;
        return this;
    }


    /**
     * Equality ignores order and count, so two builders with the same functionType match.
     */
    @Override
    public boolean equals(Object object) {

        if (this == object) return true;
        if (null == object) return false;
        if (WalletFunctionBuilder.class != object.getClass()) return false;

        WalletFunctionBuilder otherItem = (WalletFunctionBuilder) object;
        if (functionType != otherItem.functionType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // withFunctionType must be called before this is hashed.
        return functionType.hashCode();
    }
}
