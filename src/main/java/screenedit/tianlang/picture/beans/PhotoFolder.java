/*
 * Serializable description of one picture folder: its directory path, a display name, the Photo
 * list it holds and a selection flag. These are kept in public fields that getters and setters
 * also expose.
 */
package screenedit.tianlang.picture.beans;

import java.io.Serializable;
import java.util.List;

/**
 * There is no constructor, so every field starts null or false until a setter or direct assignment
 * fills it.
 */
public class PhotoFolder implements Serializable{

    public String dirPath;

    public String name;

    public List<Photo> photoList;

    public boolean isSelected;

    public String getDirPath() {
        return dirPath;
    }

    public String getName() {
        return name;
    }

    public List<Photo> getPhotoList() {
        return photoList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The list reference is stored as given, so later changes the caller makes to it show through
     * getPhotoList.
     */
    public void setPhotoList(List<Photo> photoList) {
        this.photoList = photoList;
    }
}
