/*
 * Groups a layout's entity elements into children and extras, together with a background asset, a
 * name and a depth; only the two lists can be read back.
 */
package com.fenvabex.build.entity;

import java.util.List;

public class EntityLayout {
    private List<EntityElement> extras;

    private List<EntityElement> children;
    private AssetInfo background;
    private String layoutName;
    private int depth;

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public List<EntityElement> getChildren() {
        // Returns the stored list itself, so changes made by the caller show up in this layout.
        return children;
    }

    public void setChildren(List<EntityElement> children) {
        this.children = children;
    }

    public List<EntityElement> getExtras() {
        return extras;
    }

    public void setExtras(List<EntityElement> extras) {
        this.extras = extras;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setBackground(AssetInfo background) {
        this.background = background;
    }
}
