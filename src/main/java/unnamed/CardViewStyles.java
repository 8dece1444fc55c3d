/*
 * Holds card view style resource ids as int constants; CardView alone is assigned in the static
 * initializer rather than inline.
 */
package unnamed;

public final class CardViewStyles {
    public static final int Base_CardView = 2132017174;
    public static final int CardView;
    public static final int CardView_Dark = 2132017451;
    public static final int CardView_Light = 2132017452;

    static {
        CardView = 2132017450;
    }
}
