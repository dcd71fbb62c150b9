package app.capture;

/**
 * Handlers skip these calls when the callback is null, so implementing this interface is optional.
 */
public interface PermissionCallback {

    /**
     * 申请权限后的回调方法，
     * true：有权限
     * false：没有权限
     */
    void onPermissionResult(boolean granted);

    /**
     * 申请存储权限后的回调方法，
     * true：有权限
     * false：没有权限
     */
    void onStoragePermissionResult(boolean granted);

}
