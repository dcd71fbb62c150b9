/*
 * Declares an empty interface that has no methods for implementers to supply.
 */
package h.a.a.callback;

public interface Holder {}
