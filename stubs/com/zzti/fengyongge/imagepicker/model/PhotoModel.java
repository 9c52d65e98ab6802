/* Stand-in for the fengyongge image picker's photo entry, written from the app's callers: a picture path and
   whether it is chosen. */
package com.zzti.fengyongge.imagepicker.model;

public class PhotoModel {
    private String originalPath;
    private boolean checked;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
