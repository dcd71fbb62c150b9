package h.a.a.callback;

/**
 * 编辑器HOST
 */
public interface EditorHost {

}
