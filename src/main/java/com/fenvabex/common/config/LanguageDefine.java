/*
 * Describes one selectable language: a locale string, a display name, a display image name and a
 * description, each stored as given.
 */
package com.fenvabex.common.config;

public class LanguageDefine {
    private String locale;

    private String displayName;

    private String displayImage;

    private String desc;

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayImage() {
        return displayImage;
    }

    public void setDisplayImage(String displayImage) {
        this.displayImage = displayImage;
    }

    /**
     * desc has a setter but no getter, and toString is the only code here that reads it.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        // toString includes all four fields, and any field that is still null prints as "null".
        return "LanguageDefine{" +
                "locale='" + locale + '\'' +
                ", displayName='" + displayName + '\'' +
                ", displagImage='" + displayImage + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }
}
