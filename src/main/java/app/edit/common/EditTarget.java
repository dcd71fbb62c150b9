package app.edit.common;

/**
 * Declares no fields or methods, so instances carry no state.
 */
public class EditTarget {
}
