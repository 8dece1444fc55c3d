package unnamed;

import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.NodeList;

/**
 * A holder that never carries a value: getList always returns null, and only the active flag
 * varies.
 */
public final class EmptyState implements Incomplete {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isActive() {
        return this.active;
    }

    @Override
    public NodeList getList() {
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
