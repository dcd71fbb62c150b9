/*
 * Serializable record for one picture: a path given at construction, plus an id, a camera flag and
 * a second path, kept in public fields that plain getters and setters also reach.
 */
package screenedit.tianlang.picture.beans;

import java.io.Serializable;

/**
 * 图片原文件
 */
public class Photo implements Serializable {

    public int id;

    public boolean isCamera;

    public String path;

    public String souPath;

    /**
     * Only path is set here, so id stays 0, isCamera false and souPath null until their setters
     * run.
     */
    public Photo(String path) {
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getSouPath() {
        return souPath;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSouPath(String souPath) {
        this.souPath = souPath;
    }
}
