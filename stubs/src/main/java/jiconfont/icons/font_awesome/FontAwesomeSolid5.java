// Stand-in for the jiconfont library (not served by the registry): only the icons the program uses,
// each drawn as a plain character.
package jiconfont.icons.font_awesome;

import jiconfont.IconCode;

public enum FontAwesomeSolid5 implements IconCode {
    COG('\u2699');

    private final char unicode;

    FontAwesomeSolid5(char unicode) {
        this.unicode = unicode;
    }

    @Override
    public char getUnicode() {
        return unicode;
    }
}
