package app.store;

import android.content.SharedPreferences;

/**
 * Buying one only deducts the price; the name passed to the base is always "Ticket".
 */
public final class TicketItem extends StoreItem {
    public TicketItem(int price) {
        super("Ticket", price);
    }

    // A ticket stores nothing when bought.
    @Override
    public void onPurchased(SharedPreferences sharedPreferences) {
    }
}
