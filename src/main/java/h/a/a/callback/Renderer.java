/*
 * Declares an empty interface; it defines no methods or constants.
 */
package h.a.a.callback;

public interface Renderer {
}
