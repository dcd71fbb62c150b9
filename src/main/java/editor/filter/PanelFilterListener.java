/*
 * Carries a FilterPanel reference to the adapter's click handler, which casts its listener to this
 * type.
 */
package editor.filter;

/// 用于panel回调的监听器
public class PanelFilterListener implements FilterAdapter.FilterClickListener {
    /// 绑定的滤镜面板
    public final FilterPanel panel;

    public PanelFilterListener(FilterPanel panel) { this.panel = panel; }
}
