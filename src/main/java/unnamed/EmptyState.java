package unnamed;

/**
 * A holder that never carries a value: getStateValue always returns null, and only the active flag
 * varies.
 */
public final class EmptyState implements StateHolder {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public StateValue getStateValue() {
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Empty{");
        // An inactive state prints as "New".
        sb.append(this.isActive() ? "Active" : "New");
        sb.append('}');
        return sb.toString();
    }
}
