/*
 * Describes one folder of local pictures for a folder picker and derives its display name from the
 * path when the path is set.
 */
package com.alvatro.business.bean;

/**
 * A local picture folder: its path, its name, the first picture found in it and how many
 * pictures it holds.
 */
public class ImageFloderBean {

    String dir;
    String firstImagePath;
    String name;
    int count;

    public String getDir() {
        return dir;
    }

    /**
     * The name is taken from the last path segment, e.g. "/sdcard/DCIM/Camera" gives "Camera".
     */
    public void setDir(String dir) {
        this.dir = dir;
        // A path with no '/' yields the whole string because lastIndexOf gives -1, and a trailing
        // '/' yields an empty name. A null dir throws here.
        this.name = dir.substring(dir.lastIndexOf('/') + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
