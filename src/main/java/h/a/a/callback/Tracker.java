/*
 * Declares an empty interface that has no methods for implementers.
 */
package h.a.a.callback;

public interface Tracker {}
