/*
 * Declares an empty interface with no methods to implement.
 */
package h.a.a.callback;

public interface Presenter {
}
