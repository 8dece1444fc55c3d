/*
 * Collects elements in a growable array for ImmutableObjectList; build shares the array and sets
 * forceCopy, so the next addAll writes into a grown or cloned array instead.
 */
package unnamed;

import java.util.Arrays;

public final class ImmutableListBuilder extends ArrayBuilderBase {
    public ImmutableListBuilder() {
        super(4);
    }

    // Always appends exactly 15 elements from the given array.
    public final ImmutableListBuilder addAll(Object... elements) {
        ArrayChecks.checkElementsNotNull(elements, 15);
        int requiredLength = 15 + this.size;
        Object[] currentContents = this.contents;
        if (currentContents.length < requiredLength) {
            int capacity = currentContents.length;
            // Growth is about half plus one; from capacity 4 and size 0 the call needs 15, 4+2+1=7
            // falls short, so highestOneBit(14)=8 is doubled to 16.
            int newCapacity = capacity + (capacity >> 1) + 1;
            if (newCapacity < requiredLength) {
                int lastIndex = requiredLength - 1;
                int highestOneBit = Integer.highestOneBit(lastIndex);
                newCapacity = highestOneBit + highestOneBit;
            }
            // A negative value means the int arithmetic overflowed, so the capacity is capped at
            // Integer.MAX_VALUE.
            if (newCapacity < 0) {
                newCapacity = Integer.MAX_VALUE;
            }
            this.contents = Arrays.copyOf(currentContents, newCapacity);
            // The array from copyOf is new and not shared with any built list, so the copy flag
            // can be cleared.
            this.forceCopy = false;
        } else if (this.forceCopy) {
            this.contents = (Object[]) currentContents.clone();
            this.forceCopy = false;
        }
        System.arraycopy(elements, 0, this.contents, this.size, 15);
        this.size += 15;
        return this;
    }

    public final ImmutableObjectList build() {
        this.forceCopy = true;
        return ImmutableObjectList.fromArray(this.contents, this.size);
    }
}
