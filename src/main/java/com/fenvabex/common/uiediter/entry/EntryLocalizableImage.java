/*
 * Extends the image entry with two more string fields written through setters; every inherited
 * image field and accessor still applies.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * A LocalizableImage element. It is built as an Image; left and right are kept as the locale key and
 * locale image, and top and bottom are the insets.
 */
public class EntryLocalizableImage extends EntryImage {
    private String localeKey;
    private String localeDrawable;

    public void setLocaleKey(String localeKey) { this.localeKey = localeKey; }

    public void setLocaleDrawable(String localeDrawable) { this.localeDrawable = localeDrawable; }
}
