/*
 * Shows a list of SoundItem values as RecyclerView rows, each with a title, a progress bar reset
 * to zero and a favourite icon. The icon is picked from two theme drawables by the item's selected
 * flag. Row clicks, favourite clicks, context menus and attach and detach events all go to one
 * SoundListener given at construction, which the adapter also hands to each view holder it
 * creates. The list is kept by reference, so removeLockedSounds changes the caller's list and
 * setSounds swaps it out, with notify calls telling RecyclerView what changed.
 */
package app.sound.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.ViewIds;
import app.model.sound.SoundItem;
import app.permission.UiUtils;

import com.zenreza.android.extramemesoundboard.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.SoundViewHolder> {
    /**
     * Backing list read by getItemCount and binding; replaced by setSounds and shrunk in place by
     * removeLockedSounds.
     */
    private ArrayList<SoundItem> sounds;
    private final Context context;
    private final SoundListener listener;
    /**
     * Both icons are resolved once in the constructor from theme attributes; updateFavoriteIcon
     * only chooses between them.
     */
    private Drawable favoriteDrawable;
    private Drawable notFavoriteDrawable;

    public SoundAdapter(final Context context, ArrayList<SoundItem> soundList, SoundListener soundListener) {
        super();
        this.context = context;
        this.sounds = soundList;
        this.listener = soundListener;
        this.favoriteDrawable = UiUtils.helpers.getThemeDrawable(context, R.attr.myFAVdrawable);
        this.notFavoriteDrawable = UiUtils.helpers.getThemeDrawable(this.context, R.attr.myNOTFAVdrawable);
    }

    /**
     * Looks up the item by the holder's adapter position, so the holder must be bound to a valid
     * position; a position of -1 (NO_POSITION) would make ArrayList.get throw.
     */
    private void updateFavoriteIcon(final SoundAdapter.SoundViewHolder soundViewHolder) {
        Drawable imageDrawable = this.notFavoriteDrawable;
        final boolean selected = this.sounds.get(soundViewHolder.getAdapterPosition()).isSelected();
        if (selected) {
            imageDrawable = this.favoriteDrawable;
        }
        soundViewHolder.getFavoriteButton().setImageDrawable(imageDrawable);
    }

    @Override
    public void onBindViewHolder(final SoundAdapter.SoundViewHolder soundViewHolder, final int position) {
        // Recycled holders may still show progress from an earlier item, so every bind starts the
        // bar at zero.
        soundViewHolder.getProgressBar().setProgress(0);
        // The item comes from the holder's adapter position rather than the position argument, the
        // same lookup updateFavoriteIcon makes.
        soundViewHolder.getTitleView().setText(this.sounds.get(soundViewHolder.getAdapterPosition()).getName());
        this.updateFavoriteIcon(soundViewHolder);
    }

    @Override
    public SoundAdapter.SoundViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself.
        return new SoundAdapter.SoundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sound_holder, viewGroup, false), this.listener);
    }

    @Override
    public void onViewAttachedToWindow(final SoundAdapter.SoundViewHolder soundViewHolder) {
        // The listener is told first; together with onViewDetachedFromWindow this tells it which
        // holders are currently in the window.
        this.listener.onItemAttached(soundViewHolder);
        super.onViewAttachedToWindow(soundViewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(final SoundAdapter.SoundViewHolder soundViewHolder) {
        this.listener.onItemDetached(soundViewHolder);
        super.onViewDetachedFromWindow(soundViewHolder);
    }

    /**
     * Drops every item whose selected flag is false. It iterates over a copy so that removing from
     * the live list does not break the loop. Each index comes from the live list just before that
     * item's removal, so indexes stay right as rows go: for [A selected, B, C], B is removed at 1,
     * then C has moved to 1 and is removed at 1. indexOf finds the first equal item, so with equal
     * duplicates the reported index is the first one's.
     */
    public final void removeLockedSounds() {
        final Iterator<SoundItem> iterator = new ArrayList<SoundItem>(this.sounds).iterator();
        while (iterator.hasNext()) {
            final SoundItem soundItem = iterator.next();
            if (!soundItem.isSelected()) {
                this.notifyItemRemoved(this.sounds.indexOf(soundItem));
                this.sounds.remove(soundItem);
            }
        }
    }

    /**
     * Stores the new list without copying and redraws every row, since no per-item change is
     * known.
     */
    public final void setSounds(ArrayList<SoundItem> sounds) {
        this.sounds = sounds;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.sounds.size();
    }

    /**
     * Caches the row's child views and acts as the click and context-menu listener for both the
     * row and its favourite button.
     */
    public static final class SoundViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        private final ImageButton favoriteButton;
        private final SoundAdapter.SoundListener listener;
        private final ProgressBar progressBar;
        private final TextView titleView;

        public SoundViewHolder(final View view, final SoundAdapter.SoundListener listener) {
            super(view);
            this.listener = listener;
            final View viewById = view.findViewById(ViewIds.item_progress);
            this.progressBar = (ProgressBar)viewById;
            final View viewById2 = view.findViewById(ViewIds.item_favorite_icon);
            this.favoriteButton = (ImageButton)viewById2;
            final View viewById3 = view.findViewById(ViewIds.item_title);
            this.titleView = (TextView)viewById3;
            // The button and the row root share this listener; onClick tells them apart by view
            // id.
            this.favoriteButton.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        public final ImageButton getFavoriteButton() {
            return this.favoriteButton;
        }

        public final ProgressBar getProgressBar() {
            return this.progressBar;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        @Override
        public void onClick(final View clickedView) {
            // Boxed so that a null view leaves the id null and the click does nothing.
            Integer valueOf = null;
            if (clickedView != null) {
                valueOf = clickedView.getId();
            }
            if (valueOf != null) {
                // Ids are compared with R.id constants; a click on a view with any other id is
                // ignored.
                if (valueOf == R.id.item_favorite_icon) {
                    this.listener.onFavoriteClick(this.favoriteButton, this.getAdapterPosition());
                } else if (valueOf == R.id.item_root) {
                    // The progress bar is given at least the row's current width and height before
                    // the click is reported.
                    this.progressBar.setMinimumWidth(this.itemView.getWidth());
                    this.progressBar.setMinimumHeight(this.itemView.getHeight());
                    this.listener.onItemClick(clickedView, this, this.getAdapterPosition());
                }
            }
        }

        @Override
        public void onCreateContextMenu(final ContextMenu contextMenu, final View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
            // Adds a download entry and then a share entry, both grouped under this holder's
            // adapter position.
            String string = null;
            if (contextMenu != null) {
                final int position = this.getAdapterPosition();
                String string2 = null;
                if (view != null) {
                    final Context context = view.getContext();
                    if (context != null) {
                        string2 = context.getString(R.string.menu_download);
                    }
                }
                // The group id is the position, item ids 201 and 202 pick download or share, and 0
                // and 1 set their order. If the view or its context is null, the title stays null.
                contextMenu.add(position, 201, 0, string2);
            }
            if (contextMenu != null) {
                final int position = this.getAdapterPosition();
                if (view != null) {
                    final Context context2 = view.getContext();
                    if (context2 != null) {
                        string = context2.getString(R.string.menu_share);
                    }
                }
                // The share entry repeats the download steps with its own title and the same null
                // fallbacks.
                contextMenu.add(position, 202, 1, string);
            }
        }
    }

    /**
     * Positions passed to these callbacks are adapter positions and can be -1 when a holder is not
     * bound.
     */
    public interface SoundListener {
        void onFavoriteClick(final View view, final int position);

        void onItemClick(final View view, final SoundViewHolder holder, final int position);

        void onItemDetached(final SoundViewHolder holder);

        void onItemAttached(final SoundViewHolder holder);
    }
}
