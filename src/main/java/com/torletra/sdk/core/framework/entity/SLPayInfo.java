/*
 * Payment order data is put together in a Builder, either from scratch or seeded from an
 * SLProduct, and then frozen, since SLPayInfo itself only has getters. Each field carries a
 * Property annotation naming its key from PropertyName. productId is marked notNull, and
 * productType gets an initial value and a CONSUME to SUBSCRIPTION range. The private constructors
 * leave the Builder as the public way to create instances.
 */
package com.torletra.sdk.core.framework.entity;

import com.torletra.sdk.common.annotation.Property;

/**
 * 支付信息
 *
 */
public final class SLPayInfo {

    public static Builder newBuilder() {
        return new Builder();
    }

    @Property.Str(alias = PropertyName.PRODUCT_ID, notNull = true)
    private String productId;

    @Property.Str(alias = PropertyName.PRODUCT_NAME)
    private String productName;

    @Property.Str(alias = PropertyName.PRODUCT_DESC)
    private String productDesc;

    @Property.Double(alias = PropertyName.PRODUCT_AMOUNT)
    private double productAmount;

    /**
     * The annotation bounds productType from 0 (CONSUME) to 1 (SUBSCRIPTION) and gives
     * DEFAULT_PRODUCT_TYPE, which is 0, as its initial value.
     */
    @Property.Int(alias = PropertyName.PRODUCT_TYPE, initial = DEFAULT_PRODUCT_TYPE, min = CONSUME, max = SUBSCRIPTION)
    private int productType;

    @Property.Str(alias = PropertyName.EXTRA)
    private String extra;

    @Property.Str(alias = PropertyName.ORDER_ID)
    private String orderId;

    private SLPayInfo() {
    }

    /**
     * Copies every Builder field, so later Builder changes do not affect an SLPayInfo that is
     * already built.
     */
    private SLPayInfo(Builder builder) {
        productId = builder.productId;
        productName = builder.productName;
        productDesc = builder.productDesc;
        productAmount = builder.productAmount;
        productType = builder.productType;
        extra = builder.extra;
        orderId = builder.orderId;
    }

    public String getExtra() {
        return extra;
    }

    public String getOrderId() {
        return orderId;
    }

    public double getProductAmount() {
        return productAmount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }

    @Override
    public String toString() {
        return "SLPayInfo{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productAmount=" + productAmount +
                ", productType=" + productType +
                ", extra='" + extra + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }

    public static class Builder {

        private String productId;
        private String productName;
        private String productDesc;
        private double productAmount;
        /**
         * Starts as CONSUME, so a Builder that never calls setProductType still yields a
         * consumable order.
         */
        private int productType = DEFAULT_PRODUCT_TYPE;
        private String extra;
        private String orderId;

        public Builder() {
        }

        /**
         * Seeds the order from a product: the product's originalId, not its productId, becomes
         * productId, and the int price widens to a double, e.g. 600 becomes 600.0. A null product
         * throws NullPointerException at the first getter.
         */
        public Builder(SLProduct product) {
            this.productId = product.getOriginalId();
            this.productName = product.getLocalizedName();
            this.productDesc = product.getLocalizedDesc();
            this.productType = product.getType();
            this.productAmount = product.getPrice();
        }

        /**
         * 由 Builder 构造订单数据对象
         *
         * @return 订单信息对象
         */
        public SLPayInfo build() {
            // Each call creates a new SLPayInfo from the Builder's current values, so one Builder
            // can produce several orders with fields changed between builds.
            return new SLPayInfo(this);
        }

        /**
         * 设置额外扩展数据（可选）
         *
         * @param extra 额外扩展数据
         * @return Builder 本身
         */
        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * 设置订单 ID（可选）
         *
         * @param orderId 订单 ID
         * @return Builder 本身
         */
        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        /**
         * 设置产品价格数据
         *
         * @param amount 产品价格数据
         * @return Builder 本身
         */
        public Builder setProductAmount(double amount) {
            this.productAmount = amount;
            return this;
        }

        /**
         * 设置产品描述
         *
         * @param productDesc 产品描述
         * @return Builder 本身
         */
        public Builder setProductDesc(String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        /**
         * 设置产品 ID（必需）
         *
         * @param productId 产品 ID
         * @return Builder 本身
         */
        public Builder setProductId(String productId) {
            // Required according to the notNull annotation on productId; build itself does not
            // check it.
            this.productId = productId;
            return this;
        }

        /**
         * 设置产品名称
         *
         * @param productName 产品名称
         * @return Builder 本身
         */
        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        /**
         * 设置产品类型（可选）
         *
         * @param productType 产品类型，取值范围是 {@link com.torletra.sdk.core.framework.entity.SLPayInfo#CONSUME} 和 {@link com.torletra.sdk.core.framework.entity.SLPayInfo#SUBSCRIPTION}，默认值是{@link com.torletra.sdk.core.framework.entity.SLPayInfo#DEFAULT_PRODUCT_TYPE}
         * @return Builder 本身
         */
        public Builder setProductType(int productType) {
            // Stored as given; the 0 to 1 bounds appear only on the field's annotation.
            this.productType = productType;
            return this;
        }

    }

    /**
     * Key strings used as aliases in the field annotations above.
     */
    public static final class PropertyName {
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_DESC = "product_desc";
        public static final String PRODUCT_AMOUNT = "product_amount";
        public static final String PRODUCT_TYPE = "product_type";
        public static final String EXTRA = "extra";
        public static final String ORDER_ID = "order_id";
    }

    /**
     * Type codes with the same values as SLProduct's CONSUME and SUBSCRIPTION, so a product's type
     * copies over directly.
     */
    public static final int CONSUME = 0;
    public static final int SUBSCRIPTION = 1;

    /**
     * Private alias of CONSUME, used both as the Builder's starting value and as the annotation's
     * initial value.
     */
    private static final int DEFAULT_PRODUCT_TYPE = CONSUME;

}
