/*
 * Declares an empty interface, implemented by StickerPanel, that adds no methods.
 */
package h.a.a.callback;

public interface ToolListener {
}
