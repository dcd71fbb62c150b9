/*
 * Plain data record for one filter: a name, four channel scales that FilterAdapter and FilterPanel
 * divide by 128 to get color multipliers, and a selection flag.
 */
package editor.filter;

/// 滤镜描述
public class FilterItem {
    /// 滤镜名字
    public String name;

    /// 各个颜色的缩放分量(128为原色,低于128减色,高于128增色)
    public int redScale, greenScale, blueScale, alphaScale;

    /// 是否被选用
    public boolean selected = false;

    /// 构造
    public FilterItem() {
    }

    /// 构造
    public FilterItem(String name, int r, int g, int b, int a) {
        this.name = name;
        this.redScale = r;
        this.greenScale = g;
        this.blueScale = b;
        this.alphaScale = a;
    }
}
