package app.textedit;

/**
 * The host of text stickers (TextEditorPanel).
 */
public interface TextEditorCallback {
}
