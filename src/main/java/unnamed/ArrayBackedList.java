package unnamed;

public final class ArrayBackedList extends xm4 {

    public final transient Object[] elements;
    public final transient int elementCount;

    public final static xm4 EMPTY = new ArrayBackedList(new Object[0], 0);

    /**
     * The array is kept as given, not copied. elementCount must not exceed its length; slots past
     * the count are ignored.
     */
    public ArrayBackedList(Object[] elements, int elementCount) {
        this.elements = elements;
        this.elementCount = elementCount;
    }

    @Override
    public int size() {
        return elementCount;
    }

    // backing array
    @Override
    public Object[] h() {
        return elements;
    }

    // start offset in the backing array
    @Override
    public int d() {
        return 0;
    }

    // end offset in the backing array
    @Override
    public int c() {
        return elementCount;
    }

    @Override
    public Object get(int index) {
        // The index is checked against elementCount, not against the array length.
        hl4.a(index, elementCount, "index");
        Object objectValue = elements[index];
        // fails on a null element
        objectValue.getClass();
        return objectValue;
    }

    // copies the elements to the start of dst and returns their count
    @Override
    public int a(Object[] dst, int offset) {
        // dst must have room for at least elementCount entries.
        System.arraycopy(elements, 0, dst, 0, elementCount);
        return elementCount;
    }
}
