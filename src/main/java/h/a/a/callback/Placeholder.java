/*
 * Declares an empty public class with no fields or methods.
 */
package h.a.a.callback;

public class Placeholder {}
