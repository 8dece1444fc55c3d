/*
 * Holds a present value for Optional; equals, hashCode and toString all call the wrapped value, so
 * it must be non-null for them to work.
 */
package unnamed;

public final class Present extends Optional {
    public final Object value;

    public Present(Object value) {
        this.value = value;
    }

    @Override // unnamed.Optional
    public final Object get() {
        return this.value;
    }

    @Override // unnamed.Optional
    public final boolean isPresent() {
        return true;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Present) {
            return this.value.equals(((Present) other).value);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The fixed offset makes a Present hash differ from the bare value's own hash.
        return this.value.hashCode() + 1502476572;
    }

    @Override
    public final String toString() {
        return "Optional.of(" + this.value.toString() + ")";
    }
}
