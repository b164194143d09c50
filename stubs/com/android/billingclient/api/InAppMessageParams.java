/*
 * Only TRANSACTIONAL is defined, and there is no addAllInAppMessageCategoriesToShow, which Play
 * Billing's builder offers.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play Billing's InAppMessageParams (a service, not rebuilt): the in-app message
 * categories to show.
 */
public final class InAppMessageParams {
    public @interface InAppMessageCategoryId {
        int TRANSACTIONAL = 2;
    }

    final List<Integer> categories;

    private InAppMessageParams(List<Integer> categories) {
        this.categories = categories;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final List<Integer> categories = new ArrayList<>();

        public Builder addInAppMessageCategoryToShow(int category) {
            if (!categories.contains(category)) {
                categories.add(category);
            }
            return this;
        }

        public InAppMessageParams build() {
            return new InAppMessageParams(new ArrayList<>(categories));
        }
    }
}
