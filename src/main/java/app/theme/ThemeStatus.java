/*
 * Unlock states of a theme, each paired with a fixed integer code.
 */
package app.theme;

public enum ThemeStatus {
    INSTALLED(0),
    OPENED(1),
    LOCKED(2);

    private final int code;

    ThemeStatus(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
