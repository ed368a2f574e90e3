/*
 * Holds a group element's transform attribute and its child elements, which addChild appends in
 * call order to a list that starts empty.
 */
package com.fenvabex.common.uiediter.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * A Group element and the elements inside it, in document order.
 */
public class EntryGroup extends EntryBase {
    private List<EntryBase> children = new ArrayList<EntryBase>();
    private String transform;

    /**
     * Returns the field itself, so changing the returned list changes the group's children.
     */
    public List<EntryBase> getChildren() { return children; }

    public void addChild(EntryBase child) { children.add(child); }

    public String getTransform() { return transform; }
    public void setTransform(String transform) { this.transform = transform; }
}
