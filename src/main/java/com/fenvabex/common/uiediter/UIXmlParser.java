/*
 * Turns UI layout XML into a tree of Entry objects that the UI factories cache and pass to
 * UiEditorActorFactory. parseFile reads the file into a string, parseXml parses it with libGDX
 * XmlReader, and the root element becomes an EntryGroup whatever its name. parseGroup walks the
 * child elements and picks a parse method by element name, recursing for nested Group elements.
 * Every parse method first applies readAttributes for the shared attributes and then sets its
 * type-specific ones, passing each value on as the raw attribute string, or null where the
 * attribute is absent.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.utils.XmlReader;
import com.fenvabex.common.uiediter.entry.EntryAnimation;
import com.fenvabex.common.uiediter.entry.EntryBase;
import com.fenvabex.common.uiediter.entry.EntryBitmapLabel;
import com.fenvabex.common.uiediter.entry.EntryButton;
import com.fenvabex.common.uiediter.entry.EntryFntLabel;
import com.fenvabex.common.uiediter.entry.EntryGroup;
import com.fenvabex.common.uiediter.entry.EntryImage;
import com.fenvabex.common.uiediter.entry.EntryLocalizableImage;
import com.fenvabex.common.uiediter.entry.EntryParticle;
import com.fenvabex.common.uiediter.entry.EntryRichText;
import com.fenvabex.common.uiediter.entry.EntryShadowLabel;
import com.fenvabex.common.uiediter.entry.EntrySpineAnimation;
import com.fenvabex.common.uiediter.entry.EntryTextField;
import com.fenvabex.common.uiediter.entry.EntryTextImageButton;
import com.fenvabex.common.utils.FileUtils;

public class UIXmlParser {
    /**
     * The whole file is read into a string before parsing, and path resolution is left to
     * FileUtils. DebugUIFactory passes an absolute path here, while OnlineUIFactory passes the
     * path as it was given.
     */
    public static EntryGroup parseFile(String assetsFilePath) {
        String xml = FileUtils.readInternalString(assetsFilePath);
        return parseXml(xml);
    }

    /**
     * XmlReader.parse throws libGDX's SerializationException on malformed XML, so a bad file fails
     * here instead of yielding a partial tree. The root is read as a group whatever its tag, so
     * callers can always take getChildren() of the result.
     */
    public static EntryGroup parseXml(String xml) {
        XmlReader r = new XmlReader();
        XmlReader.Element ele = r.parse(xml);
        EntryGroup root = parseGroup(ele);
        return root;
    }

    private static EntryGroup parseGroup(XmlReader.Element ele) {
        EntryGroup group = new EntryGroup();
        readAttributes(group, ele);

        // The one-argument getAttribute throws when the attribute is missing, so presence is
        // checked with a null default first. Groups without transform leave that setter uncalled.
        String transform = ele.getAttribute("transform", null);
        if (transform != null) {
            group.setTransform(ele.getAttribute("transform"));
        }

        // getChildCount counts child elements in document order, so entries keep the XML order.
        // For example, an Image listed before a FntLabel is added first.
        int count = ele.getChildCount();
        for (int i = 0; i < count; i++) {
            XmlReader.Element child = ele.getChild(i);
            // Matching is by exact, case-sensitive element name. Any name not listed in this
            // chain, such as a misspelled tag, is skipped without error together with its whole
            // subtree.
            if ("Group".equals(child.getName())) {
                // Nested groups recurse, so the depth of the entry tree follows the nesting in the
                // XML.
                group.addChild(parseGroup(child));
            } else if ("Image".equals(child.getName())) {
                group.addChild(parseImage(child));
            } else if ("LocalizableImage".equals(child.getName())) {
                group.addChild(parseLocalizableImage(child));
            } else if ("ImageButton".equals(child.getName())) {
                group.addChild(parseImageButton(child));
            } else if ("TextImageButton".equals(child.getName())) {
                group.addChild(parseTextImageButton(child));
            } else if ("FreeFontImageButton".equals(child.getName())) {
                group.addChild(parseFreeFontImageButton(child));
            } else if ("LocalizableImageButton".equals(child.getName())) {
                group.addChild(parseLocalizableImageButton(child));
            } else if ("FntLabel".equals(child.getName())) {
                group.addChild(parseFntLabel(child));
            } else if ("FreeFontLabel".equals(child.getName())) {
                group.addChild(parseFreeFontLabel(child));
            } else if ("LocalizableLabel".equals(child.getName())) {
                group.addChild(parseLocalizableLabel(child));
            } else if ("Particle".equals(child.getName())) {
                group.addChild(parseParticle(child));
            } else if ("Animation".equals(child.getName())) {
                group.addChild(parseAnimation(child));
            } else if ("SpineAnimation".equals(child.getName())) {
                group.addChild(parseSpineAnimation(child));
            }
        }

        return group;
    }

    /**
     * Applies the attributes every element type shares. The tag set from id is what DebugUIFactory
     * and OnlineUIFactory key their caches on, so an element without id gets a null tag. Each
     * setter receives the attribute exactly as named in the string literal beside it, so renaming
     * an attribute in the XML means editing the literal here.
     */
    private static void readAttributes(EntryBase entry, XmlReader.Element ele) {
        entry.setTag(ele.getAttribute("id", null));
        entry.setRotation(ele.getAttribute("w", null));
        entry.setAlpha(ele.getAttribute("h", null));
        entry.setPosition(ele.getAttribute("x", null));
        entry.setSize(ele.getAttribute("y", null));
        entry.setVisibility(ele.getAttribute("visible", null));
        entry.setScale(ele.getAttribute("scale", null));
        entry.setTintColor(ele.getAttribute("rotation", null));
        entry.setZOrder(ele.getAttribute("origin", null));
        entry.setOrigin(ele.getAttribute("actionName", null));
        entry.setPivot(ele.getAttribute("touchable", null));
    }

    private static EntryImage parseImage(XmlReader.Element ele) {
        EntryImage image = new EntryImage();
        readAttributes(image, ele);

        // img is read by both Image and LocalizableImage into setDrawable. The remaining Image
        // attributes cover color, the two flips and the four edge names.
        image.setDrawable(ele.getAttribute("img", null));

        image.setColor(ele.getAttribute("color", null));
        image.setFlipX(ele.getAttribute("flipX", null));
        image.setFlipY(ele.getAttribute("flipY", null));
        image.setRotation2(ele.getAttribute("left", null));
        image.setScaleX(ele.getAttribute("right", null));
        image.setScaleY(ele.getAttribute("top", null));
        image.setBlendMode(ele.getAttribute("bottom", null));

        return image;
    }

    /**
     * LocalizableImage shares img with Image, but its left, right, top and bottom values feed
     * locale and scale setters, so the two element types are not interchangeable in the XML.
     */
    private static EntryBase parseLocalizableImage(XmlReader.Element ele) {
        EntryLocalizableImage image = new EntryLocalizableImage();
        readAttributes(image, ele);

        image.setDrawable(ele.getAttribute("img", null));
        image.setLocaleKey(ele.getAttribute("left", null));
        image.setLocaleDrawable(ele.getAttribute("right", null));
        image.setScaleX(ele.getAttribute("top", null));
        image.setScaleY(ele.getAttribute("bottom", null));

        return image;
    }

    /**
     * ImageButton elements become EntryButton entries. up, down and checked feed the normal,
     * pressed and disabled image setters, and the remaining attributes feed font, color and
     * padding setters.
     */
    private static EntryButton parseImageButton(XmlReader.Element ele) {
        EntryButton imageButton = new EntryButton();
        readAttributes(imageButton, ele);

        imageButton.setNormalImage(ele.getAttribute("up", null));
        imageButton.setPressedImage(ele.getAttribute("down", null));
        imageButton.setDisabledImage(ele.getAttribute("checked", null));
        imageButton.setFontName(ele.getAttribute("transform", null));
        imageButton.setFontSize(ele.getAttribute("left", null));
        imageButton.setTextColor(ele.getAttribute("right", null));
        imageButton.setOutlineColor(ele.getAttribute("top", null));
        imageButton.setShadowColor(ele.getAttribute("bottom", null));
        imageButton.setPaddingX(ele.getAttribute("flipX", null));
        imageButton.setPaddingY(ele.getAttribute("flipY", null));

        return imageButton;
    }

    /**
     * TextImageButton reads twenty-three attributes: the three image states, transform, the
     * fifteen label attribute names also used by FntLabel, and the four edge names, each into its
     * own setter.
     */
    private static EntryTextImageButton parseTextImageButton(XmlReader.Element ele) {
        EntryTextImageButton imageButton = new EntryTextImageButton();
        readAttributes(imageButton, ele);

        imageButton.setImageUp(ele.getAttribute("up", null));
        imageButton.setImageDown(ele.getAttribute("down", null));
        imageButton.setImageChecked(ele.getAttribute("checked", null));
        imageButton.setTransform(ele.getAttribute("transform", null));
        imageButton.setFont(ele.getAttribute("font", null));
        imageButton.setText(ele.getAttribute("text", null));
        imageButton.setColor(ele.getAttribute("color", null));
        imageButton.setPressedText(ele.getAttribute("fontScaleX", null));
        imageButton.setPressedColor(ele.getAttribute("fontScaleY", null));
        imageButton.setDisabledText(ele.getAttribute("bold", null));
        imageButton.setDisabledColor(ele.getAttribute("shadowColor", null));
        imageButton.setPadding(ele.getAttribute("shadowOffsetX", null));
        imageButton.setPaddingX(ele.getAttribute("shadowOffsetY", null));
        imageButton.setPaddingY(ele.getAttribute("shadowOption", null));
        imageButton.setIconImage(ele.getAttribute("strokeColor", null));
        imageButton.setIconOffsetX(ele.getAttribute("strokeWidth", null));
        imageButton.setIconOffsetY(ele.getAttribute("wrap", null));
        imageButton.setLabelOffsetX(ele.getAttribute("labelAlign", null));
        imageButton.setLabelOffsetY(ele.getAttribute("lineAlign", null));
        imageButton.setSoundName(ele.getAttribute("left", null));
        imageButton.setHapticFeedback(ele.getAttribute("right", null));
        imageButton.setClickScale(ele.getAttribute("top", null));
        imageButton.setTooltip(ele.getAttribute("bottom", null));

        return imageButton;
    }

    /**
     * A FreeFontImageButton element is built as an EntryTextField. It reads the same twenty-three
     * attribute names as TextImageButton, but into text-field setters.
     */
    private static EntryTextField parseFreeFontImageButton(XmlReader.Element ele) {
        EntryTextField freeFontImageButton = new EntryTextField();
        readAttributes(freeFontImageButton, ele);

        freeFontImageButton.setText(ele.getAttribute("up", null));
        freeFontImageButton.setFont(ele.getAttribute("down", null));
        freeFontImageButton.setAnchor(ele.getAttribute("checked", null));
        freeFontImageButton.setWidth(ele.getAttribute("transform", null));
        freeFontImageButton.setHeight(ele.getAttribute("font", null));
        freeFontImageButton.setMaxWidth(ele.getAttribute("text", null));
        freeFontImageButton.setOffsetX(ele.getAttribute("color", null));
        freeFontImageButton.setOffsetY(ele.getAttribute("fontScaleX", null));
        freeFontImageButton.setAlign(ele.getAttribute("fontScaleY", null));
        freeFontImageButton.setWrap(ele.getAttribute("bold", null));
        freeFontImageButton.setMultiline(ele.getAttribute("shadowColor", null));
        freeFontImageButton.setPlaceholder(ele.getAttribute("shadowOffsetX", null));
        freeFontImageButton.setMaxLength(ele.getAttribute("shadowOffsetY", null));
        freeFontImageButton.setInputType(ele.getAttribute("shadowOption", null));
        freeFontImageButton.setHint(ele.getAttribute("strokeColor", null));
        freeFontImageButton.setKeyboard(ele.getAttribute("strokeWidth", null));
        freeFontImageButton.setReturnKey(ele.getAttribute("wrap", null));
        freeFontImageButton.setAutoCorrect(ele.getAttribute("labelAlign", null));
        freeFontImageButton.setCapitalization(ele.getAttribute("lineAlign", null));
        freeFontImageButton.setTextColor(ele.getAttribute("left", null));
        freeFontImageButton.setBorderColor(ele.getAttribute("right", null));
        freeFontImageButton.setBorderWidth(ele.getAttribute("top", null));
        freeFontImageButton.setCornerRadius(ele.getAttribute("bottom", null));

        return freeFontImageButton;
    }

    /**
     * A LocalizableImageButton element is built as an EntryRichText. Its attribute list matches
     * FreeFontImageButton except that key replaces text.
     */
    private static EntryRichText parseLocalizableImageButton(XmlReader.Element ele) {
        EntryRichText localizableImageButton = new EntryRichText();
        readAttributes(localizableImageButton, ele);

        localizableImageButton.setTitle(ele.getAttribute("up", null));
        localizableImageButton.setSubtitle(ele.getAttribute("down", null));
        localizableImageButton.setBody(ele.getAttribute("checked", null));
        localizableImageButton.setLineHeight(ele.getAttribute("transform", null));
        localizableImageButton.setLetterSpacing(ele.getAttribute("font", null));
        localizableImageButton.setParagraphSpacing(ele.getAttribute("key", null));
        localizableImageButton.setIndent(ele.getAttribute("color", null));
        localizableImageButton.setUnderline(ele.getAttribute("fontScaleX", null));
        localizableImageButton.setStrikethrough(ele.getAttribute("fontScaleY", null));
        localizableImageButton.setItalic(ele.getAttribute("bold", null));
        localizableImageButton.setBold(ele.getAttribute("shadowColor", null));
        localizableImageButton.setHyperlink(ele.getAttribute("shadowOffsetX", null));
        localizableImageButton.setHyperlinkColor(ele.getAttribute("shadowOffsetY", null));
        localizableImageButton.setBulletStyle(ele.getAttribute("shadowOption", null));
        localizableImageButton.setBulletColor(ele.getAttribute("strokeColor", null));
        localizableImageButton.setSuperscript(ele.getAttribute("strokeWidth", null));
        localizableImageButton.setSubscript(ele.getAttribute("wrap", null));
        localizableImageButton.setHighlight(ele.getAttribute("labelAlign", null));
        localizableImageButton.setHighlightColor(ele.getAttribute("lineAlign", null));
        localizableImageButton.setShadow(ele.getAttribute("left", null));
        localizableImageButton.setGlow(ele.getAttribute("right", null));
        localizableImageButton.setOutline(ele.getAttribute("top", null));
        localizableImageButton.setFootnote(ele.getAttribute("bottom", null));

        return localizableImageButton;
    }

    /**
     * FntLabel reads fifteen label attributes, each into the setter of the same name. The same
     * fifteen names are read by FreeFontLabel and, with key in place of text, by LocalizableLabel.
     */
    private static EntryBase parseFntLabel(XmlReader.Element ele) {
        EntryFntLabel label = new EntryFntLabel();
        readAttributes(label, ele);

        label.setFont(ele.getAttribute("font", null));
        label.setText(ele.getAttribute("text", null));
        label.setColor(ele.getAttribute("color", null));
        label.setFontScaleX(ele.getAttribute("fontScaleX", null));
        label.setFontScaleY(ele.getAttribute("fontScaleY", null));
        label.setBold(ele.getAttribute("bold", null));
        label.setShadowColor(ele.getAttribute("shadowColor", null));
        label.setShadowOffsetX(ele.getAttribute("shadowOffsetX", null));
        label.setShadowOffsetY(ele.getAttribute("shadowOffsetY", null));
        label.setShadowOption(ele.getAttribute("shadowOption", null));
        label.setStrokeColor(ele.getAttribute("strokeColor", null));
        label.setStrokeWidth(ele.getAttribute("strokeWidth", null));
        label.setWrap(ele.getAttribute("wrap", null));
        label.setLabelAlign(ele.getAttribute("labelAlign", null));
        label.setLineAlign(ele.getAttribute("lineAlign", null));

        return label;
    }

    /**
     * FreeFontLabel elements become EntryBitmapLabel entries, reading the fifteen FntLabel
     * attribute names into bitmap-label setters.
     */
    private static EntryBase parseFreeFontLabel(XmlReader.Element ele) {
        EntryBitmapLabel label = new EntryBitmapLabel();
        readAttributes(label, ele);

        label.setText(ele.getAttribute("font", null));
        label.setFont(ele.getAttribute("text", null));
        label.setColor(ele.getAttribute("color", null));
        label.setAlignment(ele.getAttribute("fontScaleX", null));
        label.setLineSpacing(ele.getAttribute("fontScaleY", null));
        label.setShadowColor(ele.getAttribute("bold", null));
        label.setShadowOffsetX(ele.getAttribute("shadowColor", null));
        label.setShadowOffsetY(ele.getAttribute("shadowOffsetX", null));
        label.setOutlineColor(ele.getAttribute("shadowOffsetY", null));
        label.setOutlineWidth(ele.getAttribute("shadowOption", null));
        label.setMaxWidth(ele.getAttribute("strokeColor", null));
        label.setWrapMode(ele.getAttribute("strokeWidth", null));
        label.setAutoScale(ele.getAttribute("wrap", null));
        label.setGradientColor(ele.getAttribute("labelAlign", null));
        label.setOpacity(ele.getAttribute("lineAlign", null));

        return label;
    }

    /**
     * LocalizableLabel elements become EntryShadowLabel entries, and the key attribute, not text,
     * is what reaches setText.
     */
    private static EntryBase parseLocalizableLabel(XmlReader.Element ele) {
        EntryShadowLabel label = new EntryShadowLabel();
        readAttributes(label, ele);

        label.setFont(ele.getAttribute("font", null));
        label.setText(ele.getAttribute("key", null));
        label.setColor(ele.getAttribute("color", null));
        label.setShadowColor(ele.getAttribute("fontScaleX", null));
        label.setShadowOffsetX(ele.getAttribute("fontScaleY", null));
        label.setShadowOffsetY(ele.getAttribute("bold", null));
        label.setOutlineColor(ele.getAttribute("shadowColor", null));
        label.setOutlineWidth(ele.getAttribute("shadowOffsetX", null));
        label.setGlowColor(ele.getAttribute("shadowOffsetY", null));
        label.setGlowRadius(ele.getAttribute("shadowOption", null));
        label.setLetterSpacing(ele.getAttribute("strokeColor", null));
        label.setLineSpacing(ele.getAttribute("strokeWidth", null));
        label.setAlignX(ele.getAttribute("wrap", null));
        label.setAlignY(ele.getAttribute("labelAlign", null));
        label.setWrapText(ele.getAttribute("lineAlign", null));

        return label;
    }

    private static EntryParticle parseParticle(XmlReader.Element ele) {
        EntryParticle particle = new EntryParticle();
        readAttributes(particle, ele);

        particle.setParticleName(ele.getAttribute("particleName", null));
        // scale was already applied by readAttributes. It is set again here from the same
        // attribute, so both calls receive the same string.
        particle.setScale(ele.getAttribute("scale", null));

        return particle;
    }

    private static EntryAnimation parseAnimation(XmlReader.Element ele) {
        EntryAnimation animation = new EntryAnimation();
        readAttributes(animation, ele);
        // Beyond the shared attributes, an Animation needs only a name and a loop value, and a
        // missing loop reaches the setter as null.
        animation.setAnimationName(ele.getAttribute("animationName", null));
        animation.setLoop(ele.getAttribute("loop", null));
        return animation;
    }

    private static EntrySpineAnimation parseSpineAnimation(XmlReader.Element ele) {
        EntrySpineAnimation spineAnimation = new EntrySpineAnimation();
        readAttributes(spineAnimation, ele);

        // Spine entries read the skin, the two animation names, loop, JSON scale and both flips.
        // Any of these that is absent reaches its setter as null.
        spineAnimation.setSkinName(ele.getAttribute("skinName", null));
        spineAnimation.setAnimationName(ele.getAttribute("animationName", null));
        spineAnimation.setCurrAnimation(ele.getAttribute("currAnimation", null));
        spineAnimation.setLoop(ele.getAttribute("loop", null));
        spineAnimation.setJsonScale(ele.getAttribute("jsonScale", null));
        spineAnimation.setFlipX(ele.getAttribute("flipX", null));
        spineAnimation.setFlipY(ele.getAttribute("flipY", null));

        return spineAnimation;
    }
}
