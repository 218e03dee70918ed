/*
 * Serves as a mutable wallet-function row filled through chained setters, each of which stores one
 * field and returns the same instance. There is no separate build step; the builder itself is the
 * finished row. Several methods are aliases of others, and equality and hashing use only
 * functionType.
 */
package com.selnotro.atwork.modules.wallet.model;

public class WalletFunctionBuilder {

    public MyWalletFunctionType functionType;
    public int order;
    public int count;
    /** The row's icon and its title, as resource ids. */
    public int icon;
    public int name;



    /**
     * Each call returns a fresh instance with every int field 0 and functionType null until set.
     */
    public static WalletFunctionBuilder create() {
        return new WalletFunctionBuilder();
    }


    /** create, as some screens name it. */
    public static WalletFunctionBuilder newBuilder() {
        return create();
    }

    /** withFunctionType, as some screens name it. */
    public WalletFunctionBuilder setType(MyWalletFunctionType functionType) {
        // Delegates so that both names update the same field.
        return withFunctionType(functionType);
    }

    public WalletFunctionBuilder setTitle(int name) {
        this.name = name;
        return this;
    }

    public WalletFunctionBuilder setIcon(int icon) {
        this.icon = icon;
        return this;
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


    @Override
    public boolean equals(Object object) {

        if (this == object) return true;
        if (null == object) return false;
        if (WalletFunctionBuilder.class != object.getClass()) return false;

        WalletFunctionBuilder otherItem = (WalletFunctionBuilder) object;
        // order, count, icon and name are ignored, so rows of one type collapse to a single entry
        // in sets and as map keys.
        if (functionType != otherItem.functionType) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // functionType must be set before the row goes into a hash-based collection.
        return functionType.hashCode();
    }
}
