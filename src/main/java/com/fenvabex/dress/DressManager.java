/*
 * Loads a dress-up catalogue from an internal XML file into three lookup maps. It keeps the
 * player's owned and worn item ids as comma-joined strings in the saved player profile. It shows
 * items by swapping texture regions on a Spine skeleton's slots. getInstance creates the single
 * instance and parses the file once; after that the maps serve as lookups. Every change to owned
 * or worn ids reloads the profile, edits a fresh list from splitIds and writes it back through
 * joinIds. applyItem and removeItem change both the skeleton and the worn list, while
 * applyWearingItems redraws from the stored list after blanking every slot.
 */
package com.fenvabex.dress;

import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.utils.FileUtils;
import com.fenvabex.common.utils.NumberFormatUtils;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.dress.model.DressItem;
import com.fenvabex.dress.model.SlotItem;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.PlayerDataStore;
import com.fenvabex.utils.LogUtil;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DressManager {

    /**
     * Read only on the first getInstance call, so changing it afterwards reloads nothing.
     */
    public static String DRESS_ITEMS_FILE = "dressItems.xml";


    private static DressManager instance;

    /**
     * Keyed by the id attribute; a later element with the same id replaces the earlier one here,
     * while both stay in itemsByType.
     */
    public Map<String, DressItem> itemsById = new HashMap<>();
    /**
     * Items grouped by type in file order; wearItem uses these groups to find worn ids that share
     * the new item's type.
     */
    public Map<String, List<DressItem>> itemsByType = new HashMap<>();
    /**
     * One slot list per type; if a type appears more than once, only the last SlotItem element is
     * kept.
     */
    public Map<String, SlotItem> slotItemsByType = new HashMap<>();

    /**
     * Synchronized so two threads cannot both see null and parse the file twice; the first call
     * does the file read and parse.
     */
    public synchronized static DressManager getInstance(){
        if (instance==null){
            instance = new DressManager();
            instance.loadConfig();
        }
        return instance;
    }

    private DressManager(){
    }

    /**
     * Works in three passes: dress items, then slot items, then related-id resolution. Resolution
     * must come last so every id can be found in itemsById wherever it appears in the file.
     */
    private void loadConfig() {
        String xml = FileUtils.readInternalString(DRESS_ITEMS_FILE);

        XmlReader xmlReader = new XmlReader();
        Element root = xmlReader.parse(xml);

        Element dressItemsElement = root.getChildByName("DressItems");
        Element slotItemsElement = root.getChildByName("SlotItems");

        int len = dressItemsElement.getChildCount();
        for (int i = 0; i < len; i++) {
            Element child = dressItemsElement.getChild(i);

            DressItem dressItem = parseDressItem(child);
            itemsById.put(dressItem.getId(), dressItem);

            // Creates the per-type list the first time a type is seen.
            List<DressItem> dressItems = itemsByType.get(dressItem.getType());
            if (dressItems == null) {
                dressItems = new ArrayList<DressItem>();
                itemsByType.put(dressItem.getType(), dressItems);
            }
            dressItems.add(dressItem);
        }

        len = slotItemsElement.getChildCount();
        for (int i = 0; i < len; i++) {
            Element child = slotItemsElement.getChild(i);
            SlotItem slotItem = parseSlotItem(child);
            slotItemsByType.put(slotItem.getType(), slotItem);
        }

        //discover related dress items
        for (DressItem dressItem : itemsById.values()) {
            // related is null when the attribute is absent, and such items keep relatedItems null.
            String related = dressItem.getRelated();
            if (related!=null){
                List<DressItem> relatedItems = new ArrayList<>();
                String[] relatedIds = null;
                // For example related="a,b" gives [a, b], and a value with no comma becomes a
                // one-element array; ids are not trimmed, so "a, b" looks up " b".
                if(related.contains(",")){
                    relatedIds = related.split(",");
                }else{
                    relatedIds = new String[]{related};
                }
                for (String relatedId : relatedIds) {
                    DressItem item = itemsById.get(relatedId);
                    // Unknown ids are dropped, so relatedItems can be shorter than the id list or
                    // empty.
                    if(item!=null){
                        relatedItems.add(item);
                    }
                }
                dressItem.setRelatedItems(relatedItems);
            }
        }

        System.out.println(itemsById);
        System.out.println(slotItemsByType);
        System.out.println(itemsByType);
    }

    /**
     * Missing unlocked or price attributes default to 0, and a missing related attribute gives
     * null. id, type and image use the one-argument getAttribute, which in libGDX's XmlReader
     * throws when the attribute is absent.
     */
    private DressItem parseDressItem(Element dressItemEle){
        DressItem dressItem = new DressItem();
        String id = dressItemEle.getAttribute("id");
        String type = dressItemEle.getAttribute("type");
        String image = dressItemEle.getAttribute("image");
        int unlocked = dressItemEle.getIntAttribute("unlocked", 0);
        int price = dressItemEle.getIntAttribute("price", 0);
        String related = dressItemEle.getAttribute("related", null);
        dressItem.setId(id);
        dressItem.setType(type);
        dressItem.setImage(image);
        dressItem.setUnlocked(unlocked);
        dressItem.setPrice(price);
        dressItem.setRelated(related);
        return dressItem;
    }

    /**
     * The slots attribute is a comma list of Spine slot names, e.g. "hat,hat2" becomes [hat,
     * hat2]; it is read without a default, so it must be present.
     */
    private SlotItem parseSlotItem(Element slotItemEle){
        SlotItem slotItem = new SlotItem();
        String type = slotItemEle.getAttribute("type");
        String slots = slotItemEle.getAttribute("slots");
        slotItem.setType(type);

        String[] sa = null;
        if (slots.contains(",")) {
            sa = slots.split(",");
        } else {
            sa = new String[]{slots};
        }
        slotItem.setSlots(sa);

        return slotItem;
    }

    /**
     * Reads the profile fresh on each call and returns a new ArrayList, so callers may edit it
     * before passing it to setWearingItemIds.
     */
    public List<String> getWearingItemIds(){
        String dressWearingItems = PlayerDataStore.getInstance().loadGameState().getUser().getDressWearingItems();
        return splitIds(dressWearingItems);
    }

    public List<String> getOwnItemIds(){
        String dressOwnItems = PlayerDataStore.getInstance().loadGameState().getUser().getDressOwnItems();
        return splitIds(dressOwnItems);
    }

    /**
     * Load, modify, save: it replaces only the worn-items string in the freshly loaded profile and
     * saves the whole profile back.
     */
    public void setWearingItemIds(List<String> wearingItemIds){
        String dressWearingItems = joinIds(wearingItemIds);
        PlayerProfile playerProfile = PlayerDataStore.getInstance().loadGameState();
        playerProfile.getUser().setDressWearingItems(dressWearingItems);
        PlayerDataStore.getInstance().saveGameState(playerProfile);

    }

    public void setOwnItemIds(List<String> ownItemIds){
        String dressOwnItems = joinIds(ownItemIds);
        PlayerProfile playerProfile = PlayerDataStore.getInstance().loadGameState();
        playerProfile.getUser().setDressOwnItems(dressOwnItems);
        PlayerDataStore.getInstance().saveGameState(playerProfile);

    }

    /**
     * Returns the shared list held in itemsByType, or null for an unknown type.
     */
    public List<DressItem> getItemsByType(String type){
        return itemsByType.get(type);
    }

    /**
     * Exact string match against the stored ids; the profile is reloaded on every call.
     */
    public boolean ownsItem(String itemId){
        List<String> ownItemIds = getOwnItemIds();
        if (ownItemIds.contains(itemId)){
            return true;
        }
        return false;
    }

    public boolean isWearing(String itemId) {
        List<String> ownItemIds = getWearingItemIds();
        if (ownItemIds.contains(itemId)){
            return true;
        }
        return false;
    }

    /**
     * Keeps ids unique: an id already owned is not appended again, but the profile is saved in
     * either case.
     */
    public void addOwnItem(String itemId) {
        List<String> list = getOwnItemIds();
        if (!list.contains(itemId)){
            list.add(itemId);
        }

        setOwnItemIds(list);
    }

    /**
     * Allows one worn item per type. Every worn id whose item has dressItem's type is removed,
     * then dressItem's id is appended and saved. For example, worn [hat1, shoe2] plus hat3 of the
     * hat type gives [shoe2, hat3].
     */
    public void wearItem(DressItem dressItem) {
        List<DressItem> dressItems = itemsByType.get(dressItem.getType());
        List<String> wearingItems = getWearingItemIds();
        //remove the same typed items.
        for (Iterator<String>iterator = wearingItems.iterator();iterator.hasNext();) {
            String itemId = iterator.next();
            for (DressItem item : dressItems) {
                if(itemId.equals(item.getId())){
                    // Iterator.remove allows removal while looping; removing from the list
                    // directly would throw ConcurrentModificationException.
                    iterator.remove();
                }
            }
        }
        // An item that was already worn is removed above with its own type group, so it ends up
        // once, at the end of the list.
        wearingItems.add(dressItem.getId());
        setWearingItemIds(wearingItems);
    }

    /**
     * List.remove(Object) drops only the first matching id; an id that is not worn leaves the list
     * unchanged, but the list is still saved.
     */
    public void removeWearingItem(String itemId) {
        List<String> wearingItems = getWearingItemIds();
        wearingItems.remove(itemId);
        setWearingItemIds(wearingItems);
    }

    /**
     * Draws the item's image into every slot of its type, then applies related items recursively.
     * Only the top-level call records the item as worn. Related items get related=true, so they
     * change the skeleton without entering the worn list.
     */
    public void applyItem(DressItem dressItem, boolean related, SpineActor spineActor){
        SlotItem slotItem = slotItemsByType.get(dressItem.getType());
        String[] slots = slotItem.getSlots();
        for (String slot : slots) {
            setSlotRegion(spineActor, slot, dressItem.getImage());
        }

        if (!related){
            wearItem(dressItem);
        }

        if (dressItem.getRelatedItems()!=null && dressItem.getRelatedItems().size()>0){
            for (DressItem relatedItem : dressItem.getRelatedItems()) {
                applyItem(relatedItem, true, spineActor);
            }
        }
    }

    /**
     * Mirror of applyItem: it fills the slots with the dress/blank region and removes only the
     * top-level id from the worn list. Related items are handled recursively with related=true.
     */
    public void removeItem(DressItem dressItem, boolean related, SpineActor spineActor){
        SlotItem slotItem = slotItemsByType.get(dressItem.getType());
        String[] slots = slotItem.getSlots();
        for (String slot : slots) {
            setSlotRegion(spineActor, slot, "dress/blank");
        }

        if (!related){
            removeWearingItem(dressItem.getId());
        }

        if (dressItem.getRelatedItems()!=null && dressItem.getRelatedItems().size()>0){
            for (DressItem relatedItem : dressItem.getRelatedItems()) {
                removeItem(relatedItem, true, spineActor);
            }
        }
    }

    /**
     * Same drawing as applyItem, including related items, but it does not touch the stored worn
     * list.
     */
    public void applyItemRegions(DressItem dressItem, SpineActor spineActor){
        SlotItem slotItem = slotItemsByType.get(dressItem.getType());
        String[] slots = slotItem.getSlots();
        for (String slot : slots) {
            setSlotRegion(spineActor, slot, dressItem.getImage());
        }

        if (dressItem.getRelatedItems()!=null && dressItem.getRelatedItems().size()>0){
            for (DressItem relatedItem : dressItem.getRelatedItems()) {
                applyItemRegions(relatedItem, spineActor);
            }
        }
    }

    /**
     * Blanking first clears slots of items that are no longer worn, and ids with no catalogue
     * entry are skipped. Related items are redrawn through applyItemRegions even though they are
     * never stored.
     */
    public void applyWearingItems(SpineActor spineActor) {
        resetAllSlots(spineActor);
        List<String> wearingItemIds = getWearingItemIds();
        for (String itemId : wearingItemIds) {
            DressItem wearingItem = itemsById.get(itemId);
            if (wearingItem != null) {
                applyItemRegions(wearingItem, spineActor);
            }
        }
    }

    /**
     * Blanks every slot listed under any type.
     */
    public void resetAllSlots(SpineActor spineActor){
        for (SlotItem slotItem : slotItemsByType.values()) {
            String[] slots = slotItem.getSlots();
            for (String slot : slots) {
                setSlotRegion(spineActor, slot, "dress/blank");
            }
        }
    }

    /**
     * Slots missing from the skeleton are left unchanged. So are slots whose current attachment is
     * neither a region nor a mesh attachment, including slots with no attachment.
     */
    public void setSlotRegion(SpineActor spineActor, String slotName, String imageName) {
        LogUtil.log("setRegion() - slotName=" + slotName + ",imageName=" + imageName);
        Slot slot = spineActor.getSkeleton().findSlot(slotName);
        if (slot != null) {
            Attachment attach = slot.getAttachment();
            if (attach instanceof RegionAttachment) {
                RegionAttachment region = (RegionAttachment) attach;
                region.setRegion(UiUtils.getTextureRegion(imageName));
            } else if (attach instanceof MeshAttachment) {
                MeshAttachment meshAttachment = (MeshAttachment) attach;
                meshAttachment.setRegion(UiUtils.getTextureRegion(imageName));
                // A mesh takes its texture coordinates from the region, so updateUVs must follow
                // setRegion or the mesh keeps sampling the old area.
                meshAttachment.updateUVs();
            }
        }
    }

    /**
     * Matches items whose unlocked value is exactly level + 1, e.g. level 3 returns items with
     * unlocked=4; items left at the default 0 never match a level of 0 or more.
     */
    public List<DressItem> getItemsByLevel(int level) {
        List<DressItem> list = new ArrayList<>();
        for (DressItem dressItem : itemsById.values()) {
            if (dressItem.getUnlocked()==level+1) {
                list.add(dressItem);
            }
        }
        return list;
    }

    /**
     * Blank input, as judged by NumberFormatUtils.isNotBlank, gives an empty list. Otherwise the
     * string is split on commas without trimming. String.split drops trailing empty parts, so
     * "a,b," gives [a, b], but ",a" yields an empty first id.
     */
    public static List<String> splitIds(String ids){
        List<String> list = new ArrayList<>();
        if (NumberFormatUtils.isNotBlank(ids)) {
            String[] wia = null;
            if (ids.contains(",")) {
                wia = ids.split(",");
            } else {
                wia = new String[]{ids};
            }
            for (String s : wia) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Inverse of splitIds: null or an empty list gives "", and [a, b] gives "a,b"; an id
     * containing a comma would come back as two ids.
     */
    public static String joinIds(List<String> itemIds){
        String ids = "";
        if (itemIds!=null && itemIds.size()>0){
            for (int i=0;i<itemIds.size();i++){
                ids += itemIds.get(i);
                if (i<itemIds.size()-1){
                    ids += ",";
                }
            }
        }

        return ids;
    }
}
