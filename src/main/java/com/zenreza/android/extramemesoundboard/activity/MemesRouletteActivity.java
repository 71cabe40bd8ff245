/*
 * Runs a paid prize wheel that unlocks locked sounds one spin at a time. On create it reads the
 * saved tier from shared preferences, sets that tier's ticket price, wheel art and sound arrays,
 * sizes the wheel and fills it with locked sounds padded by empty slots. The start button charges
 * a ticket through MoneyManager and spins to a random slot. The wheel callback clears the running
 * flag, marks the won sound opened and, when the last locked sound of a tier is won, moves the
 * stored tier up, ending with a flag that blocks any further purchase.
 */
package com.zenreza.android.extramemesoundboard.activity;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import app.ids.ViewIds;
import app.audio.MusicPlayer;
import app.audio.ThemeSelector;
import app.model.sound.SoundItem;
import app.permission.ActivityExtensionsKt;
import app.permission.UiUtils;
import app.sound.roulette.RouletteSounds;
import app.store.MoneyManager;
import app.store.TicketItem;

import com.zenreza.android.extramemesoundboard.R;
import com.zenreza.android.extramemesoundboard.roulette_library.LuckyWheelView;
import com.zenreza.android.extramemesoundboard.roulette_library.model.RouletteItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class MemesRouletteActivity extends AppCompatActivity implements View.OnClickListener, LuckyWheelView.LuckyRoundItemSelectedListener {
   // Property metadata passed to the not-null delegates below.
   static final KProperty[] $$delegatedProperties;
   /**
    * Assigned in setupViews; updateRouletteType, canBuyRoulette and the win callback all read it,
    * so it must be set before any of them runs.
    */
   private SharedPreferences prefs;
   /**
    * Key of the boolean set once every tier is finished; while it is true canBuyRoulette refuses
    * to sell tickets.
    */
   private String memelordPrefKey;
   private final ReadWriteProperty<Object, Integer> rouletteSlotsDelegate = Delegates.INSTANCE.notNull();
   private final ReadWriteProperty<Object, Integer> ticketPriceDelegate = Delegates.INSTANCE.notNull();
   private final ReadWriteProperty<Object, Integer> minRoundDelegate = Delegates.INSTANCE.notNull();
   private final ReadWriteProperty<Object, Integer> maxRoundDelegate = Delegates.INSTANCE.notNull();
   /**
    * True from startSpin until the wheel reports a result, so a second ticket cannot be bought
    * mid-spin.
    */
   private boolean rouletteRunning;
   /**
    * Current wheel contents in display order; the win callback reads the won item from here, so it
    * must be the same list last passed to the wheel.
    */
   private List<? extends RouletteItem> rouletteItems;
   /**
    * Saved tier value, or -1 until updateRouletteType reads it.
    */
   private int rouletteType;
   // Set when only one locked sound is left on the wheel; winning it unlocks the next roulette type.
   private boolean hasBonusSpin;
   /**
    * Array resources of the current tier's sound names and ids, -1 until updateRouletteType picks
    * a tier.
    */
   private int soundNamesRes;
   private int soundIdsRes;
   /**
    * Lazily created map from view id to the view found for it.
    */
   private HashMap viewCache;

   /**
    * Marks every tier finished, which stops further ticket sales, then plays a clip and frees the
    * player once it ends.
    */
   private final void showCongratulations() {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(this.memelordPrefKey, true).apply();
      String text = this.getString(R.string.roulette_congratulations_text);
      ActivityExtensionsKt.showToast(this, text);
      ActivityExtensionsKt.showToast(this, text);
      MusicPlayer.Companion.play(this, R.raw.oooh);
      MediaPlayer player = MusicPlayer.Companion.getPlayer();
      if(player != null) {
         player.setOnCompletionListener(SoundCompletionListener.INSTANCE);
      }

   }

   /**
    * Filler for slots with no locked sound left; the win callback tells these apart through
    * isEmpty and answers with a no-luck message.
    */
   private final RouletteItem createEmptyItem() {
      RouletteItem item = new RouletteItem();
      item.text = this.getString(R.string.roulette_item_empty_text);
      item.iconRes = R.drawable.ic_cry;
      item.color = 0xFFFFF3E0;
      return item;
   }

   private final int getMaxRound() {
      return ((Number)this.maxRoundDelegate.getValue(this, $$delegatedProperties[3])).intValue();
   }

   private final int getMinRound() {
      return ((Number)this.minRoundDelegate.getValue(this, $$delegatedProperties[2])).intValue();
   }

   /**
    * Locked sounds are cut down to the slot count, then padded with empty items and shuffled. With
    * 8 slots and 3 locked sounds the wheel gets 3 sounds and 5 empty items in random order. With
    * 12 locked sounds only the first 8 are kept.
    */
   private final List<RouletteItem> buildRouletteItems() {
      ArrayList<RouletteItem> items = RouletteSounds.helper.buildLockedSounds(this, this.soundNamesRes, this.soundIdsRes);
      if(items.size() > this.getRouletteSlots()) {
         items.subList(this.getRouletteSlots(), items.size()).clear();
      }

      // Exactly one locked sound left means winning it empties this tier, so the win callback
      // advances the tier. The check runs after trimming, so a count above the slot count never
      // triggers it.
      if(items.size() == 1) {
         this.hasBonusSpin = true;
      }

      while(items.size() < this.getRouletteSlots()) {
         items.add(this.createEmptyItem());
      }

      Collections.shuffle(items);
      return items;
   }

   private final int getRouletteSlots() {
      return ((Number)this.rouletteSlotsDelegate.getValue(this, $$delegatedProperties[0])).intValue();
   }

   private final int getTicketPrice() {
      return ((Number)this.ticketPriceDelegate.getValue(this, $$delegatedProperties[1])).intValue();
   }

   private final void loadAds() {
      MobileAds.initialize(this);
      AdRequest adRequest = new AdRequest.Builder().build();
      ((AdView)this.findViewCached(ViewIds.adView)).loadAd(adRequest);
   }

   /**
    * Gives the wheel a fresh shuffled list and a random number of rounds between minRound and
    * maxRound, both ends included, since IntRange is inclusive.
    */
   private final void refreshRoulette() {
      this.rouletteItems = this.buildRouletteItems();
      ((LuckyWheelView)this.findViewCached(ViewIds.roulette)).setData((List)this.rouletteItems);
      LuckyWheelView wheelView = (LuckyWheelView)this.findViewCached(ViewIds.roulette);
      wheelView.setRound(RandomKt.nextInt(Random.Default, new IntRange(this.getMinRound(), this.getMaxRound())));
   }

   /**
    * Order matters: prefs must be loaded before updateRouletteType reads it, and each not-null
    * delegate must be set here before its getter runs, or the getter throws.
    */
   private final void setupViews() {
      this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
      this.memelordPrefKey = this.getString(R.string.pref_memelord);
      this.updateRouletteType();
      this.setRouletteSlots(this.getResources().getInteger(R.integer.roulette_slots));
      int minRound = this.getResources().getInteger(R.integer.roulette_min_round);
      this.setMinRound(minRound);
      int maxRound = this.getResources().getInteger(R.integer.roulette_max_round);
      this.setMaxRound(maxRound);
      this.scaleWheel();
      ((Button)this.findViewCached(ViewIds.btn_start_roulette)).setOnClickListener(this);
      ((Button)this.findViewCached(ViewIds.btn_get_money)).setOnClickListener(this);
      ((LuckyWheelView)this.findViewCached(ViewIds.roulette)).setLuckyRoundItemSelectedListener(this);
   }

   private final void setMaxRound(int value) {
      this.maxRoundDelegate.setValue(this, $$delegatedProperties[3], value);
   }

   private final void setMinRound(int value) {
      this.minRoundDelegate.setValue(this, $$delegatedProperties[2], value);
   }

   /**
    * Makes the wheel a square sized as a percentage of the screen width. For example, a 1080 px
    * screen and a scale value of 80 give 1080 * 80 / 100 = 864 px for both width and height.
    */
   private final void scaleWheel() {
      int scale = (int)(ActivityExtensionsKt.getScreenWidth(this) * this.getResources().getInteger(R.integer.roulette_scale_value) / 100.0F);
      LuckyWheelView wheelView = (LuckyWheelView)this.findViewCached(ViewIds.roulette);
      wheelView.getLayoutParams().width = scale;
      wheelView = (LuckyWheelView)this.findViewCached(ViewIds.roulette);
      wheelView.getLayoutParams().height = scale;
   }

   private final void setRouletteSlots(int value) {
      this.rouletteSlotsDelegate.setValue(this, $$delegatedProperties[0], value);
   }

   /**
    * Picks price, center image, background color and sound arrays from the saved tier. Any stored
    * value that is neither bronze nor silver, including an unmatched default, falls through to
    * gold.
    */
   private final void updateRouletteType() {
      int rouletteTypeBronze = this.getResources().getInteger(R.integer.pref_roulette_type_bronze);
      int rouletteTypeSilver = this.getResources().getInteger(R.integer.pref_roulette_type_silver);
      SharedPreferences preferences = this.prefs;
      int typeDefault = this.getResources().getInteger(R.integer.pref_roulette_type_default);
      this.rouletteType = preferences.getInt(this.getString(R.string.pref_roulette_type), typeDefault);
      int wheel;
      int background;
      if(this.rouletteType == rouletteTypeBronze) {
         this.setTicketPrice(this.getResources().getInteger(R.integer.roulette_ticket_price_bronze));
         wheel = R.drawable.my_wheel_bronze;
         background = R.color.bronze_color;
         ((LuckyWheelView)this.findViewCached(ViewIds.roulette)).setLuckyWheelCenterImage(ResourcesCompat.getDrawable(this.getResources(), wheel, null));
         ((LuckyWheelView)this.findViewCached(ViewIds.roulette)).setLuckyWheelBackgrouldColor(ContextCompat.getColor(this.getApplicationContext(), background));
         this.soundNamesRes = R.array.rouletteSoundNamesBronze;
         this.soundIdsRes = R.array.rouletteSoundIdsBronze;
      } else {
         Resources resources = this.getResources();
         if(this.rouletteType == rouletteTypeSilver) {
            this.setTicketPrice(resources.getInteger(R.integer.roulette_ticket_price_silver));
            wheel = R.drawable.my_wheel_silver;
            background = R.color.silver_color;
            ((LuckyWheelView)this.findViewCached(ViewIds.roulette)).setLuckyWheelCenterImage(ResourcesCompat.getDrawable(this.getResources(), wheel, null));
            ((LuckyWheelView)this.findViewCached(ViewIds.roulette)).setLuckyWheelBackgrouldColor(ContextCompat.getColor(this.getApplicationContext(), background));
            this.soundNamesRes = R.array.rouletteSoundNamesSilver;
            this.soundIdsRes = R.array.rouletteSoundIdsSilver;
         } else {
            this.setTicketPrice(resources.getInteger(R.integer.roulette_ticket_price_gold));
            wheel = R.drawable.my_wheel_gold;
            background = R.color.gold_color;
            ((LuckyWheelView)this.findViewCached(ViewIds.roulette)).setLuckyWheelCenterImage(ResourcesCompat.getDrawable(this.getResources(), wheel, null));
            ((LuckyWheelView)this.findViewCached(ViewIds.roulette)).setLuckyWheelBackgrouldColor(ContextCompat.getColor(this.getApplicationContext(), background));
            this.soundNamesRes = R.array.rouletteSoundNamesGold;
            this.soundIdsRes = R.array.rouletteSoundIdsGold;
         }
      }

      // Reads the ticket price set in the branch above, so it has to stay after the tier choice.
      Button startButton = (Button)this.findViewCached(ViewIds.btn_start_roulette);
      startButton.setText(this.getString(R.string.roulette_start_roulette_text, Integer.valueOf(this.getTicketPrice())));
   }

   private final void setTicketPrice(int value) {
      this.ticketPriceDelegate.setValue(this, $$delegatedProperties[1], value);
   }

   /**
    * The wheel is refreshed before rotating so that the target index refers to the new list. The
    * target is drawn from 0 up to but not including the slot count.
    */
   private final void startSpin() {
      this.refreshRoulette();
      this.rouletteRunning = true;
      LuckyWheelView wheelView = (LuckyWheelView)this.findViewCached(ViewIds.roulette);
      wheelView.rotateToIndex(RandomKt.nextInt(Random.Default, RangesKt.until(0, this.getRouletteSlots())));
   }

   /**
    * Sales stop while a spin is running and for good once the completion flag is stored.
    */
   private final boolean canBuyRoulette() {
      boolean canBuy = false;
      if(!this.rouletteRunning) {
         if(!this.prefs.getBoolean(this.memelordPrefKey, false)) {
            canBuy = true;
         }
      }

      return canBuy;
   }

   /**
    * A ticket is charged only after canAfford passes, and the shown balance is refreshed before
    * spinning. Otherwise one message is shown, checked in this order: not enough money, a spin
    * already running, or sold out.
    */
   private final void tryStartRoulette() {
      String message;
      if(this.canBuyRoulette()) {
         if(MoneyManager.Companion.canAfford(this, new TicketItem(this.getTicketPrice()))) {
            MoneyManager.Companion.purchase(this, new TicketItem(this.getTicketPrice()));
            UiUtils.helpers.showMoney(this, (TextView)this.findViewCached(ViewIds.text_money));
            this.startSpin();
            return;
         }

         message = this.getString(R.string.store_not_enough_money_message);
      } else if(this.rouletteRunning) {
         message = this.getString(R.string.store_roulette_is_already_running);
      } else {
         message = this.getString(R.string.store_roulette_sold_out_message);
      }

      ActivityExtensionsKt.showToast(this, message);
   }

   /**
    * Each id is looked up once and then served from the map. A lookup that returns null is stored
    * as null, so it is looked up again on every call.
    */
   public View findViewCached(int id) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(id));
      if(view == null) {
         view = this.findViewById(id);
         this.viewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }

   @Override
   public void onLuckyRoundItemSelected(int index) {
      // A new ad is requested after every spin, and the running flag is cleared before any result
      // is handled so the next ticket can be bought.
      AdRequest adRequest = new AdRequest.Builder().build();
      ((AdView)this.findViewCached(ViewIds.adView)).loadAd(adRequest);
      this.rouletteRunning = false;
      // The reported index is lowered by one before reading rouletteItems, and 0 stays 0. Index 3
      // reads item 2, and both 0 and 1 read item 0.
      if(index > 0) {
         --index;
      }

      if(this.rouletteItems.get(index).isEmpty()) {
         String message = this.getString(R.string.roulette_get_not_lucky_item_message);
         ActivityExtensionsKt.showToast(this, message);
      } else {
         String itemText = this.rouletteItems.get(index).text;
         SoundItem soundItem = RouletteSounds.helper.findSoundByName(this, itemText);
         String kept = soundItem.getName();
         // The won sound is stored as opened, so buildLockedSounds leaves it out the next time the
         // wheel is built.
         RouletteSounds.helper.markSoundOpened(kept, this.prefs, this);
         if(this.hasBonusSpin) {
            // The next tier is the stored value plus one, written and then read back from prefs. A
            // value above the gold setting means every tier is done.
            this.prefs.edit().putInt(this.getString(R.string.pref_roulette_type), this.rouletteType + 1).apply();
            int typeDefault = this.getResources().getInteger(R.integer.pref_roulette_type_default);
            this.rouletteType = this.prefs.getInt(this.getString(R.string.pref_roulette_type), typeDefault);
            this.hasBonusSpin = false;
            int typeSilver = this.getResources().getInteger(R.integer.pref_roulette_type_silver);
            int typeGold = this.getResources().getInteger(R.integer.pref_roulette_type_gold);
            int type = this.rouletteType;
            String message;
            if(type > typeGold) {
               // updateRouletteType is not called on this path, so the wheel keeps its last tier,
               // while the completion flag now blocks further purchases.
               this.showCongratulations();
            } else {
               if(type == typeSilver) {
                  message = this.getString(R.string.roulette_silver_opened_text);
                  ActivityExtensionsKt.showToast(this, message);
               } else if(type == typeGold) {
                  message = this.getString(R.string.roulette_gold_opened_text);
                  ActivityExtensionsKt.showToast(this, message);
               }

               // Reloads price, wheel art and sound arrays for the new tier. The wheel contents
               // stay as they are until the next refreshRoulette.
               this.updateRouletteType();
            }
         } else {
            itemText = this.rouletteItems.get(index).text;
            ActivityExtensionsKt.showToast(this, itemText);
         }
      }

   }

   @Override
   public void onClick(View view) {
      // A null view maps to -1, which matches neither button, so nothing happens.
      int id = view != null?view.getId():-1;
      if(id != R.id.btn_start_roulette) {
         if(id == R.id.btn_get_money) {
            ActivityExtensionsKt.replaceActivity(this, new StoreActivity());
         }
      } else {
         this.tryStartRoulette();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ThemeSelector.Companion.resolveThemeIndex(this);
      this.setContentView(R.layout.activity_memes_roulette);
      this.loadAds();
      this.setupViews();
      UiUtils.helpers.setupToolbar(this, (Toolbar)this.findViewCached(ViewIds.toolbar_roulette));
      UiUtils.helpers.showMoney(this, (TextView)this.findViewCached(ViewIds.text_money));
      this.refreshRoulette();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // Only the toolbar's up arrow is handled here, as a back press. Any other item, or a null
      // one mapped to -1, goes to the superclass.
      int id = item != null?item.getItemId():-1;
      boolean handled;
      if(id == android.R.id.home) {
         this.onBackPressed();
         handled = true;
      } else {
         handled = super.onOptionsItemSelected(item);
      }

      return handled;
   }

   /**
    * The -1 values mark the tier and sound arrays as unset until setupViews runs. The empty list
    * stands in until refreshRoulette in onCreate fills the wheel.
    */
   public MemesRouletteActivity() {
      this.rouletteType = -1;
      this.rouletteItems = new ArrayList<>();
      this.soundNamesRes = -1;
      this.soundIdsRes = -1;
   }

   static {
      // The array positions must match the indexes the getters and setters use: 0 for slots, 1 for
      // price, 2 for min rounds, 3 for max rounds.
      KProperty[] properties = new KProperty[4];
      MutablePropertyReference1Impl rouletteSlotsProperty = new MutablePropertyReference1Impl(MemesRouletteActivity.class, "rouletteSlots", "getRouletteSlots()I", 0);
      Reflection.mutableProperty1(rouletteSlotsProperty);
      properties[0] = rouletteSlotsProperty;
      MutablePropertyReference1Impl ticketPriceProperty = new MutablePropertyReference1Impl(MemesRouletteActivity.class, "ticketPrice", "getTicketPrice()I", 0);
      Reflection.mutableProperty1(ticketPriceProperty);
      properties[1] = ticketPriceProperty;
      MutablePropertyReference1Impl minRoundProperty = new MutablePropertyReference1Impl(MemesRouletteActivity.class, "minRound", "getMinRound()I", 0);
      Reflection.mutableProperty1(minRoundProperty);
      properties[2] = minRoundProperty;
      MutablePropertyReference1Impl maxRoundProperty = new MutablePropertyReference1Impl(MemesRouletteActivity.class, "maxRound", "getMaxRound()I", 0);
      Reflection.mutableProperty1(maxRoundProperty);
      properties[3] = maxRoundProperty;
      $$delegatedProperties = properties;
   }
}
