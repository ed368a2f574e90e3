/*
 * Reads a set of guide layout XML files at construction and turns each into a LayoutData holding
 * the root size, one image's name, position and size, and a list of points. The constructor parses
 * the main file first and keeps it as the main layout, then parses each other name in order. Only
 * the others go into the list returned by getLayouts, while all of them are also kept in a
 * name-keyed map.
 */
package com.fenvabex.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.XmlReader;
import com.fenvabex.common.utils.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideLayoutLoader {

    /**
     * Plain holder filled by parseLayout; each vector is a new instance per file, and missing
     * numeric attributes read as 0.
     */
    public static class LayoutData {
        public Vector2 size;
        public String name;
        public String imageName;
        public Vector2 imagePosition;
        public Vector2 imageSize;
        public List<Vector2> groupPoints;

    }

    private String mainName;
    private List<String> otherNames;
    private Map<String, LayoutData> layoutMap = new HashMap<String, LayoutData>();

    List<LayoutData> layouts=new ArrayList<LayoutData>();
    LayoutData currentLayout;
    private XmlReader xmlReader;

    public GuideLayoutLoader(String mainName, List<String> otherNames) {
        this.mainName = mainName;
        this.otherNames = otherNames;
        xmlReader=new XmlReader();
        loadAll();
    }

    private void loadAll() {
        currentLayout = parseLayout(mainName);
        layoutMap.put(mainName, currentLayout);

        // otherNames must be non-null; a name given twice is parsed twice, its map entry is
        // replaced and the list holds both copies.
        for (String otherName : otherNames) {
            LayoutData data = parseLayout(otherName);
            layoutMap.put(otherName, data);
            layouts.add(data);
        }
    }

    /**
     * Reads the file as text from internal storage and expects a root with w and h, an Image child
     * (img, x, y, w, h) and a Group child whose children each supply one x,y point in document
     * order. Both children are used without a null check, so a file lacking either fails here.
     */
    private LayoutData parseLayout(String name) {
        LayoutData layoutData = new LayoutData();
        List<Vector2> groupPoints = new ArrayList<Vector2>();

        String xmlString = FileUtils.readInternalString(name);
        XmlReader.Element element = xmlReader.parse(xmlString);
        float sizeW = element.getFloatAttribute("w", 0);
        float sizeH = element.getFloatAttribute("h", 0);

        XmlReader.Element imageElement = element.getChildByName("Image");
        XmlReader.Element groupElement = element.getChildByName("Group");
        int childCount = groupElement.getChildCount();
        for (int i = 0; i < childCount; i++) {
            XmlReader.Element childElement = groupElement.getChild(i);
            float x = childElement.getFloatAttribute("x", 0);
            float y = childElement.getFloatAttribute("y", 0);
            Vector2 vector2 = new Vector2(x, y);
            groupPoints.add(vector2);
        }
        String imageName = imageElement.getAttribute("img", null);
        float imageX = imageElement.getFloatAttribute("x", 0);
        float imageY = imageElement.getFloatAttribute("y", 0);
        float imageWidth = imageElement.getFloatAttribute("w", 0);
        float imageHeight = imageElement.getFloatAttribute("h", 0);


        layoutData.groupPoints = groupPoints;
        layoutData.name = name;
        layoutData.imageName = imageName;
        layoutData.imagePosition=new Vector2(imageX,imageY);
        layoutData.imageSize=new Vector2(imageWidth,imageHeight);
        layoutData.size=new Vector2(sizeW,sizeH);
        return layoutData;
    }

    public LayoutData getMainLayout() {
        return currentLayout;
    }

    public List<LayoutData> getLayouts() {
        return layouts;
    }
}
