/*
 * Reads languages.xml once, lazily, into a list of LanguageDefine objects that getInstance keeps
 * for the rest of the run. loadLanguages gets the internal file text through FileUtils, and
 * parseLanguages maps every child of the root element, in document order, to one entry.
 */
package com.fenvabex.common.utils;

import com.badlogic.gdx.utils.XmlReader;
import com.fenvabex.common.config.LanguageDefine;

import java.util.ArrayList;
import java.util.List;

public class LanguageConfigParser {

    public static String languagesFileName = "languages.xml";

    private static LanguageConfigParser instance;

    private List<LanguageDefine> languages;

    public synchronized static LanguageConfigParser getInstance() {
        if (instance == null) {
            instance = new LanguageConfigParser();
            instance.languages = instance.loadLanguages(languagesFileName);
        }
        return instance;
    }

    /**
     * Returns the held list itself, so a change made by one caller is seen by all others.
     */
    public List<LanguageDefine> getLanguages() {
        return languages;
    }

    public List<LanguageDefine> loadLanguages(String fileName) {
        String fileString = FileUtils.readInternalString(fileName);
        return parseLanguages(fileString);
    }

    /**
     * Child element names are not checked, so any child of the root becomes a language entry.
     */
    public List<LanguageDefine> parseLanguages(String text) {
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(text);
        List<LanguageDefine> languages = new ArrayList<LanguageDefine>();
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LanguageDefine languageDefine = parseLanguage(root.getChild(i));
            languages.add(languageDefine);
        }
        return languages;
    }

    /**
     * An absent attribute is stored as null; display_name and display_image become the display
     * name and display image.
     */
    private LanguageDefine parseLanguage(XmlReader.Element element) {
        String locale = element.getAttribute("locale", null);
        String name = element.getAttribute("display_name", null);
        String image = element.getAttribute("display_image", null);
        String desc = element.getAttribute("desc", null);

        LanguageDefine languageDefine = new LanguageDefine();
        languageDefine.setLocale(locale);
        languageDefine.setDisplayName(name);
        languageDefine.setDisplayImage(image);
        languageDefine.setDesc(desc);
        return languageDefine;
    }
}
