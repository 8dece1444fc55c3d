/*
 * Generic type with four input and one result type parameter; declares no methods.
 */
package unnamed;

public interface Function4<T1, T2, T3, T4, R> {
}
