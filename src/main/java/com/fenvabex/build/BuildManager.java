/*
 * Keeps the room-decorating data: room and item definitions read once from two bundled XML files,
 * plus each room's placed items and the player's item inventory. A room's placed items are stored
 * as one preferences string per room name, and each item is encoded as six comma-separated fields.
 * Loading, editing and saving a room always goes through parseSteps and serializeSteps, with
 * saveRoom or syncRoom writing the result back. Adding, removing or discarding a placed item also
 * changes the player profile held by PlayerDataStore: coins, the owned-item counts, or the current
 * room name.
 */
package com.fenvabex.build;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.XmlReader;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.fenvabex.bmob.entity.BuildRoom;
import com.fenvabex.build.entity.AssetInfo;
import com.fenvabex.build.entity.EntityElement;
import com.fenvabex.build.entity.EntityInfo;
import com.fenvabex.build.entity.EntityLayout;
import com.fenvabex.common.GameConstants;
import com.fenvabex.common.utils.FileUtils;
import com.fenvabex.common.utils.NumberFormatUtils;
import com.fenvabex.common.utils.PreferencesUtils;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each room is stored under its room name as "historySteps|currentSteps|lastModified", with
 * "|objectId" appended when one is set; item definitions are looked up by id when steps are
 * parsed.
 */
public class BuildManager {

    public static String roomConfigFile = "buildRooms.xml";
    public static String itemConfigFile = "buildItems.xml";

    private static BuildManager instance;

    /**
     * Each key is a room name and each value is a serialized room; loadAllRooms treats every key
     * in this store as a room.
     */
    private Preferences prefs = Gdx.app.getPreferences(GameConstants.DEFAULT_PREFIX + "_buildRoom");

    private List<AssetInfo> buildRooms;

    /**
     * Filled only by loadItemConfigs; when two items share an id, the one read later replaces the
     * earlier one.
     */
    private Map<Integer, EntityInfo> itemsById;
    /**
     * The key is the "type" attribute of each group element in the item XML, and getSortedItems
     * looks groups up by room name.
     */
    private Map<String, List<EntityInfo>> itemsByType;

    /**
     * The first call builds the manager and parses both XML files; later calls return the same
     * instance. Synchronization keeps concurrent first calls from loading the configs twice.
     */
    public synchronized static BuildManager getInstance() {
        if (instance == null) {
            instance = new BuildManager();
            instance.loadAllConfigs();
        }
        return instance;
    }

    private BuildManager() {
        buildRooms = new ArrayList<AssetInfo>();
        itemsById = new HashMap<Integer, EntityInfo>();
        itemsByType = new HashMap<String, List<EntityInfo>>();
    }

    /**
     * Rooms must be loaded before items only by convention; the two loads share no state.
     */
    private void loadAllConfigs() {
        loadRoomConfigs(roomConfigFile);
        loadItemConfigs(itemConfigFile);
    }

    /**
     * Each direct child of the root is one room; rooms keep their file order, which findRoomConfig
     * scans linearly.
     */
    private void loadRoomConfigs(String file) {
        String xmlContent = FileUtils.readInternalString(file);
        Element eleRoot = new XmlReader().parse(xmlContent);
        int roomCount = eleRoot.getChildCount();
        for (int i = 0; i < roomCount; i++) {
            Element eleRoom = eleRoot.getChild(i);
            AssetInfo roomInfo = parseRoomConfig(eleRoom);
            buildRooms.add(roomInfo);
        }
    }

    /**
     * Each root child is a type group holding item elements. An item is indexed both in its
     * group's list and by id. A repeated type name replaces the earlier group's list.
     */
    private void loadItemConfigs(String file) {
        String xmlContent = FileUtils.readInternalString(file);
        Element eleRoot = new XmlReader().parse(xmlContent);
        int typeCount = eleRoot.getChildCount();
        for (int i = 0; i < typeCount; i++) {
            Element eleType = eleRoot.getChild(i);
            String name = eleType.getAttribute("type");
            List<EntityInfo> items = new ArrayList<EntityInfo>();
            int itemCount = eleType.getChildCount();
            for (int j = 0; j < itemCount; j++) {
                Element eleItem = eleType.getChild(j);
                EntityInfo item = parseItemConfig(eleItem);
                items.add(item);
                itemsById.put(item.getIndex(), item);
            }
            itemsByType.put(name, items);
        }
    }

    /**
     * AssetInfo fields are reused: the asset name holds the room name, the frame index holds the
     * maximum happy value, and the asset path holds the background image.
     */
    private AssetInfo parseRoomConfig(Element eleRoom) {
        AssetInfo roomInfo = new AssetInfo();

        String name = eleRoom.getAttribute("name", null);
        int maxHappyValue = eleRoom.getIntAttribute("maxHappyValue", 0);
        String imgName = eleRoom.getAttribute("bgImg", null);

        roomInfo.setAssetName(name);  // Room name
        roomInfo.setFrameIndex(maxHappyValue);  // Max happy value
        roomInfo.setAssetPath(imgName);  // Background image

        return roomInfo;
    }

    /**
     * Missing attributes fall back to these defaults: type "Image", scale 1.0, empty title and
     * description, and zero for every number. As a result, an item without an id gets id 0.
     */
    private EntityInfo parseItemConfig(Element eleItem) {
        int id = eleItem.getIntAttribute("id", 0);
        String type = eleItem.getAttribute("type", "Image");
        String resName = eleItem.getAttribute("resourceId", null);
        float scale = eleItem.getFloatAttribute("scale", 1.0f);
        int unlockedLevel = eleItem.getIntAttribute("unlocked", 0);
        int happyValue = eleItem.getIntAttribute("happyValue", 0);
        int price = eleItem.getIntAttribute("price", 0);
        int speedPrice = eleItem.getIntAttribute("speedPrice", 0);
        int time = eleItem.getIntAttribute("time", 0);
        String title = eleItem.getAttribute("title", "");
        String desc = eleItem.getAttribute("desc", "");
        boolean ground = eleItem.getBooleanAttribute("isGround", false);

        EntityInfo item = new EntityInfo();

        item.setIndex(id);
        item.setType(type);
        item.setTexture(resName);
        item.setScale(scale);
        // EntityInfo's position fields carry game data. Code elsewhere in this class reads originX
        // as the unlock level, originY as the happy value and offsetX as the coin price.
        item.setOriginX(unlockedLevel);  // Unlocked level
        item.setOriginY(happyValue);  // Happy value increase for this step
        item.setOffsetX(price);  // Price
        item.setOffsetY(speedPrice);  // Speed up price
        item.setZOffset(time);  // Construction time
        item.setName(title);
        item.setLabel(desc);
        item.setEnabled(ground);  // Whether it is a ground item

        return item;
    }

    /**
     * The layout's depth is the room's total happy value, summed over the placed steps. For
     * example, steps whose items give 3 and 5 produce a depth of 8. Every stored item id must
     * resolve to a configured item, because each step's info is dereferenced.
     */
    public EntityLayout getRoomState(String roomName) {
        EntityLayout layout = new EntityLayout();

        layout.setLayoutName(roomName);

        List<EntityElement> steps = parseSteps(loadRoom(roomName));
        layout.setChildren(steps);
        layout.setExtras(null);

        int sum = 0;
        for (EntityElement element : steps) {
            sum += element.getInfo().getOriginY();
        }
        layout.setDepth(sum);
        layout.setBackground(findRoomConfig(roomName));

        return layout;
    }

    /**
     * The step's image name is the room name, and the step's offsetX is the item id. One owned
     * copy of that item is used up when the player has any; otherwise the item's price is charged
     * in coins. Afterwards the room's current steps are cleared, the room is stamped and saved,
     * and the room becomes the player's current room.
     */
    public void addStep(EntityElement step) {
        // ROOM name
        String roomName = step.getImageName();

        // Load current one
        BuildRoom room = loadRoom(step.getImageName());

        // Add steps
        List<EntityElement> elements = parseSteps(room);
        elements.add(step);
        // The step's offsetX is the item id, used to check the inventory, while info.getOffsetX()
        // is the item's coin price.
        if (getOwnedCount(step.getOffsetX()) > 0) {
            removeOwnedItem(step.getOffsetX(), 1);
        } else {
            PlayerDataStore.getInstance().spendCoin(step.getInfo().getOffsetX());
        }

        // Serialize
        String historySteps = serializeSteps(elements);
        room.setCurrentSteps(null);
        room.setHistorySteps(historySteps);

        // Store room current
        saveRoom(room);

        // Store current player information

        // Load player current information
        PlayerProfile playerProfile = PlayerDataStore.getInstance().loadGameState();
        // Change room name
        playerProfile.setCurrentRoomName(roomName);
        PlayerDataStore.getInstance().saveGameState(playerProfile);


    }

    /**
     * Replaces the whole placed-item list of the room with the given steps. The player's current
     * room name is updated in every case.
     */
    public BuildRoom saveRoomSteps(String roomName, List<EntityElement> steps) {
        BuildRoom room = loadRoom(roomName);
        if (room != null) {
            // Serialize current steps
            String historySteps = serializeSteps(steps);
            // Modify current
            room.setHistorySteps(historySteps);
            // Save current room
            saveRoom(room);
        }

        // Modify player
        // Load player current status
        PlayerProfile playerProfile = PlayerDataStore.getInstance().loadGameState();
        // Modify room name
        playerProfile.setCurrentRoomName(roomName);
        PlayerDataStore.getInstance().saveGameState(playerProfile);

        return room;
    }

    /**
     * Returns null when no configured room has this name.
     */
    public AssetInfo findRoomConfig(String roomName) {
        for (AssetInfo room : buildRooms) {
            if (room.getAssetName().equals(roomName)) {
                return room;
            }
        }
        return null;
    }

    /**
     * Looks up the item group whose type equals the room name. Owned items come first, then
     * unowned ones, each in ascending id order. For example, ids 5, 2, 9 with only 9 owned come
     * out as 9, 2, 5. Only items with a positive owned count count as owned.
     */
    public List<EntityInfo> getSortedItems(String roomName) {
        List<EntityInfo> items = itemsByType.get(roomName);
        // Split into owned and not owned items
        Map<Integer, Integer> ownItems = getOwnedItems();
        List<EntityInfo> ownedList = new ArrayList<EntityInfo>();
        List<EntityInfo> notList = new ArrayList<EntityInfo>();
        for (EntityInfo entityInfo : items) {
            if (ownItems.containsKey(entityInfo.getIndex())) {
                ownedList.add(entityInfo);
            } else {
                notList.add(entityInfo);
            }
        }
        // Sort owned list
        Collections.sort(ownedList, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareIndex((EntityInfo) arg0, (EntityInfo) arg1);
            }
            public int compareIndex(EntityInfo a1, EntityInfo a2) {
                return a1.getIndex() - a2.getIndex();
            }
        });
        // Sort notList
        Collections.sort(notList, new Comparator() {
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareIndex((EntityInfo) arg0, (EntityInfo) arg1);
            }
            public int compareIndex(EntityInfo a1, EntityInfo a2) {
                return a1.getIndex() - a2.getIndex();
            }
        });
        // Combine
        ownedList.addAll(notList);
        items = ownedList;
        return items;
    }

    /**
     * A blank history gives an empty list. Otherwise each ";"-separated record is split on ",",
     * and all six fields must be present. For example, "3,12,40,25,0.5,1" becomes sortOrder 3,
     * item id 12 (kept in offsetX), offsetY 40, rotation 25, speed 0.5 and layer 1.
     */
    private List<EntityElement> parseSteps(BuildRoom room) {
        List<EntityElement> elements = new ArrayList<EntityElement>();
        String historySteps = room.getHistorySteps();

        if (NumberFormatUtils.isNotBlank(historySteps)) {
            // Steps are separated by ";", fields by ","
            String[] tmpSteps = historySteps.split(";");
            for (String tmpStep : tmpSteps) {
                String[] attrs = tmpStep.split(",");
                int id = Integer.parseInt(attrs[0]);
                int index = Integer.parseInt(attrs[1]);
                int offsetX = Integer.parseInt(attrs[2]);
                int offsetY = Integer.parseInt(attrs[3]);
                float rotation = Float.parseFloat(attrs[4]);
                int layer = Integer.parseInt(attrs[5]);

                // The local variable names are shifted by one against the setters. Fields 1 to 4
                // land in offsetX, offsetY, rotation and speed, the same order serializeSteps
                // writes them.
                EntityElement element = new EntityElement();
                element.setSortOrder(id);
                element.setOffsetX(index);
                element.setOffsetY(offsetX);
                element.setRotation(offsetY);
                element.setSpeed(rotation);
                element.setLayer(layer);
                // Name of the room stored in image name
                element.setImageName(room.getRoomName());
                // Fill in information
                EntityInfo baseInfo = itemsById.get(index);
                element.setInfo(baseInfo);

                // Add list
                elements.add(element);
            }
        }

        return elements;
    }

    /**
     * Writes the same six-field layout that parseSteps reads. An empty list gives "", which
     * parseSteps reads back as no steps.
     */
    private String serializeSteps(List<EntityElement> elements) {
        // Steps joined by ";", six fields per step joined by ","
        String tmpSteps = "";
        for (EntityElement element : elements) {
            String firstTmpAttrs = element.getSortOrder() + "," + element.getOffsetX() + ","
                    + NumberFormatUtils.formatOneDecimal(element.getOffsetY()) + ","
                    + NumberFormatUtils.formatOneDecimal(element.getRotation()) + ","
                    + NumberFormatUtils.formatTwoDecimals(element.getSpeed()) + ","
                    + element.getLayer();

            tmpSteps += firstTmpAttrs + ";";
        }
        // Drops the separator after the last record so that split(";") yields no empty trailing
        // record.
        if (tmpSteps.endsWith(";") == true) {
            tmpSteps = tmpSteps.substring(0, tmpSteps.length() - 1);
        }

        return tmpSteps;
    }

    /**
     * Stamps the room with the current time before writing, so that a local save looks newer to a
     * later syncRoom.
     */
    public void saveRoom(BuildRoom room) {
        long modifiedTm = System.currentTimeMillis();
        room.setLastModified(modifiedTm);

        String roomName = room.getRoomName();
        String roomValue = nonNull(room.getHistorySteps())
                + "|" + nonNull(room.getCurrentSteps()) + "|" + room.getLastModified();
        // The objectId is appended only when present; deserializeRoom tells the two forms apart by
        // counting 3 or 4 fields.
        if (room.getObjectId() != null) {
            roomValue += ("|" + room.getObjectId());
        }
        // Add to prefs
        PreferencesUtils.setString(prefs, roomName, roomValue, true);
    }

    // Only synchronize bmob, and not modify lastModified
    public void syncRoom(BuildRoom srcRoom) {
        // Unlike saveRoom, this keeps whichever room wins the comparison exactly as it is,
        // including its timestamp.
        String roomName = srcRoom.getRoomName();

        BuildRoom oldRoom = loadRoom(roomName);
        BuildRoom pickRoom = pickNewerRoom(oldRoom, srcRoom);

        if (pickRoom != null) {
            String roomValue = nonNull(pickRoom.getHistorySteps())
                    + "|" + nonNull(pickRoom.getCurrentSteps()) + "|" + pickRoom.getLastModified();
            if (pickRoom.getObjectId() != null) {
                roomValue += ("|" + pickRoom.getObjectId());
            }
            PreferencesUtils.setString(prefs, roomName, roomValue, true);
        }
    }

    /**
     * The newer lastModified wins, and a tie goes to the remote room. For example, local 1000
     * against remote 1000 keeps the remote room. A room with a timestamp beats one without. When
     * neither has a timestamp, the room with more steps wins, and equal counts again go to the
     * remote room.
     */
    private BuildRoom pickNewerRoom(BuildRoom oldRoom, BuildRoom bmobRoom) {
        BuildRoom pickRoom = null;
        // Pick the room to preserve
        if (oldRoom == null) {
            pickRoom = bmobRoom;
        } else if (bmobRoom == null) {
            pickRoom = oldRoom;
        } else {
            Long oldTm = oldRoom.getLastModified();
            Long bmobTm = bmobRoom.getLastModified();
            if (oldTm != null && bmobTm != null) {
                if (oldTm > bmobTm) {
                    pickRoom = oldRoom;
                } else {
                    pickRoom = bmobRoom;
                }
            } else if (oldTm != null && bmobTm == null) {
                pickRoom = oldRoom;
            } else if (bmobTm != null && oldTm == null) {
                pickRoom = bmobRoom;
            } else {
                // Determine by the number of steps
                List<EntityElement> oldSteps = parseSteps(oldRoom);
                List<EntityElement> bmobSteps = parseSteps(bmobRoom);
                if (oldSteps.size() > bmobSteps.size()) {
                    pickRoom = oldRoom;
                } else {
                    pickRoom = bmobRoom;
                }
            }
        }

        return pickRoom;
    }

    /**
     * Never returns null: a missing or empty entry yields a blank room. The name is always set
     * from the argument, because the stored value does not contain it.
     */
    public BuildRoom loadRoom(String roomName) {
        // Load value
        // Value format historySteps | currentSteps | lastModified | [objectId]
        String roomValue = PreferencesUtils.getString(prefs, "" + roomName, null);
        BuildRoom room = null;
        if (roomValue != null && !"".equals(roomValue)) {
            room = deserializeRoom(roomValue);
        } else {
            // Set default format
            room = new BuildRoom();
        }
        // Add room name
        room.setRoomName(roomName);

        return room;
    }

    /**
     * The large split limit keeps empty trailing fields. For example, "a||1700" gives three fields
     * with an empty current-steps string. Any field count other than 3 or 4 returns a blank room,
     * and a lastModified that is not numeric makes parseLong throw.
     */
    private BuildRoom deserializeRoom(String roomValue) {
        if (roomValue == null || "".equals(roomValue)) {
            return null;
        }
        String[] roomAttrs = roomValue.split("\\|", 1000);
        if (roomAttrs != null) {
            BuildRoom room = new BuildRoom();
            if (roomAttrs.length == 3) {
                room.setHistorySteps(roomAttrs[0]);
                room.setCurrentSteps(roomAttrs[1]);
                room.setLastModified(Long.parseLong(roomAttrs[2]));
            } else if (roomAttrs.length == 4) {
                room.setHistorySteps(roomAttrs[0]);
                room.setCurrentSteps(roomAttrs[1]);
                room.setLastModified(Long.parseLong(roomAttrs[2]));
                room.setObjectId(roomAttrs[3]);
            }
            return room;
        }

        return null;
    }

    /**
     * Sorts the steps by EntityElement's natural ordering and returns the last step's sortOrder
     * plus one. A room without steps starts at 1.
     */
    public int getNextStepId(String roomName) {
        EntityLayout layout = new EntityLayout();
        layout.setLayoutName(roomName);

        List<EntityElement> steps = parseSteps(loadRoom(roomName));
        if (steps != null && steps.size() != 0) {
            Collections.sort(steps);
            return steps.get(steps.size() - 1).getSortOrder() + 1;
        } else {
            return 1;
        }
    }

    /**
     * Load all room information, and obtain all room data
     */
    public List<BuildRoom> loadAllRooms() {
        List<BuildRoom> allRooms = new ArrayList<BuildRoom>();

        // Every key in the room preferences is read as a room name; entries with empty values are
        // skipped.
        Set<String> roomNames = prefs.get().keySet();
        for (String roomName : roomNames) {
            String roomValue = PreferencesUtils.getString(prefs, roomName, null);
            BuildRoom room = deserializeRoom(roomValue);
            if (room != null) {
                room.setRoomName(roomName);
                allRooms.add(room);
            }
        }

        return allRooms;
    }

    // Get player owned building blocks
    public Map<Integer, Integer> getOwnedItems() {
        Map<Integer, Integer> map = new HashMap<Integer, Integer>();
        PlayerProfile profile = PlayerDataStore.getInstance().loadGameState();
        String playerOwnItems = profile.getUser().getBuildOwnItems();
        if (NumberFormatUtils.isNotBlank(playerOwnItems)) {
            String[] ownItems = playerOwnItems.split(";");
            for (String ownItem : ownItems) {
                String [] singles = ownItem.split(":");
                Integer index = Integer.parseInt(singles[0]);
                Integer num = Integer.parseInt(singles[1]);
                if (num > 0) {
                    map.put(index, num);
                }
            }
        }

        return map;
    }

    /**
     * Reads the counts, changes one, and writes the whole string back to the profile. A missing
     * entry starts from zero.
     */
    private void addOwnedItem(int item, int count) {
        Map<Integer, Integer> map = getOwnedItems();
        Integer num = map.get(item);
        if (num == null) {
            num = 0;
        }
        num += count;
        map.put(item, num);

        PlayerProfile profile = PlayerDataStore.getInstance().loadGameState();
        profile.getUser().setBuildOwnItems(serializeOwnedItems(map));
        PlayerDataStore.getInstance().saveGameState(profile);
    }

    /**
     * Does nothing when the item is not owned. The count is clamped at zero, and a zero entry is
     * written back but filtered out on the next read.
     */
    private void removeOwnedItem(int item, int count) {
        Map<Integer, Integer> map = getOwnedItems();
        Integer num = map.get(item);
        if (num != null) {
            num -= count;
            if (num < 0) {
                num = 0;
            }
            map.put(item, num);

            PlayerProfile profile = PlayerDataStore.getInstance().loadGameState();
            profile.getUser().setBuildOwnItems(serializeOwnedItems(map));
            PlayerDataStore.getInstance().saveGameState(profile);
        }
    }

    // Number of owned
    private int getOwnedCount(int item) {
        Map<Integer, Integer> map = getOwnedItems();
        Integer num = map.get(item);
        if (num != null) {
            return num;
        } else {
            return 0;
        }
    }

    /**
     * Entry order follows the HashMap iteration order. An empty map gives "".
     */
    private String serializeOwnedItems(Map<Integer, Integer> map) {
        String ownedItems = "";
        Set<Integer> ids = map.keySet();
        for (Integer id : ids) {
            Integer num = map.get(id);
            ownedItems += (id + ":" + num + ";");
        }
        if (ownedItems.endsWith(";") == true) {
            ownedItems = ownedItems.substring(0, ownedItems.length() - 1);
        }

        return ownedItems;
    }

    // Delete current step
    public void removeStep(EntityElement step) {
        // Load current room
        BuildRoom room = loadRoom(step.getImageName());
        // Parse steps
        List<EntityElement> elements = parseSteps(room);
        for (Iterator<EntityElement> it = elements.iterator(); it.hasNext(); ) {
            EntityElement element = it.next();
            if (element.getSortOrder() == step.getSortOrder()) {
                it.remove();
            }
        }
        // Serialize
        room.setHistorySteps(serializeSteps(elements));
        // Store room current
        saveRoom(room);

        // Add items
        addOwnedItem(step.getOffsetX(), 1);
    }

    // Only during construction, while not complete, delete the building block
    public void discardStep(EntityElement step) {
        // ROOM name
        String roomName = step.getImageName();
        // Item price
        int itemPrice = step.getInfo().getOffsetX();
        PlayerDataStore.getInstance().addCoin(itemPrice);

        BuildRoom room = loadRoom(roomName);
        // Parse steps
        List<EntityElement> elements = parseSteps(room);
        for (Iterator<EntityElement> it = elements.iterator(); it.hasNext(); ) {
            EntityElement element = it.next();
            if (element.getSortOrder() == step.getSortOrder()) {
                it.remove();
            }
        }
        // Serialize
        room.setHistorySteps(serializeSteps(elements));
        // Store room current
        saveRoom(room);
    }

    /**
     * Returns only the items whose unlock level is exactly one above the given level. For example,
     * 4 selects items unlocked at 5.
     */
    public List<EntityInfo> getItemsByLevel(int oldLevel) {
        List<EntityInfo> items = new ArrayList<EntityInfo>();
        for (EntityInfo entityInfo : itemsById.values()) {
            if (entityInfo.getOriginX() == oldLevel + 1) {
                items.add(entityInfo);
            }
        }

        return items;
    }

    /**
     * Keeps null fields from being written as the text "null" in the stored room value.
     */
    private String nonNull(String str) {
        return str != null ? str : "";
    }

}
