// Stand-in for the jiconfont library (not served by the registry): only the icons the program uses,
// each drawn as a plain character.
package jiconfont.icons.font_awesome;

import jiconfont.IconCode;

public enum FontAwesome5 implements IconCode {
    QUESTION_CIRCLE('?'),
    FOLDER_OPEN('\u2026');

    private final char unicode;

    FontAwesome5(char unicode) {
        this.unicode = unicode;
    }

    @Override
    public char getUnicode() {
        return unicode;
    }
}
