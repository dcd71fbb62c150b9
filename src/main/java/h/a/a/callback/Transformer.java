package h.a.a.callback;

/**
 * Transformer interface with no members; it only tags implementing types.
 */
public interface Transformer {}
