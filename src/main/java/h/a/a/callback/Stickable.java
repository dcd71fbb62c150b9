/*
 * Declares an empty interface that implementers satisfy without any methods.
 */
package h.a.a.callback;

public interface Stickable {}
