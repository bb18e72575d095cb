// Stand-in for the jiconfont library (not served by the registry): only the members the program calls.
// The icon is the code's character drawn with the default dialog font in the theme's colour.
package jiconfont.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.UIManager;

import jiconfont.IconCode;

public final class IconFontSwing {

    private IconFontSwing() {
    }

    public static JButton buildButton(IconCode code) {
        JButton button = new JButton();
        float size = button.getFont() == null ? 12f : button.getFont().getSize2D();
        return (JButton) decorateButton(button, code, Theme.buildTheme(size, UIManager.getColor("Button.foreground")));
    }

    public static AbstractButton decorateButton(AbstractButton button, IconCode code, Theme theme) {
        button.setIcon(new GlyphIcon(code, theme));
        return button;
    }

    /** Draws one character; toString names the icon code. */
    private static final class GlyphIcon implements Icon {

        private final IconCode code;
        private final Font font;
        private final Color color;

        GlyphIcon(IconCode code, Theme theme) {
            this.code = code;
            this.font = new Font(Font.DIALOG, Font.BOLD, Math.max(8, Math.round(theme.getSize())));
            this.color = theme.getColor() == null ? Color.BLACK : theme.getColor();
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(font);
            g2.setColor(color);
            g2.drawString(String.valueOf(code.getUnicode()), x, y + g2.getFontMetrics().getAscent());
            g2.dispose();
        }

        @Override
        public int getIconWidth() {
            return font.getSize() + 2;
        }

        @Override
        public int getIconHeight() {
            return font.getSize() + 4;
        }

        @Override
        public String toString() {
            return code.name();
        }
    }
}
