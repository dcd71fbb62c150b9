package app.edit.common.crop;

/**
 * One crop tab's choice; width and height are read only when fixedRatio is true.
 */
public class CropPreset {
    public int width;
    public int height;
    public boolean fixedRatio;
}
