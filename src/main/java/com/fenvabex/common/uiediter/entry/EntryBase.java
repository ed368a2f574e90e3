/*
 * Plain holder for the attribute strings shared by all layout elements. Subclasses add the
 * element-specific attributes, so code that fills or reads the common ones can work through the
 * EntryBase type.
 */
package com.fenvabex.common.uiediter.entry;

/**
 * Attributes every layout element has, as the raw strings of the XML (null when absent). The
 * names are those UIXmlParser and UiEditorActorFactory use: rotation holds w, alpha h, position x,
 * size y, tintColor rotation, zOrder origin, origin actionName and pivot touchable.
 */
public class EntryBase {
    /**
     * The setters store values exactly as given, with no parsing or checks, so malformed numbers
     * or colours pass through here and only fail where the strings are converted. Setting one
     * field never affects another.
     */
    private String tag;
    private String rotation;
    private String alpha;
    private String position;
    private String size;
    private String visibility;
    private String scale;
    private String tintColor;
    private String zOrder;
    private String origin;
    private String pivot;

    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }

    public String getRotation() { return rotation; }
    public void setRotation(String rotation) { this.rotation = rotation; }

    public String getAlpha() { return alpha; }
    public void setAlpha(String alpha) { this.alpha = alpha; }

    public String getPosition() { return position; }
    public void setPosition(String position) { this.position = position; }

    public String getSize() { return size; }
    public void setSize(String size) { this.size = size; }

    public String getVisibility() { return visibility; }
    public void setVisibility(String visibility) { this.visibility = visibility; }

    public String getScale() { return scale; }
    public void setScale(String scale) { this.scale = scale; }

    public String getTintColor() { return tintColor; }
    public void setTintColor(String tintColor) { this.tintColor = tintColor; }

    public String getZOrder() { return zOrder; }
    public void setZOrder(String zOrder) { this.zOrder = zOrder; }

    public String getOrigin() { return origin; }
    public void setOrigin(String origin) { this.origin = origin; }

    public String getPivot() { return pivot; }
    public void setPivot(String pivot) { this.pivot = pivot; }
}
