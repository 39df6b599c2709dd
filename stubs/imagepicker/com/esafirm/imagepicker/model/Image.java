/*
 * Stand-in for the ImagePicker library (com.esafirm.imagepicker; not served by any registry here),
 * with only the members the app calls.
 */
package com.esafirm.imagepicker.model;

/** A picked image: its display name and the path of its file. */
public class Image {
    private final String name;
    private final String path;

    public Image(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
