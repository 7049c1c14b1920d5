/*
 * Immutable value for one gift: its price and the drawable ids of its small icon and its large
 * image, with equality and hashing over all three fields.
 */
package com.drareza.quickcam.video;

public final class GiftItemData {
    private final int price;
    private final int imageResId;
    private final int gifResId;

    public GiftItemData(int price, int imageResId, int gifResId) {
        this.price = price;
        this.imageResId = imageResId;
        this.gifResId = gifResId;
    }

    public final int getGifResId() {
        return gifResId;
    }

    public final int getImageResId() {
        return imageResId;
    }

    public final int getPrice() {
        return price;
    }

    /**
     * Two gifts are equal only when the price and both resource ids match, which keeps equals
     * consistent with hashCode.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also returns false for null, so null is never equal.
        if (!(o instanceof GiftItemData)) {
            return false;
        }
        GiftItemData data = (GiftItemData) o;
        if (price != data.price) {
            return false;
        }
        if (imageResId != data.imageResId) {
            return false;
        }
        return gifResId == data.gifResId;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31. For example, price 1, imageResId 2 and gifResId
        // 3 give (1*31+2)*31+3 = 1026; int overflow wraps around.
        return (price * 31 + imageResId) * 31 + gifResId;
    }

    @Override
    public final String toString() {
        return "GiftItemData(price=" + price + ", imageResId=" + imageResId + ", gifResId=" + gifResId + ")";
    }
}
