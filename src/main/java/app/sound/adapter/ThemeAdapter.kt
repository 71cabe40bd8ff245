/*
 * Shows a RecyclerView list in which position 0 is always a watch-ad row and every other position
 * is a theme row. onCreateViewHolder picks the layout and holder from the view type.
 * onBindViewHolder fills only theme rows, reading each theme's colors and favorite drawable
 * through a context wrapped in that theme's style resource. Both holder kinds pass clicks, with
 * their adapter position, to the one OnThemeClickListener. The element at index 0 of themeList is
 * counted in the item count but never read by binding.
 */
package app.sound.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import app.permission.UiUtils
import app.theme.ThemeCatalog
import app.theme.ThemeStatus
import com.zenreza.android.extramemesoundboard.R

class ThemeAdapter(
        private val context: Context,
        private val themeList: ArrayList<ThemeCatalog.Theme>,
        private val onThemeClickListener: OnThemeClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = themeList.size

    /**
     * Only position 0 gets type 0, the watch-ad row. Position 3, for example, gets type 1 and is
     * bound from themeList[3].
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below holds because onCreateViewHolder builds a ThemeViewHolder for every type
        // other than 0. Watch-ad rows need no binding, since their text is set once in their init
        // block.
        if (getItemViewType(holder.adapterPosition) == 1) {
            val theme = holder as ThemeViewHolder

            val item = themeList[position]
            theme.titleText.text = item.name
            // A locked theme priced 5 shows "5 $". Every other status gets an empty string, which
            // the visibility check further down tests.
            theme.priceText.text = when {
                item.status != ThemeStatus.LOCKED -> ""
                else -> item.price.toString() + " $"
            }
            when (item.status) {
                ThemeStatus.INSTALLED -> theme.lockImage.setImageResource(R.drawable.ic_check_circle_outline)
                ThemeStatus.OPENED -> theme.lockImage.setImageResource(R.drawable.ic_lock_open)
                ThemeStatus.LOCKED -> theme.lockImage.setImageResource(R.drawable.ic_lock)

                else -> {}
            }

            // apply style to view
            val themeId = item.styleRes
            // Wrapping the context in item.styleRes resolves attributes as that theme defines
            // them, without changing the hosting activity's theme.
            val viewContext = ContextThemeWrapper(context, themeId)
            val viewTheme = viewContext.theme

            // colorAccent fills the row background and colorPrimary tints the shape image, so each
            // row previews its own theme's colors.
            val colorAccent = UiUtils.helpers.getThemeAttrValue(viewTheme, R.attr.colorAccent)
            val colorPrimary = UiUtils.helpers.getThemeAttrValue(viewTheme, R.attr.colorPrimary)

            holder.itemView.setBackgroundColor(colorAccent)
            theme.shapeImage.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN)

            if (item.isPremium) {
                // Only premium themes get the drawable from the myFAVdrawable theme attribute; others
                // show none.
                theme.iconImage.setImageDrawable(UiUtils.helpers.getThemeDrawable(context,viewTheme, R.attr.myFAVdrawable))
            } else {
                theme.iconImage.setImageDrawable(null)
            }

            // A single text color from myItemTextColor is used for the title, the price and the
            // lock icon tint, so all three match on the accent background.
            val textColor = UiUtils.helpers.getThemeAttrValue(viewTheme, R.attr.myItemTextColor)
            theme.titleText.setTextColor(textColor)
            theme.priceText.setTextColor(textColor)
            theme.lockImage.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)

            // The price text is blank for any status but LOCKED. The price view is then hidden,
            // and the icon is aligned to the parent's end edge to fill the space. A recycled row
            // bound to a locked theme gets both back.
            val iconLayoutParams = theme.iconImage.layoutParams as RelativeLayout.LayoutParams
            if (theme.priceText.text == "") {
                theme.priceText.visibility = View.GONE
                iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
            } else {
                theme.priceText.visibility = View.VISIBLE
                iconLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END)
            }
            // Setting layoutParams again requests a new layout, so the added or removed alignment
            // rule takes effect.
            theme.iconImage.layoutParams = iconLayoutParams
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == 0 -> {
                val inflater = LayoutInflater.from(parent.context)
                // attachToRoot is false because RecyclerView adds the view itself. Passing the
                // parent still applies the layout's own layout params.
                val view = inflater.inflate(R.layout.item_watch_ad, parent, false)

                WatchAdViewHolder(view, onThemeClickListener)
            }
            else -> {
                val inflater = LayoutInflater.from(parent.context)
                val view = inflater.inflate(R.layout.item_theme, parent, false)

                ThemeViewHolder(view, onThemeClickListener)
            }
        }
    }

    /**
     * Both callbacks receive the clicked view and its adapter position. onWatchAdClick comes only
     * from the position-0 row.
     */
    interface OnThemeClickListener {
        fun onThemeClick(v: View, i: Int)

        fun onWatchAdClick(v: View, i: Int)
    }

    class ThemeViewHolder(itemView: View, private val onThemeClickListener: OnThemeClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val lockImage: ImageView = itemView.findViewById(ViewIds.image_lock)
        val titleText: TextView = itemView.findViewById(ViewIds.text_theme)
        val priceText: TextView = itemView.findViewById(ViewIds.text_theme_price)
        val shapeImage: ImageView = itemView.findViewById(ViewIds.image_shape3)
        val iconImage: ImageView = itemView.findViewById(ViewIds.image_icon)


        /**
         * The holder registers itself as the click listener once, at creation, so a recycled row
         * keeps the listener across rebinds.
         */
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // adapterPosition is read when the click happens, so it gives the row's current
            // position rather than its position at creation.
            onThemeClickListener.onThemeClick(v, adapterPosition)
        }
    }

    class WatchAdViewHolder(itemView: View, private val onThemeClickListener: OnThemeClickListener) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        init {
            itemView.setOnClickListener(this)

            // The reward amount comes from an integer resource and is formatted into
            // item_watch_ad_text once, when the holder is created.
            val rewardAdAmount = itemView.context.resources.getInteger(R.integer.ad_video_reward)
            val watchAdText = itemView.findViewById<TextView>(ViewIds.text_watch_ad)
            watchAdText.text = itemView.context.getString(R.string.item_watch_ad_text, rewardAdAmount)

        }

        override fun onClick(v: View) {
            onThemeClickListener.onWatchAdClick(v, adapterPosition)
        }
    }

}
