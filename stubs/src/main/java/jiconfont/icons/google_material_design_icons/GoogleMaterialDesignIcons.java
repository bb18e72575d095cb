// Stand-in for the jiconfont library (not served by the registry): only the icons the program uses,
// each drawn as a plain character.
package jiconfont.icons.google_material_design_icons;

import jiconfont.IconCode;

public enum GoogleMaterialDesignIcons implements IconCode {
    CHECK_CIRCLE('\u2714'),
    REMOVE_CIRCLE('\u2716'),
    DANGEROUS('!');

    private final char unicode;

    GoogleMaterialDesignIcons(char unicode) {
        this.unicode = unicode;
    }

    @Override
    public char getUnicode() {
        return unicode;
    }
}
