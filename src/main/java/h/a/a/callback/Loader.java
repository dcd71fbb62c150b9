/*
 * Declares an empty interface; implementers take on no methods.
 */
package h.a.a.callback;

public interface Loader {
}
