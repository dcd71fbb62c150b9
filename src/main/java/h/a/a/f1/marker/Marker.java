/*
 * Declares an empty interface with no methods or constants.
 */
package h.a.a.f1.marker;

public interface Marker {
}
