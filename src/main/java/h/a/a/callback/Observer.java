/*
 * Declares an empty interface that carries no methods or constants.
 */
package h.a.a.callback;

public interface Observer {

}
