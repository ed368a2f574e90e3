/*
 * Builds libGDX scene2d actor trees from editor entry objects, recursing through group entries so
 * that a whole layout becomes one actor tree. createActor picks a builder by the entry's runtime
 * type. Each builder reads the entry's string fields, parses those that pass isNotBlank and falls
 * back to fixed defaults for the rest, then calls applyCommonAttributes to place the actor against
 * its parent. The text-bearing builders pack their style values into an ItemDefine.Item and hand
 * it to applyLabelStyle. parseColor, parseTouchable and parseAlignment turn words into libGDX
 * values, and no method keeps state between calls.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.fenvabex.common.config.ItemDefine;
import com.fenvabex.common.scene2d.particle.ParticlePoolManager;
import com.fenvabex.common.scene2d.particle.ScaledText;
import com.fenvabex.common.scene2d.ui.animation.FrameAnimation;
import com.fenvabex.common.scene2d.ui.actors.FntLabel;
import com.fenvabex.common.scene2d.ui.actors.ImageFntActor;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.scene2d.ui.actors.TextureActor;
import com.fenvabex.common.uiediter.entry.EntryAnimation;
import com.fenvabex.common.uiediter.entry.EntryBase;
import com.fenvabex.common.uiediter.entry.EntryBitmapLabel;
import com.fenvabex.common.uiediter.entry.EntryButton;
import com.fenvabex.common.uiediter.entry.EntryFntLabel;
import com.fenvabex.common.uiediter.entry.EntryGroup;
import com.fenvabex.common.uiediter.entry.EntryImage;
import com.fenvabex.common.uiediter.entry.EntryParticle;
import com.fenvabex.common.uiediter.entry.EntryRichText;
import com.fenvabex.common.uiediter.entry.EntryShadowLabel;
import com.fenvabex.common.uiediter.entry.EntrySpineAnimation;
import com.fenvabex.common.uiediter.entry.EntryTextField;
import com.fenvabex.common.uiediter.entry.EntryTextImageButton;
import com.fenvabex.common.utils.ActorUtils;
import com.fenvabex.common.utils.AnimationManager;
import com.fenvabex.common.utils.NumberFormatUtils;
import com.fenvabex.common.utils.UiUtils;

import java.util.List;

/**
 * Holds only static methods and declares no fields, so the class keeps no reference to any actor
 * it builds.
 */
public class UiEditorActorFactory {
    /**
     * Tests the entry's runtime type in a fixed order, so the first instanceof that matches wins,
     * and an entry matching none of the listed types yields null. layoutWidget is the parent used
     * for default centering; at the root it may be null, and the actor then keeps its current x
     * and y.
     */
    public static Actor createActor(EntryBase entry, Actor layoutWidget) {
        Actor item = null;
        if (entry instanceof EntryGroup) {
            EntryGroup sceneItem = (EntryGroup) entry;
            Group widget = new Group();
            item = widget;
            // Common attributes are applied before any child is built, so each child's default
            // centering reads the group's final width and height. For example, a group 400 wide
            // holding a child 100 wide places the child at x = 150.
            applyCommonAttributes(sceneItem, widget, layoutWidget);

            // Transform defaults to true when the field is blank. When the field is given,
            // Boolean.parseBoolean turns transform on only for "true" in any letter case; any
            // other text turns it off.
            if (NumberFormatUtils.isNotBlank(sceneItem.getTransform())) {
                widget.setTransform(Boolean.parseBoolean(sceneItem.getTransform()));
            } else {
                widget.setTransform(true);
            }

            List<EntryBase> children = sceneItem.getChildren();
            // Each child is built recursively with this group as its layout parent and added in
            // list order, so later children draw over earlier ones.
            for (int i = 0; i < children.size(); i++) {
                EntryBase sceneChildItem = children.get(i);
                Actor child = createActor(sceneChildItem, widget);
                widget.addActor(child);
            }
        } else if (entry instanceof EntryImage) {
            // Every other branch delegates to a builder that applies the common attributes itself.
            // Some entry types map to builders of a different kind: for example, EntryParticle
            // goes to createScaledText and EntrySpineAnimation goes to createParticleActor.
            item = createImage(entry, layoutWidget);
        } else if (entry instanceof EntryButton) {
            item = createImageButton(entry, layoutWidget);
        } else if (entry instanceof EntryTextImageButton) {
            item = createFntActor(entry, layoutWidget);
        } else if (entry instanceof EntryTextField) {
            item = createDrawableFntActor(entry, layoutWidget);
        } else if (entry instanceof EntryRichText) {
            item = createTextureFntActor(entry, layoutWidget);
        } else if (entry instanceof EntryFntLabel) {
            item = createLabel(entry, layoutWidget);
        } else if (entry instanceof EntryBitmapLabel) {
            item = createCustomActor(entry, layoutWidget);
        } else if (entry instanceof EntryShadowLabel) {
            item = createNamedActor(entry, layoutWidget);
        } else if (entry instanceof EntryParticle) {
            item = createScaledText(entry, layoutWidget);
        } else if (entry instanceof EntryAnimation) {
            item = createAnimation(entry, layoutWidget);
        } else if (entry instanceof EntrySpineAnimation) {
            item = createParticleActor(entry, layoutWidget);
        }
        return item;
    }

    /**
     * Applies the shared fields in a fixed order, each only when its string passes isNotBlank, so
     * a blank field leaves the actor's current value. Numeric fields go through Float.parseFloat,
     * which throws NumberFormatException on non-numeric text. The getRotation value becomes the
     * width and the getAlpha value the height. These two run first because the centering, the
     * scale origin and the alignment origin below all read the size.
     */
    public static void applyCommonAttributes(EntryBase widgetItem, Actor node, Actor layoutNode) {
        if (NumberFormatUtils.isNotBlank(widgetItem.getTag())) {
            node.setName(widgetItem.getTag());
        }
        if (NumberFormatUtils.isNotBlank(widgetItem.getRotation())) {
            node.setWidth(Float.parseFloat(widgetItem.getRotation()));
        }
        if (NumberFormatUtils.isNotBlank(widgetItem.getAlpha())) {
            node.setHeight(Float.parseFloat(widgetItem.getAlpha()));
        }
        // Without an explicit position the actor is centered in its parent
        if (NumberFormatUtils.isNotBlank(widgetItem.getPosition())) {
            node.setX(Float.parseFloat(widgetItem.getPosition()));
        } else {
            // Centering needs a parent; with a null layoutNode, x keeps its prior value. For
            // example, a parent 300 wide and a node 80 wide give x = 150 - 40 = 110.
            if (layoutNode != null) {
                node.setX(layoutNode.getWidth() / 2 - node.getWidth() / 2);
            }
        }
        if (NumberFormatUtils.isNotBlank(widgetItem.getSize())) {
            node.setY(Float.parseFloat(widgetItem.getSize()));
        } else {
            if (layoutNode != null) {
                // The vertical rule matches the horizontal one: a parent 200 high and a node 50
                // high give y = 100 - 25 = 75.
                node.setY(layoutNode.getHeight() / 2 - node.getHeight() / 2);
            }
        }
        if (NumberFormatUtils.isNotBlank(widgetItem.getVisibility())) {
            node.setVisible(Boolean.parseBoolean(widgetItem.getVisibility()));
        }
        if (NumberFormatUtils.isNotBlank(widgetItem.getScale())) {
            // The origin is moved to half the width and half the height before scaling, so a 100
            // by 40 actor scales about (50, 20).
            node.setOrigin(node.getWidth() / 2, node.getHeight() / 2);
            node.setScale(Float.parseFloat(widgetItem.getScale()));
        }
        if (NumberFormatUtils.isNotBlank(widgetItem.getTintColor())) {
            // The getTintColor value becomes the rotation in degrees. Rotation is drawn about the
            // origin in effect at draw time, which the next step may still replace.
            node.setRotation(Float.parseFloat(widgetItem.getTintColor()));
        }
        if (NumberFormatUtils.isNotBlank(widgetItem.getZOrder())) {
            // Runs after the scale step, so an alignment given here replaces the centre origin set
            // there. parseAlignment turns an unknown word into bottomLeft.
            node.setOrigin(parseAlignment(widgetItem.getZOrder()));
        }
        if (NumberFormatUtils.isNotBlank(widgetItem.getPivot())) {
            // Any word other than disabled or childrenOnly leaves the actor touchable.
            node.setTouchable(parseTouchable(widgetItem.getPivot()));
        }
        if (NumberFormatUtils.isNotBlank(widgetItem.getOrigin())) {
            // The getOrigin value is passed as a name to ActorUtils.addActionByName. This runs
            // last, so the action is attached only after every other property has been set.
            ActorUtils.addActionByName(node, widgetItem.getOrigin());
        }
    }

    /**
     * Builds an image with the common attributes applied. createImageActor called with hasNode
     * false skips them and leaves positioning to the caller.
     */
    public static Image createImage(EntryBase entry, Actor layoutWidget) {
        Image node = createImageActor(entry, layoutWidget, true);
        return node;
    }

    public static Image createImageActor(EntryBase entry, Actor layoutWidget, boolean hasNode) {
        EntryImage imgItem = (EntryImage) entry;

        String flipX = imgItem.getFlipX();
        String flipY = imgItem.getFlipY();

        // Both flip flags default to false; only "true", in any letter case, sets them.
        boolean flipXBoolean = false;
        if (NumberFormatUtils.isNotBlank(flipX)) {
            flipXBoolean = Boolean.parseBoolean(flipX);
        }
        boolean flipYBoolean = false;
        if (NumberFormatUtils.isNotBlank(flipY)) {
            flipYBoolean = Boolean.parseBoolean(flipY);
        }

        Image node = UiUtils.getFlippedImage(imgItem.getDrawable(), flipXBoolean, flipYBoolean);
        // The color is parsed only when it is non-null. Named words such as red or white map to
        // libGDX constants, and any other text goes to UiUtils.parseColor.
        if (imgItem.getColor() != null) {
            node.setColor(parseColor(imgItem.getColor()));
        }

        // Four integer insets come from getRotation2, getScaleX, getScaleY and getBlendMode, in
        // that order, as topLeftX, topLeftY, bottomRightX and bottomRightY. Each defaults to 0,
        // and Integer.parseInt throws NumberFormatException on decimals such as 2.5.
        int topLeftX = 0;
        if (NumberFormatUtils.isNotBlank(imgItem.getRotation2())) {
            topLeftX = Integer.parseInt(imgItem.getRotation2());
        }
        int topLeftY = 0;
        if (NumberFormatUtils.isNotBlank(imgItem.getScaleX())) {
            topLeftY = Integer.parseInt(imgItem.getScaleX());
        }
        int bottomRightX = 0;
        if (NumberFormatUtils.isNotBlank(imgItem.getScaleY())) {
            bottomRightX = Integer.parseInt(imgItem.getScaleY());
        }
        int bottomRightY = 0;
        if (NumberFormatUtils.isNotBlank(imgItem.getBlendMode())) {
            bottomRightY = Integer.parseInt(imgItem.getBlendMode());
        }
        // Switch to a nine-patch drawable when any inset is given
        if (topLeftX > 0 || topLeftY > 0 || bottomRightX > 0 || bottomRightY > 0) {
            // The nine-patch, built from the same drawable name, replaces the drawable that
            // getFlippedImage set. Insets of 8, 8, 0, 0 pass the check because one of them is
            // above zero; all-zero or all-negative insets keep the plain image.
            Drawable np = UiUtils.getNinePatchDrawable(imgItem.getDrawable(), topLeftX, topLeftY, bottomRightX, bottomRightY);
            node.setDrawable(np);
        }
        // With hasNode true, applyCommonAttributes runs on the finished image after its drawable
        // is final.
        if (hasNode) {
            applyCommonAttributes(imgItem, node, layoutWidget);
        }

        return node;
    }

    /**
     * Builds an image button with the common attributes applied; createImageButtonActor with
     * hasNode false skips them.
     */
    public static ImageButton createImageButton(EntryBase entry, Actor layoutWidget) {
        ImageButton node = createImageButtonActor(entry, layoutWidget, true);
        return node;
    }

    public static ImageButton createImageButtonActor(EntryBase entry, Actor layoutWidget, boolean hasNode) {
        EntryButton imgItem = (EntryButton) entry;

        // The flip flags come from getPaddingX and getPaddingY and reach only getImageButton. When
        // a pressed image is named, UiUtils.createImageButton is used instead and the flags have
        // no effect.
        String flipX = imgItem.getPaddingX();
        String flipY = imgItem.getPaddingY();
        boolean flipXBoolean = false;
        if (NumberFormatUtils.isNotBlank(flipX)) {
            flipXBoolean = Boolean.parseBoolean(flipX);
        }
        boolean flipYBoolean = false;
        if (NumberFormatUtils.isNotBlank(flipY)) {
            flipYBoolean = Boolean.parseBoolean(flipY);
        }

        ImageButton node;

        if (NumberFormatUtils.isNotBlank(imgItem.getPressedImage())) {
            node = UiUtils.createImageButton(imgItem.getNormalImage(), imgItem.getPressedImage());
        } else {
            node = UiUtils.getImageButton(imgItem.getNormalImage(), flipXBoolean, flipYBoolean);
        }

        // Transform is off unless getFontName holds "true". This differs from groups, where a
        // blank field means on.
        boolean autoHidden = false;
        if (NumberFormatUtils.isNotBlank(imgItem.getFontName())) {
            autoHidden = Boolean.parseBoolean(imgItem.getFontName());
        }
        node.setTransform(autoHidden);


        // The insets come from getFontSize, getTextColor, getOutlineColor and getShadowColor, each
        // parsed as an integer with 0 for blank.
        int topLeftX = 0;
        if (NumberFormatUtils.isNotBlank(imgItem.getFontSize())) {
            topLeftX = Integer.parseInt(imgItem.getFontSize());
        }
        int topLeftY = 0;
        if (NumberFormatUtils.isNotBlank(imgItem.getTextColor())) {
            topLeftY = Integer.parseInt(imgItem.getTextColor());
        }
        int bottomRightX = 0;
        if (NumberFormatUtils.isNotBlank(imgItem.getOutlineColor())) {
            bottomRightX = Integer.parseInt(imgItem.getOutlineColor());
        }
        int bottomRightY = 0;
        if (NumberFormatUtils.isNotBlank(imgItem.getShadowColor())) {
            bottomRightY = Integer.parseInt(imgItem.getShadowColor());
        }
        if (topLeftX > 0 || topLeftY > 0 || bottomRightX > 0 || bottomRightY > 0) {
            Drawable background = UiUtils.getNinePatchDrawable(imgItem.getNormalImage(), topLeftX, topLeftY, bottomRightX, bottomRightY);
            // Only the style's imageUp is swapped for the nine-patch built from the normal image
            // name. The pressed image is not nine-patched here.
            node.getStyle().imageUp = background;
        }


        if (hasNode) {
            applyCommonAttributes(imgItem, node, layoutWidget);
        }

        return node;
    }

    /**
     * Builds a text image button with the common attributes applied; passing hasNode false to
     * createFntActorWithNode skips them.
     */
    public static ImageFntActor createFntActor(EntryBase entry, Actor layoutWidget) {
        ImageFntActor node = createFntActorWithNode(entry, layoutWidget, true);
        return node;
    }

    /**
     * Builds an image-and-label actor from the up and down images, a font, the text and a color
     * from this class's parseColor, then optionally nine-patches its image and styles its label.
     * The same getColor value is also stored as the label color name below, and applyLabelStyle
     * parses that copy with UiUtils.parseColor instead.
     */
    public static ImageFntActor createFntActorWithNode(EntryBase entry, Actor layoutWidget, boolean hasNode) {
        EntryTextImageButton textImageButton = (EntryTextImageButton) entry;

        ImageFntActor node = UiUtils.createLabeledButtonActor(
                textImageButton.getImageUp(), textImageButton.getImageDown(), textImageButton.getFont(), textImageButton.getText(), parseColor(textImageButton.getColor()));

        boolean autoHidden = false;
        if (NumberFormatUtils.isNotBlank(textImageButton.getTransform())) {
            autoHidden = Boolean.parseBoolean(textImageButton.getTransform());
        }
        // As with image buttons, transform stays off unless the field holds "true".
        node.setTransform(autoHidden);

        int topLeftX = 0;
        // The insets come from getSoundName, getHapticFeedback, getClickScale and getTooltip as
        // integers, each 0 when blank.
        if (NumberFormatUtils.isNotBlank(textImageButton.getSoundName())) {
            topLeftX = Integer.parseInt(textImageButton.getSoundName());
        }
        int topLeftY = 0;
        if (NumberFormatUtils.isNotBlank(textImageButton.getHapticFeedback())) {
            topLeftY = Integer.parseInt(textImageButton.getHapticFeedback());
        }
        int bottomRightX = 0;
        if (NumberFormatUtils.isNotBlank(textImageButton.getClickScale())) {
            bottomRightX = Integer.parseInt(textImageButton.getClickScale());
        }
        int bottomRightY = 0;
        if (NumberFormatUtils.isNotBlank(textImageButton.getTooltip())) {
            bottomRightY = Integer.parseInt(textImageButton.getTooltip());
        }
        if (topLeftX > 0 || topLeftY > 0 || bottomRightX > 0 || bottomRightY > 0) {
            Drawable background = UiUtils.getNinePatchDrawable(textImageButton.getImageUp(), topLeftX, topLeftY, bottomRightX, bottomRightY);
            // The nine-patch, built from the up image name, goes onto the actor's image only; the
            // label is styled separately below.
            node.getImage().setDrawable(background);
        }

        // ItemDefine.Item serves here only as a carrier for label style. name is the text color;
        // title and width are the stroke; image, animation, height and rotation are the shadow
        // color, option and x and y offsets. alpha is bold, visible is wrap, font and color are
        // the label and line alignments, and offsetX and offsetY are the font scale.
        ItemDefine.Item fontItem = new ItemDefine.Item();
        fontItem.setName(textImageButton.getColor());
        // Font scale defaults to 1 on both axes, so blank fields keep the font at its natural
        // size.
        float fontOffsetX = 1f;
        if (NumberFormatUtils.isNotBlank(textImageButton.getPressedText())) {
            fontOffsetX = Float.parseFloat(textImageButton.getPressedText());
        }
        float fontOffsetY = 1f;
        if (NumberFormatUtils.isNotBlank(textImageButton.getPressedColor())) {
            fontOffsetY = Float.parseFloat(textImageButton.getPressedColor());
        }
        fontItem.setOffsetX(fontOffsetX);
        fontItem.setOffsetY(fontOffsetY);
        fontItem.setTitle(textImageButton.getIconImage());
        fontItem.setWidth(NumberFormatUtils.isNotBlank(textImageButton.getIconOffsetX()) ? Float.parseFloat(textImageButton.getIconOffsetX()) : 0);
        fontItem.setHeight(NumberFormatUtils.isNotBlank(textImageButton.getPadding()) ? Float.parseFloat(textImageButton.getPadding()) : 0);
        fontItem.setRotation(NumberFormatUtils.isNotBlank(textImageButton.getPaddingX()) ? Float.parseFloat(textImageButton.getPaddingX()) : 0);
        fontItem.setImage(textImageButton.getDisabledColor());
        fontItem.setAnimation(textImageButton.getPaddingY());
        // Bold defaults to 0, a value that applyLabelStyle skips, so the label keeps its own bold
        // setting.
        float alpha = 0;
        if (NumberFormatUtils.isNotBlank(textImageButton.getDisabledText())) {
            alpha = Float.parseFloat(textImageButton.getDisabledText());
        }
        fontItem.setAlpha(alpha);
        fontItem.setVisible(NumberFormatUtils.isNotBlank(textImageButton.getIconOffsetY()) ? Boolean.parseBoolean(textImageButton.getIconOffsetY()) : false);
        fontItem.setFont(textImageButton.getLabelOffsetX());
        fontItem.setColor(textImageButton.getLabelOffsetY());
        // The cast requires this actor's label to be an FntLabel; any other label type throws
        // ClassCastException here.
        applyLabelStyle((FntLabel) node.getLabel(), fontItem);

        if (hasNode) {
            applyCommonAttributes(textImageButton, node, layoutWidget);
        }

        return node;
    }

    public static ImageFntActor createDrawableFntActor(EntryBase entry, Actor layoutWidget) {
        ImageFntActor node = createDrawableFntActorWithNode(entry, layoutWidget, true);
        return node;
    }

    /**
     * Follows the same flow as createFntActorWithNode for a text-field entry. Here the actor is
     * built from the text, font, height and max width values, and transform is read after the
     * nine-patch step.
     */
    public static ImageFntActor createDrawableFntActorWithNode(EntryBase entry, Actor layoutWidget, boolean hasNode) {
        EntryTextField drawableFntButtonItem = (EntryTextField) entry;

        ImageFntActor node = UiUtils.createLabeledButtonActor(drawableFntButtonItem.getText(),
                drawableFntButtonItem.getFont(), drawableFntButtonItem.getHeight(), drawableFntButtonItem.getMaxWidth());

        int topLeftX = 0;
        if (NumberFormatUtils.isNotBlank(drawableFntButtonItem.getTextColor())) {
            topLeftX = Integer.parseInt(drawableFntButtonItem.getTextColor());
        }
        int topLeftY = 0;
        if (NumberFormatUtils.isNotBlank(drawableFntButtonItem.getBorderColor())) {
            topLeftY = Integer.parseInt(drawableFntButtonItem.getBorderColor());
        }
        int bottomRightX = 0;
        if (NumberFormatUtils.isNotBlank(drawableFntButtonItem.getBorderWidth())) {
            bottomRightX = Integer.parseInt(drawableFntButtonItem.getBorderWidth());
        }
        int bottomRightY = 0;
        if (NumberFormatUtils.isNotBlank(drawableFntButtonItem.getCornerRadius())) {
            bottomRightY = Integer.parseInt(drawableFntButtonItem.getCornerRadius());
        }
        if (topLeftX > 0 || topLeftY > 0 || bottomRightX > 0 || bottomRightY > 0) {
            // The getText value names the nine-patch drawable; it is the same value given first to
            // createLabeledButtonActor.
            Drawable background = UiUtils.getNinePatchDrawable(drawableFntButtonItem.getText(), topLeftX, topLeftY, bottomRightX, bottomRightY);
            node.getImage().setDrawable(background);
        }

        boolean autoHidden = false;
        // Transform comes from getWidth and is off unless that field holds "true".
        if (NumberFormatUtils.isNotBlank(drawableFntButtonItem.getWidth())) {
            autoHidden = Boolean.parseBoolean(drawableFntButtonItem.getWidth());
        }
        node.setTransform(autoHidden);

        // The label style is read from the getOffsetX through getCapitalization fields, with the
        // same defaults as the text button path: scale 1, stroke width, shadow offsets and bold 0,
        // and wrap false.
        ItemDefine.Item fontItem = new ItemDefine.Item();
        fontItem.setName(drawableFntButtonItem.getOffsetX());
        float fontOffsetX = 1f;
        if (NumberFormatUtils.isNotBlank(drawableFntButtonItem.getOffsetY())) {
            fontOffsetX = Float.parseFloat(drawableFntButtonItem.getOffsetY());
        }
        float fontOffsetY = 1f;
        if (NumberFormatUtils.isNotBlank(drawableFntButtonItem.getAlign())) {
            fontOffsetY = Float.parseFloat(drawableFntButtonItem.getAlign());
        }
        fontItem.setOffsetX(fontOffsetX);
        fontItem.setOffsetY(fontOffsetY);
        fontItem.setTitle(drawableFntButtonItem.getHint());
        fontItem.setWidth(NumberFormatUtils.isNotBlank(drawableFntButtonItem.getKeyboard()) ? Float.parseFloat(drawableFntButtonItem.getKeyboard()) : 0);
        fontItem.setHeight(NumberFormatUtils.isNotBlank(drawableFntButtonItem.getPlaceholder()) ? Float.parseFloat(drawableFntButtonItem.getPlaceholder()) : 0);
        fontItem.setRotation(NumberFormatUtils.isNotBlank(drawableFntButtonItem.getMaxLength()) ? Float.parseFloat(drawableFntButtonItem.getMaxLength()) : 0);
        fontItem.setImage(drawableFntButtonItem.getMultiline());
        fontItem.setAnimation(drawableFntButtonItem.getInputType());
        float fontAlpha = 0;
        if (NumberFormatUtils.isNotBlank(drawableFntButtonItem.getWrap())) {
            fontAlpha = Float.parseFloat(drawableFntButtonItem.getWrap());
        }
        fontItem.setAlpha(fontAlpha);
        fontItem.setVisible(NumberFormatUtils.isNotBlank(drawableFntButtonItem.getReturnKey()) ? Boolean.parseBoolean(drawableFntButtonItem.getReturnKey()) : false);
        fontItem.setFont(drawableFntButtonItem.getAutoCorrect());
        fontItem.setColor(drawableFntButtonItem.getCapitalization());
        applyLabelStyle((FntLabel) node.getLabel(), fontItem);

        if (hasNode) {
            applyCommonAttributes(drawableFntButtonItem, node, layoutWidget);
        }

        return node;
    }

    public static ImageFntActor createTextureFntActor(EntryBase entry, Actor layoutWidget) {
        ImageFntActor node = createTextureFntActorWithNode(entry, layoutWidget, true);
        return node;
    }

    /**
     * Builds the rich-text variant, where the actor comes from createLocalizedLabeledButtonActor
     * with the title, the subtitle and two spacing values. getTitle also names the nine-patch
     * drawable below.
     */
    public static ImageFntActor createTextureFntActorWithNode(EntryBase entry, Actor layoutWidget, boolean hasNode) {
        EntryRichText textureFntButtonItem = (EntryRichText) entry;

        ImageFntActor node = UiUtils.createLocalizedLabeledButtonActor(textureFntButtonItem.getTitle(),
                textureFntButtonItem.getSubtitle(), textureFntButtonItem.getLetterSpacing(), textureFntButtonItem.getParagraphSpacing());

        int topLeftX = 0;
        // The insets come from getHighlightColor, getShadow, getGlow and getOutline as integers,
        // each 0 when blank.
        if (NumberFormatUtils.isNotBlank(textureFntButtonItem.getHighlightColor())) {
            topLeftX = Integer.parseInt(textureFntButtonItem.getHighlightColor());
        }
        int topLeftY = 0;
        if (NumberFormatUtils.isNotBlank(textureFntButtonItem.getShadow())) {
            topLeftY = Integer.parseInt(textureFntButtonItem.getShadow());
        }
        int bottomRightX = 0;
        if (NumberFormatUtils.isNotBlank(textureFntButtonItem.getGlow())) {
            bottomRightX = Integer.parseInt(textureFntButtonItem.getGlow());
        }
        int bottomRightY = 0;
        if (NumberFormatUtils.isNotBlank(textureFntButtonItem.getOutline())) {
            bottomRightY = Integer.parseInt(textureFntButtonItem.getOutline());
        }
        if (topLeftX > 0 || topLeftY > 0 || bottomRightX > 0 || bottomRightY > 0) {
            Drawable background = UiUtils.getNinePatchDrawable(textureFntButtonItem.getTitle(), topLeftX, topLeftY, bottomRightX, bottomRightY);
            node.getImage().setDrawable(background);
        }

        boolean autoHidden = false;
        if (NumberFormatUtils.isNotBlank(textureFntButtonItem.getLineHeight())) {
            autoHidden = Boolean.parseBoolean(textureFntButtonItem.getLineHeight());
        }
        node.setTransform(autoHidden);

        ItemDefine.Item fontItem = new ItemDefine.Item();
        fontItem.setName(textureFntButtonItem.getIndent());
        // In this mapping getUnderline and getStrikethrough supply the font scale, each defaulting
        // to 1.
        float fontOffsetX = 1f;
        if (NumberFormatUtils.isNotBlank(textureFntButtonItem.getUnderline())) {
            fontOffsetX = Float.parseFloat(textureFntButtonItem.getUnderline());
        }
        float fontOffsetY = 1f;
        if (NumberFormatUtils.isNotBlank(textureFntButtonItem.getStrikethrough())) {
            fontOffsetY = Float.parseFloat(textureFntButtonItem.getStrikethrough());
        }
        fontItem.setOffsetX(fontOffsetX);
        fontItem.setOffsetY(fontOffsetY);
        fontItem.setTitle(textureFntButtonItem.getBulletColor());
        fontItem.setWidth(NumberFormatUtils.isNotBlank(textureFntButtonItem.getFootnote()) ? Float.parseFloat(textureFntButtonItem.getFootnote()) : 0);
        fontItem.setHeight(NumberFormatUtils.isNotBlank(textureFntButtonItem.getHyperlink()) ? Float.parseFloat(textureFntButtonItem.getHyperlink()) : 0);
        fontItem.setRotation(NumberFormatUtils.isNotBlank(textureFntButtonItem.getHyperlinkColor()) ? Float.parseFloat(textureFntButtonItem.getHyperlinkColor()) : 0);
        fontItem.setImage(textureFntButtonItem.getBold());
        fontItem.setAnimation(textureFntButtonItem.getBulletStyle());
        float alpha = 0;
        if (NumberFormatUtils.isNotBlank(textureFntButtonItem.getItalic())) {
            alpha = Float.parseFloat(textureFntButtonItem.getItalic());
        }
        fontItem.setAlpha(alpha);
        fontItem.setVisible(NumberFormatUtils.isNotBlank(textureFntButtonItem.getSuperscript()) ? Boolean.parseBoolean(textureFntButtonItem.getSuperscript()) : false);
        fontItem.setFont(textureFntButtonItem.getSubscript());
        fontItem.setColor(textureFntButtonItem.getHighlight());
        applyLabelStyle((FntLabel) node.getLabel(), fontItem);

        if (hasNode) {
            applyCommonAttributes(textureFntButtonItem, node, layoutWidget);
        }

        return node;
    }

    /**
     * Builds a label from the font and text and then styles it. Unlike the button builders this
     * method has no hasNode flag, so the common attributes are always applied. The cast below
     * requires the Label returned by createWhiteLabel to be an FntLabel.
     */
    public static Label createLabel(EntryBase entry, Actor layoutWidget) {
        EntryFntLabel fntLabelItem = (EntryFntLabel) entry;
        Label node = UiUtils.createWhiteLabel(fntLabelItem.getFont(), fntLabelItem.getText());
        ItemDefine.Item fontItem = new ItemDefine.Item();
        fontItem.setName(fntLabelItem.getColor());
        float fontOffsetX = 1f;
        if (NumberFormatUtils.isNotBlank(fntLabelItem.getFontScaleX())) {
            fontOffsetX = Float.parseFloat(fntLabelItem.getFontScaleX());
        }
        float fontOffsetY = 1f;
        if (NumberFormatUtils.isNotBlank(fntLabelItem.getFontScaleY())) {
            fontOffsetY = Float.parseFloat(fntLabelItem.getFontScaleY());
        }
        fontItem.setOffsetX(fontOffsetX);
        fontItem.setOffsetY(fontOffsetY);
        fontItem.setTitle(fntLabelItem.getStrokeColor());
        fontItem.setWidth(NumberFormatUtils.isNotBlank(fntLabelItem.getStrokeWidth()) ? Float.parseFloat(fntLabelItem.getStrokeWidth()) : 0);
        fontItem.setHeight(NumberFormatUtils.isNotBlank(fntLabelItem.getShadowOffsetX()) ? Float.parseFloat(fntLabelItem.getShadowOffsetX()) : 0);
        fontItem.setRotation(NumberFormatUtils.isNotBlank(fntLabelItem.getShadowOffsetY()) ? Float.parseFloat(fntLabelItem.getShadowOffsetY()) : 0);
        fontItem.setImage(fntLabelItem.getShadowColor());
        fontItem.setAnimation(fntLabelItem.getShadowOption());
        // Bold is parsed inline; a blank field gives 0, which applyLabelStyle skips.
        fontItem.setAlpha(NumberFormatUtils.isNotBlank(fntLabelItem.getBold()) ? Float.parseFloat(fntLabelItem.getBold()) : 0);
        fontItem.setVisible(NumberFormatUtils.isNotBlank(fntLabelItem.getWrap()) ? Boolean.parseBoolean(fntLabelItem.getWrap()) : false);
        fontItem.setFont(fntLabelItem.getLabelAlign());
        fontItem.setColor(fntLabelItem.getLineAlign());

        applyLabelStyle((FntLabel) node, fontItem);

        applyCommonAttributes(fntLabelItem, node, layoutWidget);

        return node;
    }

    /**
     * Builds a TextureActor from the text and font. Because it is passed to applyLabelStyle
     * without a cast, TextureActor must be an FntLabel subtype.
     */
    public static TextureActor createCustomActor(EntryBase entry, Actor layoutWidget) {
        EntryBitmapLabel textureFntLabelItem = (EntryBitmapLabel) entry;
        TextureActor node = UiUtils.createFntLabel(textureFntLabelItem.getText(), textureFntLabelItem.getFont());
        ItemDefine.Item fontItem = new ItemDefine.Item();
        fontItem.setName(textureFntLabelItem.getColor());
        float fontOffsetX = 1f;
        // The getAlignment and getLineSpacing values are parsed as floats and used as the font
        // scale, each defaulting to 1.
        if (NumberFormatUtils.isNotBlank(textureFntLabelItem.getAlignment())) {
            fontOffsetX = Float.parseFloat(textureFntLabelItem.getAlignment());
        }
        float fontOffsetY = 1f;
        if (NumberFormatUtils.isNotBlank(textureFntLabelItem.getLineSpacing())) {
            fontOffsetY = Float.parseFloat(textureFntLabelItem.getLineSpacing());
        }
        fontItem.setOffsetX(fontOffsetX);
        fontItem.setOffsetY(fontOffsetY);
        fontItem.setTitle(textureFntLabelItem.getMaxWidth());
        fontItem.setWidth(NumberFormatUtils.isNotBlank(textureFntLabelItem.getWrapMode()) ? Float.parseFloat(textureFntLabelItem.getWrapMode()) : 0);
        fontItem.setHeight(NumberFormatUtils.isNotBlank(textureFntLabelItem.getShadowOffsetY()) ? Float.parseFloat(textureFntLabelItem.getShadowOffsetY()) : 0);
        fontItem.setRotation(NumberFormatUtils.isNotBlank(textureFntLabelItem.getOutlineColor()) ? Float.parseFloat(textureFntLabelItem.getOutlineColor()) : 0);
        fontItem.setImage(textureFntLabelItem.getShadowOffsetX());
        fontItem.setAnimation(textureFntLabelItem.getOutlineWidth());
        fontItem.setAlpha(NumberFormatUtils.isNotBlank(textureFntLabelItem.getShadowColor()) ? Float.parseFloat(textureFntLabelItem.getShadowColor()) : 0);
        fontItem.setVisible(NumberFormatUtils.isNotBlank(textureFntLabelItem.getAutoScale()) ? Boolean.parseBoolean(textureFntLabelItem.getAutoScale()) : false);
        fontItem.setFont(textureFntLabelItem.getGradientColor());
        fontItem.setColor(textureFntLabelItem.getOpacity());

        applyLabelStyle(node, fontItem);

        applyCommonAttributes(textureFntLabelItem, node, layoutWidget);

        return node;
    }

    /**
     * Returns the TextureActor typed as a Label. Its font scale comes from getShadowColor and
     * getShadowOffsetX, each defaulting to 1, and the common attributes are always applied.
     */
    public static Label createNamedActor(EntryBase entry, Actor layoutWidget) {
        EntryShadowLabel drawableLabelItem = (EntryShadowLabel) entry;
        TextureActor node = UiUtils.createLocalizedFntLabel(drawableLabelItem.getFont(), drawableLabelItem.getText());
        ItemDefine.Item fontItem = new ItemDefine.Item();
        fontItem.setName(drawableLabelItem.getColor());
        float fontOffsetX = 1f;
        if (NumberFormatUtils.isNotBlank(drawableLabelItem.getShadowColor())) {
            fontOffsetX = Float.parseFloat(drawableLabelItem.getShadowColor());
        }
        float fontOffsetY = 1f;
        if (NumberFormatUtils.isNotBlank(drawableLabelItem.getShadowOffsetX())) {
            fontOffsetY = Float.parseFloat(drawableLabelItem.getShadowOffsetX());
        }
        fontItem.setOffsetX(fontOffsetX);
        fontItem.setOffsetY(fontOffsetY);
        fontItem.setTitle(drawableLabelItem.getLetterSpacing());
        fontItem.setWidth(NumberFormatUtils.isNotBlank(drawableLabelItem.getLineSpacing()) ? Float.parseFloat(drawableLabelItem.getLineSpacing()) : 0);
        fontItem.setHeight(NumberFormatUtils.isNotBlank(drawableLabelItem.getOutlineWidth()) ? Float.parseFloat(drawableLabelItem.getOutlineWidth()) : 0);
        fontItem.setRotation(NumberFormatUtils.isNotBlank(drawableLabelItem.getGlowColor()) ? Float.parseFloat(drawableLabelItem.getGlowColor()) : 0);
        fontItem.setImage(drawableLabelItem.getOutlineColor());
        fontItem.setAnimation(drawableLabelItem.getGlowRadius());
        fontItem.setAlpha(NumberFormatUtils.isNotBlank(drawableLabelItem.getShadowOffsetY()) ? Float.parseFloat(drawableLabelItem.getShadowOffsetY()) : 0);
        fontItem.setVisible(NumberFormatUtils.isNotBlank(drawableLabelItem.getAlignX()) ? Boolean.parseBoolean(drawableLabelItem.getAlignX()) : false);
        fontItem.setFont(drawableLabelItem.getAlignY());
        fontItem.setColor(drawableLabelItem.getWrapText());
        applyLabelStyle(node, fontItem);
        applyCommonAttributes(drawableLabelItem, node, layoutWidget);
        return node;
    }

    /**
     * Writes the carried style onto the label, mostly only for fields that are set: a blank
     * string, a zero offset or a bold of zero or less leaves the label's current value. Wrap and
     * font scale are always written, so the builders' defaults reset wrap to false and the scale
     * to the carrier's offsetX and offsetY.
     */
    public static void applyLabelStyle(FntLabel fntLabel, ItemDefine.Item parser) {

        if (NumberFormatUtils.isNotBlank(parser.getName())) {
            // Colors here go straight to UiUtils.parseColor, so the named words that this class's
            // parseColor recognises are not looked up first.
            fntLabel.setColor(UiUtils.parseColor(parser.getName()));
        }

        // A stroke needs both a color and a width above zero; a color with a width of 0 or less
        // draws no stroke.
        if (NumberFormatUtils.isNotBlank(parser.getTitle()) && parser.getWidth() > 0) {
            fntLabel.setStroke(UiUtils.parseColor(parser.getTitle()), parser.getWidth());
        }

        if (NumberFormatUtils.isNotBlank(parser.getImage())) {
            fntLabel.setShadowColor(UiUtils.parseColor(parser.getImage()));
        }

        if (NumberFormatUtils.isNotBlank(parser.getAnimation())) {
            fntLabel.setShadowOption(findShadowOption(parser.getAnimation()));
        }

        // The offsets are tested with != 0, so negative shadow offsets are applied and only
        // exactly 0 is skipped.
        if (parser.getHeight() != 0) {
            fntLabel.setShadowOffsetX(parser.getHeight());
        }

        if (parser.getRotation() != 0) {
            fntLabel.setShadowOffsetY(parser.getRotation());
        }

        // A bold amount of 0, the builders' default, or any negative amount leaves bold untouched.
        if (parser.getAlpha() > 0) {
            fntLabel.setBold(parser.getAlpha());
        }

        fntLabel.setWrap(parser.isVisible());

        // Keep the label's current alignment for any value not given
        int labelAlign = fntLabel.getLabelAlign();
        int lineAlign = fntLabel.getLineAlign();

        // For example, a font field of "center" with a blank color field gives Align.center for
        // the label and keeps the line alignment as it was.
        if (NumberFormatUtils.isNotBlank(parser.getFont())) {
            labelAlign = parseAlignment(parser.getFont());
        }

        if (NumberFormatUtils.isNotBlank(parser.getColor())) {
            lineAlign = parseAlignment(parser.getColor());
        }

        fntLabel.setAlignment(labelAlign,lineAlign);

        // Scale is set last, after alignment; every builder in this class defaults both axes to 1.
        fntLabel.setFontScale(parser.getOffsetX(), parser.getOffsetY());

    }


    /**
     * Matches the enum by exact, case-sensitive toString. Unknown text returns null, which
     * applyLabelStyle passes straight to setShadowOption.
     */
    public static FntLabel.ShadowOption findShadowOption(String value) {
        for (FntLabel.ShadowOption option : FntLabel.ShadowOption.values()) {
            if (option.toString().equals(value)) {
                return option;
            }
        }
        return null;
    }

    /**
     * Builds a ScaledText actor from a ParticlePoolManager.ParticleDef made of the particle name
     * and a scale.
     */
    public static ScaledText createScaledText(EntryBase entry, Actor layoutWidget) {
        EntryParticle particleItem = (EntryParticle) entry;

        String particleName = particleItem.getParticleName();
        String scaleStr = particleItem.getScale();
        float scale = 1f;
        // This check tests only for null and the empty string, not isNotBlank, so a value of
        // spaces alone reaches Float.parseFloat and throws NumberFormatException.
        if (scaleStr != null && !"".equals(scaleStr)) {
            scale = Float.parseFloat(scaleStr);
        }
        ScaledText node = new ScaledText(new ParticlePoolManager.ParticleDef(particleName, scale));
        applyCommonAttributes(particleItem, node, layoutWidget);
        return node;
    }

    /**
     * Gets a frame animation by name from the AnimationManager singleton. Looping stays on when
     * getLoop is blank and turns off for any text other than "true".
     */
    public static FrameAnimation createAnimation(EntryBase entry, Actor layoutWidget) {
        EntryAnimation animationItem = (EntryAnimation) entry;
        String animationName = animationItem.getAnimationName();
        String loopStr = animationItem.getLoop();
        boolean loop = true;
        if (NumberFormatUtils.isNotBlank(loopStr)) {
            loop = Boolean.parseBoolean(loopStr);
        }

        FrameAnimation node = AnimationManager.getInstance().createAnimator(animationName, loop);
        applyCommonAttributes(animationItem, node, layoutWidget);
        return node;
    }

    /**
     * Builds a SpineActor. getAnimationName supplies the constructor's name, getCurrAnimation the
     * animation played and getJsonScale the actor's scale. Loop defaults to true, scale to 1 and
     * both flips to false.
     */
    public static SpineActor createParticleActor(EntryBase entry, Actor layoutWidget) {
        EntrySpineAnimation particleActorItem = (EntrySpineAnimation) entry;
        String skinName = particleActorItem.getSkinName();
        String atlasName = particleActorItem.getAnimationName();
        String jsonName = particleActorItem.getCurrAnimation();
        String loopStr = particleActorItem.getLoop();
        String scaleStr = particleActorItem.getJsonScale();
        String flipX = particleActorItem.getFlipX();
        String flipY = particleActorItem.getFlipY();
        boolean loop = true;
        if (NumberFormatUtils.isNotBlank(loopStr)) {
            loop = Boolean.parseBoolean(loopStr);
        }
        float scale = 1f;
        if (NumberFormatUtils.isNotBlank(scaleStr)) {
            scale = Float.parseFloat(scaleStr);
        }
        boolean flipXBoolean = false;
        if (NumberFormatUtils.isNotBlank(flipX)) {
            flipXBoolean = Boolean.parseBoolean(flipX);
        }
        boolean flipYBoolean = false;
        if (NumberFormatUtils.isNotBlank(flipY)) {
            flipYBoolean = Boolean.parseBoolean(flipY);
        }

        // The constructor receives a fixed 1f and the entry's scale is applied through setScale
        // instead. applyCommonAttributes replaces that scale if the entry's getScale field is set.
        SpineActor node = new SpineActor(atlasName, 1f);
        node.setScale(scale);
        node.setFlip(flipXBoolean, flipYBoolean);
        node.playAnimation(jsonName, loop);
        // The skin is changed only for a name other than "default", and only after the animation
        // has started playing.
        if (NumberFormatUtils.isNotBlank(skinName) && !"default".equals(skinName)) {
            node.setSkin(skinName);
        }
        applyCommonAttributes(particleActorItem, node, layoutWidget);
        return node;
    }

    /**
     * Maps lowercase names, matched exactly and case-sensitively, to libGDX's shared Color
     * constants. Anything else, including "Red", is handed to UiUtils.parseColor.
     */
    public static Color parseColor(String color) {
        if ("black".equals(color)) {
            return Color.BLACK;
        } else if ("blue".equals(color)) {
            return Color.BLUE;
        } else if ("clear".equals(color)) {
            return Color.CLEAR;
        } else if ("cyan".equals(color)) {
            return Color.CYAN;
        } else if ("dark_gray".equals(color)) {
            return Color.DARK_GRAY;
        } else if ("gray".equals(color)) {
            return Color.GRAY;
        } else if ("green".equals(color)) {
            return Color.GREEN;
        } else if ("light_gray".equals(color)) {
            return Color.LIGHT_GRAY;
        } else if ("magenta".equals(color)) {
            return Color.MAGENTA;
        } else if ("maroon".equals(color)) {
            return Color.MAROON;
        } else if ("navy".equals(color)) {
            return Color.NAVY;
        } else if ("orange".equals(color)) {
            return Color.ORANGE;
        } else if ("pink".equals(color)) {
            return Color.PINK;
        } else if ("purple".equals(color)) {
            return Color.PURPLE;
        } else if ("red".equals(color)) {
            return Color.RED;
        } else if ("teal".equals(color)) {
            return Color.TEAL;
        } else if ("white".equals(color)) {
            return Color.WHITE;
        } else if ("yellow".equals(color)) {
            return Color.YELLOW;
        } else {
            Color newColor = UiUtils.parseColor(color);
            return newColor;
        }
    }

    /**
     * Matching is exact and case-sensitive, and every other value, including "enabled" and
     * "Disabled", gives Touchable.enabled.
     */
    public static Touchable parseTouchable(String color) {
        if ("disabled".equals(color)) {
            return Touchable.disabled;
        } else if ("childrenOnly".equals(color)) {
            return Touchable.childrenOnly;
        } else {
            return Touchable.enabled;
        }
    }

    /**
     * An unknown word, and "bottomLeft" itself, gives Align.bottomLeft. A null argument makes the
     * String switch throw NullPointerException; every caller in this class tests the value with
     * isNotBlank first.
     */
    public static int parseAlignment(String align) {
        int alignment = Align.bottomLeft;
        switch (align) {
            case "center":
                alignment = Align.center;
                break;
            case "top":
                alignment = Align.top;
                break;
            case "bottom":
                alignment = Align.bottom;
                break;
            case "left":
                alignment = Align.left;
                break;
            case "right":
                alignment = Align.right;
                break;
            case "topLeft":
                alignment = Align.topLeft;
                break;
            case "topRight":
                alignment = Align.topRight;
                break;
            case "bottomLeft":
                alignment = Align.bottomLeft;
                break;
            case "bottomRight":
                alignment = Align.bottomRight;
                break;
        }
        return alignment;
    }
}
