/*
 * Runs a soundboard screen: a two-column grid of sound items, a navigation drawer, a banner ad, a
 * favorites-only switch and a volume button. onCreate resolves the theme, wires the views, starts
 * ads and the drawer, then loads sounds from shared preferences into a SoundAdapter. Clicking an
 * item releases any current playback, plays the new sound through MusicPlayer and animates that
 * row's progress bar. currentHolder, playingTitle and progressAnimator track the playing row so
 * that attach and detach callbacks can resume or stop its animation while the list scrolls.
 * Context menu actions save or share a sound copied to a Downloads folder, and lifecycle callbacks
 * release the player.
 */
package com.zenreza.android.extramemesoundboard.activity

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ids.ViewIds
import app.sound.adapter.SoundAdapter
import app.sound.adapter.SoundAdapter.SoundListener
import app.sound.adapter.SoundAdapter.SoundViewHolder
import app.audio.AudioStorage
import app.audio.MusicPlayer
import app.audio.ThemeSelector
import app.drawer.NavigationDrawer
import app.drawer.AppItemClickListener
import app.model.sound.SoundItem
import app.permission.UiUtils
import app.sound.roulette.RouletteSounds
import com.zenreza.android.extramemesoundboard.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.properties.Delegates

class MainActivity : AppCompatActivity(), SoundListener, AppItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var adapter: SoundAdapter
    /**
     * Pre-incremented in onItemClick, so the first click makes it 2 and the first ad reload comes
     * on the 14th click, then every 15 clicks after that.
     */
    private var clickCount = 1
    private lateinit var appDrawer: NavigationDrawer
    // Multiplier applied to progress values so the progress animation runs in finer steps
    private var smoothAnimationCoeff by Delegates.notNull<Int>()
    /**
     * Holder whose progress bar is animating; onItemClick zeroes its bar before switching to a new
     * holder.
     */
    private var currentHolder: SoundViewHolder? = null
    private var progressAnimator: ObjectAnimator? = null
    /**
     * Title of the last clicked item; attach and detach callbacks compare a row's title text with
     * it to find the playing row after views are recycled.
     */
    private var playingTitle = ""
    /**
     * Indexed by adapter position in onFavoriteClick, getSoundPath and onItemClick; replaced when
     * the favorites switch is turned off.
     */
    private var soundList = ArrayList<SoundItem>()
    private lateinit var sPrefs: SharedPreferences


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeSelector.Companion!!.resolveThemeIndex(this)
        setContentView(R.layout.activity_main)

        setupViews()
        loadAds()
        appDrawer.setUp()

        // Dispatchers.Main.immediate runs this at once on the main thread, so adapter is set
        // before a restored favorites switch reports its state.
        CoroutineScope(Dispatchers.Main.immediate).launch { loadSounds() }

    }

    /**
     * Needs sPrefs, so it must run after setupViews; the adapter is created here and only then
     * attached to the RecyclerView.
     */
    private fun loadSounds(){
        soundList = RouletteSounds.helper.loadAllSounds(sPrefs, this)
        adapter = SoundAdapter(this, soundList,this)
        setupRecyclerView()
    }

    private fun loadAds() {
        MobileAds.initialize(this)
        val adRequest = AdRequest.Builder().build()
        findViewCached<AdView>(ViewIds.adView).loadAd(adRequest)
    }
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks up each id with findViewById once and caches the result in a lazily created map. The
     * cast to T is unchecked, so asking for the wrong type fails where the result is used.
     */
    fun <T : View> findViewCached(id: Int): T {
        return (viewCache ?: HashMap<Int, View>().also { viewCache = it })
            .getOrPut(id) { findViewById(id) } as T
    }

    /**
     * Change animations are off so that notifyItemChanged from onFavoriteClick rebinds the row
     * without a cross-fade.
     */
    private fun setupRecyclerView() {
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        findViewCached<RecyclerView>(ViewIds.soundboardRecyclerView).layoutManager = layoutManager
        (findViewCached<RecyclerView>(ViewIds.soundboardRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        findViewCached<RecyclerView>(ViewIds.soundboardRecyclerView).adapter = adapter
    }

    /**
     * Sets smoothAnimationCoeff and sPrefs, which progress animation and sound loading read later,
     * so it must run before either.
     */
    private fun setupViews() {
        smoothAnimationCoeff = resources.getInteger(R.integer.sound_item_animation_smooth_coeff)
        sPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        appDrawer = NavigationDrawer(this, findViewCached<FrameLayout>(ViewIds.drawerLayout), findViewCached<Toolbar>(
            ViewIds.mainToolbar), this)
        findViewCached<SwitchCompat>(ViewIds.onlyFavoritesSwitch).setOnCheckedChangeListener(this)
        findViewCached<FloatingActionButton>(ViewIds.fabVolume).backgroundTintList =
            ColorStateList.valueOf(UiUtils.helpers.getThemeAttrValue(this, R.attr.myFABColor))
        findViewCached<FloatingActionButton>(ViewIds.fabVolume).setOnClickListener(this)
    }

    //VIEW ANIMATION METHODS
    private fun animateProgress(progressBar: ProgressBar, duration: Int) {
        // Animates from the current playback position to the end, both scaled by the coefficient,
        // over the remaining time. Example: coefficient 10, duration 3000 ms, position 1000 ms
        // gives progress 10000 to 30000 over 2000 ms.
        val currentPosition = MusicPlayer.getPlayer()!!.currentPosition.toInt()
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", smoothAnimationCoeff * currentPosition,
            duration.toInt() * smoothAnimationCoeff)

        progressAnimator?.duration = MusicPlayer.getPlayer()!!.duration.toLong() - currentPosition
        progressAnimator?.interpolator = DecelerateInterpolator()
        // onAnimationEnd also fires after cancel(), so a canceled bar drops back to 0 as well.
        progressAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                progressBar.progress = 0
            }
        })
        progressAnimator?.start()
    }

    /**
     * Uses the same coefficient as animateProgress so that progress and max stay on one scale.
     */
    private fun setProgressMax(progressBar: ProgressBar, maxValue: Int) {
        progressBar.max = maxValue * smoothAnimationCoeff
    }


    /**
     * From Android 10 (Q) on, the app-specific Downloads directory is used; below that, the public
     * Downloads directory. The copy is made by AudioStorage.saveAudio from the item's name and
     * resource id, and its returned path may be null.
     */
    fun getSoundPath(adapterPosition: Int): String? {
        val soundItem = soundList[adapterPosition]
        val path =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.absolutePath
        else Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath

        return AudioStorage.Companion!!.saveAudio(this, path, soundItem.name, soundItem.resId)
    }

    /**
     * Toggles the favorite flag, persists it through RouletteSounds and redraws only that row.
     */
    override fun onFavoriteClick(view: View?, position: Int) {
        val soundItem = soundList[position]
        soundItem.toggle()
        RouletteSounds.helper.saveSoundState(soundItem, sPrefs)
        soundList[position] = soundItem
        adapter.notifyItemChanged(position)
    }

    /**
     * Order matters: the previous player is released and its animation canceled, and the old bar
     * is zeroed before currentHolder moves to the new row.
     */
    override fun onItemClick(view: View?, viewHolder: SoundViewHolder, position: Int) {
        // Reload the banner ad on every 15th click
        if (++clickCount % 15 == 0) {
            findViewCached<AdView>(ViewIds.adView).loadAd(AdRequest.Builder().build())
        }

        MusicPlayer.Companion!!.release()
        progressAnimator?.cancel()
        progressAnimator?.removeAllListeners()
        currentHolder?.progressBar?.progress = 0

        currentHolder = viewHolder
        playingTitle = viewHolder.titleView.text.toString()

        MusicPlayer.Companion!!.play(this, soundList[position].resId)
        // Read after play, because the duration comes from the newly created player.
        val duration = MusicPlayer.getPlayer()!!.duration

        setProgressMax(viewHolder.progressBar, duration)
        animateProgress(viewHolder.progressBar, duration)
        // At natural completion the bar is reset and the player released, so a later attach of
        // this row finds no player.
        MusicPlayer.getPlayer()?.setOnCompletionListener {
            viewHolder.progressBar.progress = 0
            MusicPlayer.Companion!!.release()
        }
    }

    /**
     * Stops the animation when the playing row scrolls off; onItemAttached restarts it from the
     * player's position.
     */
    override fun onItemDetached(viewHolder: SoundViewHolder) {
        if (playingTitle == viewHolder.titleView.text) {
            progressAnimator?.cancel()
            progressAnimator?.removeAllListeners()
        }
    }


    /**
     * Setting the switch triggers onCheckedChanged, which filters the list; the next callback
     * works the same way in the other direction.
     */
    override fun onFavoritesSelected() {
        findViewCached<SwitchCompat>(ViewIds.onlyFavoritesSwitch).isChecked = true
    }

    override fun onAllMemesSelected() {
        findViewCached<SwitchCompat>(ViewIds.onlyFavoritesSwitch).isChecked = false
    }

    /**
     * When the playing row is bound again, max and progress are restored from the live player and
     * the animation restarts from there; with no player the bar is just cleared.
     */
    override fun onItemAttached(viewHolder: SoundViewHolder) {
        if (playingTitle == viewHolder.titleView.text) {
            val player = MusicPlayer.getPlayer()

            player?.let {
                viewHolder.progressBar.max = it.duration * smoothAnimationCoeff
                viewHolder.progressBar.progress = it.currentPosition * smoothAnimationCoeff
                animateProgress(viewHolder.progressBar, it.duration)
            } ?: run {
                viewHolder.progressBar.progress = 0
            }
        }
    }

    /**
     * Back closes an open drawer first and leaves the activity only when the drawer is closed.
     */
    override fun onBackPressed() {
        if (appDrawer.isOpen())
            appDrawer.close()
        else
            super.onBackPressed()
    }

    /**
     * Each toggle reloads the ad. When checked, the adapter drops locked sounds from its own list;
     * when unchecked, the full list is reloaded from preferences and both soundList and the
     * adapter are replaced.
     */
    override fun onCheckedChanged(switchStatus: CompoundButton?, state: Boolean) {
        findViewCached<AdView>(ViewIds.adView).loadAd(AdRequest.Builder().build())
        if(state)
            adapter.removeLockedSounds()
        else{
            soundList = RouletteSounds.helper.loadAllSounds(sPrefs, this)
            adapter.setSounds(soundList)
        }
    }

    /**
     * Toggles MusicPlayer's enabled state and updates the icon to match.
     */
    override fun onClick(view: View?) {
        when(view?.id){
            R.id.fabVolume -> {
                MusicPlayer.Companion!!.toggle()
                findViewCached<FloatingActionButton>(ViewIds.fabVolume).setImageResource( if( MusicPlayer.isEnabled()) R.drawable.ic_volume_on else R.drawable.ic_volume_off)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MusicPlayer.Companion!!.release()
    }

    /**
     * Playback stops when the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        MusicPlayer.Companion!!.release()
    }

    /**
     * Also releases on resume and syncs the volume icon with MusicPlayer's current state.
     */
    override fun onResume() {
        super.onResume()
        MusicPlayer.Companion!!.release()
        findViewCached<FloatingActionButton>(ViewIds.fabVolume).setImageResource( if( MusicPlayer.isEnabled()) R.drawable.ic_volume_on else R.drawable.ic_volume_off)
    }

    /**
     * Rebuilds the activity on every return from the stopped state.
     */
    override fun onRestart() {
        super.onRestart()
        recreate()
        appDrawer.close()
    }

    /**
     * groupId carries the adapter position of the sound. Action 201 only saves the file; 202 saves
     * it and shares it when a path comes back.
     */
    override fun onContextItemSelected(item: MenuItem?): Boolean {
        return if (item == null) {
            super.onContextItemSelected(item)
        } else {
            when (item.itemId) {
                201 -> {
                    getSoundPath(item.groupId)
                    true
                }
                202 -> {
                    val fPath = getSoundPath(item.groupId)
                    if (fPath != null) {
                        AudioStorage.Companion!!.shareAudio(this, fPath)
                    }
                    true
                }
                else -> super.onContextItemSelected(item)
            }
        }
    }

    /**
     * For request code 200, each denied permission is checked. If the system will show no
     * rationale (for example after "don't ask again"), the settings rationale is shown; otherwise
     * the storage rationale is shown, but only for the two storage permissions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            200 -> {
                for ((index, per) in permissions.withIndex()) {
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        if (!this.shouldShowRequestPermissionRationale(per)) {
                            AudioStorage.Companion!!.showSettingsRationale(this)
                        } else {
                            if(per == WRITE_EXTERNAL_STORAGE || per == READ_EXTERNAL_STORAGE) {
                                AudioStorage.Companion!!.showStorageRationale(this)
                            }
                        }
                    }
                }
            }
        }
    }
}
