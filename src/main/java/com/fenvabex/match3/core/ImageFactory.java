/*
 * Static lookup tables, filled once when the class loads, that map keys to image names.
 * createImage turns a key into a UI Image. The two getters return state image names for a pass
 * condition type.
 */
package com.fenvabex.match3.core;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.match3.core.enums.ElementType;
import com.fenvabex.match3.core.enums.PassConditionType;

import java.util.HashMap;
import java.util.Map;

public class ImageFactory {
	/**
	 * One key space holds both element codes and pass-condition type strings.
	 */
	public static Map<String, String> imageNames = new HashMap<String, String>();
	public static Map<PassConditionType, String> backgroundImages = new HashMap<PassConditionType, String>();
	public static Map<PassConditionType, String> currentStateImages = new HashMap<PassConditionType, String>();
	public static Map<PassConditionType, String> lockedStateImages = new HashMap<PassConditionType, String>();

	static {

		// Only element types eleA to eleF are registered; other element codes get no image.
		imageNames.put(ElementType.eleA.code, ElementType.eleA.imageName);
		imageNames.put(ElementType.eleB.code, ElementType.eleB.imageName);
		imageNames.put(ElementType.eleC.code, ElementType.eleC.imageName);
		imageNames.put(ElementType.eleD.code, ElementType.eleD.imageName);
		imageNames.put(ElementType.eleE.code, ElementType.eleE.imageName);
		imageNames.put(ElementType.eleF.code, ElementType.eleF.imageName);

		imageNames.put(PassConditionType.findMaps.type, "element/imgMap");
		imageNames.put(PassConditionType.findGolds.type, "element/imgGold");

		imageNames.put(PassConditionType.bringDown.type, "element/eleGoal");
		imageNames.put(PassConditionType.takeHome.type, "element/imgHome");

		backgroundImages.put(PassConditionType.collectElements, "game/gameBg");

		// Only collectElements has state images; the getters return null for any other condition.
		currentStateImages.put(PassConditionType.collectElements, "map/stateCurrent");

		lockedStateImages.put(PassConditionType.collectElements, "map/stateLock");

	}

	public static Image createImage(String key) {
		String imageName = imageNames.get(key);
		// An unknown key yields null rather than an Image, so callers must check.
		if (imageName != null) {
			return UiUtils.getImage(imageName);
		}
		return null;
	}

	public static String getCurrentStateImage(PassConditionType cond) {
		return currentStateImages.get(cond);
	}

	public static String getLockedStateImage(PassConditionType cond) {
		return lockedStateImages.get(cond);
	}
}
