/*
 * Stand-in for the leanback library, which no registry here serves: only what this app calls.
 */
package android.support.v17.leanback.widget;

public class HeaderItem {
    private final String name;

    public HeaderItem(long id, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
