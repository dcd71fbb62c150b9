/*
 * Declares an empty interface that has no methods to implement.
 */
package h.a.a.callback;

public interface Reporter {}
