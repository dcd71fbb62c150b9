package app.floatball;

/**
 * The home screen, as the presenter sees it.
 */
public interface ScreenView {
}
