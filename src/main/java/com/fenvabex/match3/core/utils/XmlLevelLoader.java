/*
 * Supplies level data to LevelDataBase from an XML map file. prepare reads the file, passes its
 * text through PercentTokenParser.decodeTokens, parses it into root and reads the board size. The
 * other overrides then query root for properties, layer names and per-layer cell values, so
 * prepare must succeed before any of them run.
 */
package com.fenvabex.match3.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.XmlReader;
import com.fenvabex.common.utils.PercentTokenParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlLevelLoader extends LevelDataBase {

	XmlReader reader;
	XmlReader.Element root;

	@Override
	protected String getLevelFilePath() {
		return "map/level_" + num2Str(level) + ".bat";
	}

	/**
	 * Any failure is only printed, which leaves root null or the size unset, and the later
	 * overrides would then throw on the null root.
	 */
	@Override
	protected void prepare() {
		try {
			FileHandle file = Gdx.files.internal(filePath);
			reader = new XmlReader();
			String xml = PercentTokenParser.decodeTokens(file.readString());
			root = reader.parse(new StringReader(xml));
			readSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * sizeX and sizeY change only when both attributes are present.
	 */
	protected void readSize() {
		String strWidth = root.getAttribute("width", null);
		String strHeight = root.getAttribute("height", null);
		if (strWidth != null && strHeight != null) {
			sizeX = Integer.parseInt(strWidth);
			sizeY = Integer.parseInt(strHeight);
		}
	}

	/**
	 * The value attribute wins over the element text. With duplicate names, the last property
	 * wins.
	 */
	@Override
	protected Map<String, String> initPropertyMap() {
		Map<String, String> properties = new HashMap<String, String>();
		for (XmlReader.Element property : root.getChildrenByName("property")) {
			String name = property.getAttribute("name", null);
			String value = property.getAttribute("value", null);
			if (value == null) {
				value = property.getText();
			}
			properties.put(name, value);
		}
		return properties;
	}

	@Override
	protected List<String> loadLayerName() {
		List<String> layerNames = new ArrayList<String>();
		for (XmlReader.Element layer : root.getChildrenByName("layer")) {
			layerNames.add(layer.getAttribute("name"));
		}
		return layerNames;
	}

	/**
	 * Layer text is a semicolon-separated list read row by row from the top. With width 3, height
	 * 2 and text "a;b;c;d;e;f", y=0 reads indices 3 to 5 (d, e, f) and y=1 reads indices 0 to 2
	 * (a, b, c). Entries equal to "0" are left out. A missing layer or missing attributes give an
	 * empty map.
	 */
	@Override
	protected Map<GridPoint2, String> loadLayerDatas(String layerName) {
		XmlReader.Element layer = findLayerElement(layerName);
		Map<GridPoint2, String> datas = new HashMap<GridPoint2, String>();
		if (layer != null) {
			String widthStr = layer.getAttribute("width", null);
			String heightStr = layer.getAttribute("height", null);
			String str = layer.getText();
			if (widthStr != null && heightStr != null && str != null) {
				int width = Integer.parseInt(widthStr);
				int height = Integer.parseInt(heightStr);
				String[] vanguardStatus = str.split(";");
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < width; x++) {
						// rows are stored from top to bottom, y counts from the bottom
						int index = (height-y-1)*width+x;
						if (!"0".equals(vanguardStatus[index])) {
							datas.put(new GridPoint2(x, y), vanguardStatus[index]);
						}
					}
				}
			}
		}
		return datas;
	}

	/**
	 * Walks from the top row down and left to right, so the list follows the layer text order,
	 * minus the "0" cells. The bounds come from the root's size, not from the layer's own size.
	 */
	@Override
	protected List<String> loadSeqsList() {
		List<String> seqsList = new ArrayList<String>();
		Map<GridPoint2, String> datas = loadLayerDatas("seqs");
		for (int y = sizeY - 1; y >= 0; y--) {
			for (int x = 0; x < sizeX; x++) {
				String value = getCellValue(datas, x, y);
				if (value != null) {
					seqsList.add(value);
				}
			}
		}
		return seqsList;
	}

	private String getCellValue(Map<GridPoint2, String> datas, int x, int y) {
		String value = null;
		if (datas != null) {
			value = datas.get(new GridPoint2(x, y));
			if (value == null || "0".equals(value))
				value = null;
		}
		return value;
	}

	/**
	 * Returns the first layer whose name matches, or null when none matches.
	 */
	private XmlReader.Element findLayerElement(String layerName) {
		for (XmlReader.Element layer : root.getChildrenByName("layer")) {
			String name = layer.getAttribute("name", null);
			if(name!=null && name.equals(layerName)){
				return layer;
			}
		}
		return null;
	}
}
