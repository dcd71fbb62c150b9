/*
 * Declares an empty interface with no methods or constants.
 */
package h.a.a.callback;

public interface Lifecycle {
}
