/*
 * Serializable value holding a tag's id, title and checked state. TagListView reads the title and
 * checked state only when it creates the tag's view, so changing them later does not restyle a
 * view that already exists.
 */
package com.belmetix.android.widget;

import java.io.Serializable;

/**
 * 标签数据，由 {@link TagListView} 显示。
 */
public class Tag implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private boolean checked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
