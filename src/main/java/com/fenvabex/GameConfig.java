package com.fenvabex;

public class GameConfig {
	/**
	 * appName is also the tag for the login handlers' log calls.
	 */
	public static String appName = "CuteDogCrush";
	//custom  landscape mode. width x height = 16:9
	public static float designWidth = 1280;
	public static float designHeight = 720;

	public static int designSize = 900;

}
