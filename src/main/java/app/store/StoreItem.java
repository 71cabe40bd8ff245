/*
 * Base for purchasable items: it keeps only the price, and subclasses define what a purchase
 * writes to preferences.
 */
package app.store;

import android.content.SharedPreferences;

public abstract class StoreItem {
    private final int price;

    public StoreItem(String name, int price) {
        this.price = price;
    }

    public final int getPrice() {
        return this.price;
    }

    public abstract void onPurchased(SharedPreferences sharedPreferences);
}
