// Stand-in for the jiconfont library (not served by the registry): only the members the program calls.
package jiconfont.swing;

import java.awt.Color;

/** Size and colour an icon is drawn with. */
public final class Theme {

    private final float size;
    private final Color color;

    private Theme(float size, Color color) {
        this.size = size;
        this.color = color;
    }

    public static Theme buildTheme(float size, Color color) {
        return new Theme(size, color);
    }

    public float getSize() {
        return size;
    }

    public Color getColor() {
        return color;
    }
}
