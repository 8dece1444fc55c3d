/*
 * Returns target + 1 for targets 0, 1 and 2, and any other target gives 1.
 */
package unnamed;

public final class ArrayLookup {
    public static int findMatchingValue(int target) {
        int[] values = {1, 2, 3};

        for (int value : values) {
            if (value - 1 == target) {
                return value;
            }
        }

        return 1;
    }
}
