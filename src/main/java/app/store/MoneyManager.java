/*
 * Keeps the coin balance as an int in the default SharedPreferences under the pref_money key,
 * falling back to the pref_def_money resource when nothing is stored. purchase checks the balance,
 * deducts the price, then lets the StoreItem record its own effect in the same preferences. Writes
 * use apply(), so later reads see them at once.
 */
package app.store;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.zenreza.android.extramemesoundboard.R;

public final class MoneyManager {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        private final void saveMoney(Activity activity, int money) {
            String string = activity.getString(R.string.pref_money);
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(string, money).apply();
        }

        public final boolean canAfford(Activity activity, StoreItem storeItem) {
            return getMoney(activity) >= storeItem.getPrice();
        }

        public final int getMoney(Activity activity) {
            String string = activity.getString(R.string.pref_money);
            int defaultMoney = activity.getResources().getInteger(R.integer.pref_def_money);
            return PreferenceManager.getDefaultSharedPreferences(activity).getInt(string, defaultMoney);
        }

        public final void addMoney(Activity activity, int amount) {
            // A negative amount lowers the balance: 100 plus -30 stores 70.
            saveMoney(activity, getMoney(activity) + amount);
        }

        /**
         * If the balance is short, nothing is saved and a plain Exception escapes unchecked.
         * Balance 50 with price 80 throws; balance 80 with price 80 stores 0, then calls
         * onPurchased.
         */
        public final void purchase(Activity activity, StoreItem storeItem) {
            try {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
                int money = getMoney(activity);
                if (canAfford(activity, storeItem)) {
                    saveMoney(activity, money - storeItem.getPrice());
                    storeItem.onPurchased(sharedPref);
                    return;
                }
                throw new Exception();
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        // Rethrows any exception unchanged without declaring it.
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
