/*
 * Converts a ValueNode into a MappedResult through a single map method.
 */
package unnamed;

public interface Mapper {
    MappedResult map(ValueNode node);
}
