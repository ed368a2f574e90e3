/*
 * Turns an XML document with Fonts, FontMappings and KeyMappings sections into a
 * com.fenvabex.common.config.GameConfig, which is not the class of the same name in this package.
 * parseFile only reads the file and hands the text to parseFonts. parseFonts reads each section's
 * children into maps keyed by name, keeps the font names in document order, and stores everything
 * through the GameConfig setters. Font attributes land in Animation2 fields with different names,
 * for example textSize goes to frameCount and ttfFilePath to event.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.fenvabex.common.config.GameConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontConfigParser {

    public static String fontsFileName = "freefonts.xml";

    public GameConfig parseFile(FileHandle fileHandle) {
        String string = fileHandle.readString();
        return parseFonts(string);
    }

    /**
     * All three sections must exist, since their child counts are read without a null check. A
     * repeated name replaces the earlier map entry, but the name list keeps every occurrence, so a
     * duplicate appears there twice.
     */
    public GameConfig parseFonts(String string) {
        XmlReader xml = new XmlReader();
        XmlReader.Element root = xml.parse(string);
        XmlReader.Element fontsElement = root.getChildByName("Fonts");
        XmlReader.Element fontMappings = root.getChildByName("FontMappings");
        XmlReader.Element keyMappings = root.getChildByName("KeyMappings");

        List<String> fontsList = new ArrayList<>();
        Map<String, GameConfig.Animation2> fontsMap = new HashMap<>();
        Map<String, GameConfig.Frame> fontMappingsMap = new HashMap<>();
        Map<String, GameConfig.Skin> keyMappingsMap = new HashMap<>();

        int childCount = fontsElement.getChildCount();
        GameConfig.Animation2 font;
        for (int i = 0; i < childCount; i++) {
            font = parseFontEntry(fontsElement.getChild(i));
            fontsMap.put(font.getName(), font);
            fontsList.add(font.getName());
        }
        GameConfig.Frame fontMapping;
        childCount = fontMappings.getChildCount();
        for (int i = 0; i < childCount; i++) {
            fontMapping = parseFontMapping(fontMappings.getChild(i));
            fontMappingsMap.put(fontMapping.getName(), fontMapping);
        }
        GameConfig.Skin keyMapping;
        childCount = keyMappings.getChildCount();
        for (int i = 0; i < childCount; i++) {
            keyMapping = parseKeyMapping(keyMappings.getChild(i));
            keyMappingsMap.put(keyMapping.getName(), keyMapping);
        }
        GameConfig fontConfig = new GameConfig();
        // The ordered font names go into setLevelIds, while the maps keep no order.
        fontConfig.setLevelIds(fontsList);
        fontConfig.setAnimations(fontsMap);
        fontConfig.setFrames(fontMappingsMap);
        fontConfig.setSkins(keyMappingsMap);
        return fontConfig;
    }

    /**
     * Optional attributes are set only when NumberFormatUtils.isNotBlank accepts them, so the
     * Animation2 defaults stay otherwise. A non-numeric textSize makes Integer.parseInt throw, and
     * any boolean text other than "true" in any case parses as false.
     */
    private GameConfig.Animation2 parseFontEntry(XmlReader.Element element) {

        String name = element.getAttribute("name", null);
        String path = element.getAttribute("color", null);
        String frameCount = element.getAttribute("textSize", null);
        String loop = element.getAttribute("isBold", null);
        String flipX = element.getAttribute("isLocalization", null);
        String flipY = element.getAttribute("useMappingTtf", null);
        String event = element.getAttribute("ttfFilePath", null);

        GameConfig.Animation2 animation = new GameConfig.Animation2();
        animation.setName(name);
        animation.setPath(path);
        if (NumberFormatUtils.isNotBlank(frameCount)) {
            animation.setFrameCount(Integer.parseInt(frameCount));
        }

        if (NumberFormatUtils.isNotBlank(loop)) {
            animation.setLoop(Boolean.parseBoolean(loop));
        }
        if (NumberFormatUtils.isNotBlank(flipX)) {
            animation.setFlipX(Boolean.parseBoolean(flipX));
        }
        if (NumberFormatUtils.isNotBlank(flipY)) {
            animation.setFlipY(Boolean.parseBoolean(flipY));
        }
        if (NumberFormatUtils.isNotBlank(event)) {
            animation.setEvent(event);
        }
        return animation;
    }

    private GameConfig.Frame parseFontMapping(XmlReader.Element element) {
        String name = element.getAttribute("locale", null);
        String path = element.getAttribute("ttfFilePath", null);
        // A missing scale falls back to 1.
        float duration = element.getFloatAttribute("scale", 1f);

        GameConfig.Frame frame = new GameConfig.Frame();
        frame.setName(name);
        frame.setRegion(path);
        frame.setDuration(duration);
        return frame;
    }

    /**
     * The font attribute becomes the Skin name and keys becomes the texture path; either is null
     * when absent.
     */
    private GameConfig.Skin parseKeyMapping(XmlReader.Element element) {
        String font = element.getAttribute("font", null);
        String keys = element.getAttribute("keys", null);

        GameConfig.Skin skin = new GameConfig.Skin();
        skin.setName(font);
        skin.setTexturePath(keys);
        return skin;
    }
}
