/*
 * Data holder for one catalogue entry as parsed by DressManager; it keeps the raw related
 * attribute and the list of items that attribute resolves to.
 */
package com.fenvabex.dress.model;

import java.util.List;

public class DressItem {

    private String id;
    private String type;
    private String image;
    /**
     * Compared by DressManager.getItemsByLevel against level + 1; 0 when the attribute is absent.
     */
    private int unlocked;
    private int price;
    /**
     * Comma-separated ids as read from the XML, or null; relatedItems is filled from it after
     * loading and stays null when this is null.
     */
    private String related;

    private List<DressItem> relatedItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getRelated() {
        return related;
    }

    public void setRelated(String related) {
        this.related = related;
    }

    public List<DressItem> getRelatedItems() {
        return relatedItems;
    }

    public void setRelatedItems(List<DressItem> relatedItems) {
        this.relatedItems = relatedItems;
    }

    @Override
    public String toString() {
        return "DressItem{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", image='" + image + '\'' +
                ", unlocked=" + unlocked +
                ", price=" + price +
                ", related=" + related +
                ", relatedItems=" + relatedItemIds() +
                '}';
    }

    /**
     * Prints related items by id only, which keeps two items that list each other from recursing
     * forever in toString; a null list prints as null.
     */
    private String relatedItemIds() {
        if (relatedItems == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < relatedItems.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            DressItem item = relatedItems.get(i);
            sb.append(item == null ? null : item.id);
        }
        return sb.append(']').toString();
    }
}
