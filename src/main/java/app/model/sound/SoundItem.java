/*
 * Holds a sound's display name, its raw resource id and a mutable selected flag.
 */
package app.model.sound;

public final class SoundItem {
    private final String name;
    private final int resId;
    private boolean selected;

    public SoundItem(String name, int resId, boolean selected) {
        this.name = name;
        this.resId = resId;
        this.selected = selected;
    }

    public final String getName() {
        return this.name;
    }

    public final int getResId() {
        return this.resId;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void toggle() {
        // XOR with true inverts the flag: false becomes true and true becomes false.
        this.selected ^= true;
    }
}
