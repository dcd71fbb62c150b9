package app.edit.common;

/**
 * Receives the choice made in ConfirmDialog: OK calls confirm, and the cancel button calls cancel.
 */
public interface DeleteCallback {
    void confirm();
    void cancel();
}
