/*
 * Callback through which the drawer reports the two meme-list choices.
 */
package app.drawer;

public interface AppItemClickListener {
    void onAllMemesSelected();
    void onFavoritesSelected();
}
