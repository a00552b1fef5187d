package com.caldanor.eea.main.common.view.photoselector.model;

import java.io.Serializable;

/**
 * One picture offered by PhotoSelectorActivity: its file path and whether the user ticked it.
 */
public class PhotoModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String originalPath;
    private boolean checked;

    public PhotoModel(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
