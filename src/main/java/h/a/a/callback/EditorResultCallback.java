package h.a.a.callback;

/**
 * 编辑器回调
 */
public interface EditorResultCallback {

}
