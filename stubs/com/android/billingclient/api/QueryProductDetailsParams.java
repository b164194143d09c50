package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's QueryProductDetailsParams (a service, not rebuilt): the products to
 * look up, each an id and a product type.
 */
public final class QueryProductDetailsParams {
    final List<Product> productList;

    private QueryProductDetailsParams(List<Product> productList) {
        this.productList = productList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> productList = new ArrayList<>();

        public Builder setProductList(List<Product> productList) {
            this.productList = new ArrayList<>(productList);
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(productList);
        }
    }

    /** One product to look up. */
    public static final class Product {
        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String productId;
            private String productType;

            /** The product id. */
            public Builder setProductId(String productId) {
                this.productId = productId;
                return this;
            }

            /** The product type (BillingClient.ProductType). */
            public Builder setProductType(String productType) {
                this.productType = productType;
                return this;
            }

            public Product build() {
                // No check is made here, unlike Play Billing, whose Product.Builder.build() throws
                // IllegalArgumentException when the product id or product type was not set.
                return new Product(productId, productType);
            }
        }
    }
}
