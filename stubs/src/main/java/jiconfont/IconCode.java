// Stand-in for the jiconfont library (not served by the registry): only the members the program calls.
package jiconfont;

/** An icon of an icon font: its name and the character drawn for it. */
public interface IconCode {

    String name();

    char getUnicode();
}
