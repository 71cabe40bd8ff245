/*
 * Drawer entries in display order with their labels; each constant's ordinal serves as its drawer
 * item identifier.
 */
package app.drawer;

public enum DrawerSection {
    MEMES("Memes"),
    ALL_MEMES("All memes"),
    FAVORITES("Favorites"),
    MEME_ROULETTE("Roulette of memes"),
    THEMES("Themes"),
    OPEN_THEMES("Open themes"),
    OTHER("Other"),
    ABOUT_PROGRAM("About");

    private final String label;

    DrawerSection(String name) {
        this.label = name;
    }

    /**
     * The ordinal widened to long, so reordering the constants changes every id.
     */
    public final long getId() {
        return this.ordinal();
    }

    public final String getLabel () {
        return this.label;
    }
}
