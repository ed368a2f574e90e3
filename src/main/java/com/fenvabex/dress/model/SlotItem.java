/*
 * Holds one dress type and the Spine slot names that DressManager paints whenever an item of that
 * type is applied, removed or reset.
 */
package com.fenvabex.dress.model;

import java.util.Arrays;

public class SlotItem {
    private String type;
    private String[] slots;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String[] getSlots() {
        return slots;
    }

    public void setSlots(String[] slots) {
        this.slots = slots;
    }

    @Override
    public String toString() {
        return "SlotItem{" +
                "type='" + type + '\'' +
                ", slots=" + Arrays.toString(slots) +
                '}';
    }
}
