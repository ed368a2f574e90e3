/*
 * Keeps the attributes of one element as plain strings, one field each, written and read through
 * accessors with no parsing, validation or defaults in between. Every field starts null and stays
 * null when its attribute is never set, so every reader must handle null for every value. Numbers,
 * colors and flags are all stored as text, and interpreting them is left entirely to the reading
 * side.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * A LocalizableImageButton element (image button with a localized free-font label);
 * UiEditorActorFactory reads which attribute each field holds.
 */
public class EntryRichText extends EntryBase {
    private String title;
    private String subtitle;
    private String body;
    /**
     * The spacing and indent fields are strings, so a reader converting them to numbers must deal
     * with absent or unparseable text itself.
     */
    private String lineHeight;
    private String letterSpacing;
    private String paragraphSpacing;
    private String indent;
    /**
     * The style flags from here on are independent strings; nothing here keeps underline,
     * strikethrough, italic and bold consistent with one another.
     */
    private String underline;
    private String strikethrough;
    private String italic;
    private String bold;
    /**
     * Each color attribute sits beside the flag it goes with, but the two are set separately, so a
     * color may be present while its flag is null, or the reverse.
     */
    private String hyperlink;
    private String hyperlinkColor;
    private String bulletStyle;
    private String bulletColor;
    /**
     * Superscript and subscript are separate fields with no check between them, so both may be set
     * at once.
     */
    private String superscript;
    private String subscript;
    private String highlight;
    private String highlightColor;
    private String shadow;
    private String glow;
    private String outline;
    /**
     * Adding an attribute means adding a field and its accessor pair, since nothing here maps
     * attribute names to fields.
     */
    private String footnote;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getSubtitle() { return subtitle; }
    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    public void setBody(String body) { this.body = body; }

    public String getLineHeight() { return lineHeight; }
    public void setLineHeight(String lineHeight) { this.lineHeight = lineHeight; }

    public String getLetterSpacing() { return letterSpacing; }
    public void setLetterSpacing(String letterSpacing) { this.letterSpacing = letterSpacing; }

    public String getParagraphSpacing() { return paragraphSpacing; }
    public void setParagraphSpacing(String paragraphSpacing) { this.paragraphSpacing = paragraphSpacing; }

    public String getIndent() { return indent; }
    public void setIndent(String indent) { this.indent = indent; }

    public String getUnderline() { return underline; }
    public void setUnderline(String underline) { this.underline = underline; }

    public String getStrikethrough() { return strikethrough; }
    public void setStrikethrough(String strikethrough) { this.strikethrough = strikethrough; }

    public String getItalic() { return italic; }
    public void setItalic(String italic) { this.italic = italic; }

    public String getBold() { return bold; }
    public void setBold(String bold) { this.bold = bold; }

    public String getHyperlink() { return hyperlink; }
    public void setHyperlink(String hyperlink) { this.hyperlink = hyperlink; }

    public String getHyperlinkColor() { return hyperlinkColor; }
    public void setHyperlinkColor(String hyperlinkColor) { this.hyperlinkColor = hyperlinkColor; }

    public String getBulletStyle() { return bulletStyle; }
    public void setBulletStyle(String bulletStyle) { this.bulletStyle = bulletStyle; }

    public String getBulletColor() { return bulletColor; }
    public void setBulletColor(String bulletColor) { this.bulletColor = bulletColor; }

    public String getSuperscript() { return superscript; }
    public void setSuperscript(String superscript) { this.superscript = superscript; }

    public String getSubscript() { return subscript; }
    public void setSubscript(String subscript) { this.subscript = subscript; }

    public String getHighlight() { return highlight; }
    public void setHighlight(String highlight) { this.highlight = highlight; }

    public String getHighlightColor() { return highlightColor; }
    public void setHighlightColor(String highlightColor) { this.highlightColor = highlightColor; }

    public String getShadow() { return shadow; }
    public void setShadow(String shadow) { this.shadow = shadow; }

    public String getGlow() { return glow; }
    public void setGlow(String glow) { this.glow = glow; }

    public String getOutline() { return outline; }
    public void setOutline(String outline) { this.outline = outline; }

    public String getFootnote() { return footnote; }
    public void setFootnote(String footnote) { this.footnote = footnote; }
}
