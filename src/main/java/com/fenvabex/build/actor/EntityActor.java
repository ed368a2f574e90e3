/*
 * Wraps one entity description in a scene2d group that draws it. The constructor turns the
 * entity's type string into a UIType, builds one child actor for that type from the entity's
 * texture name, sizes this group to the child and scales it around its centre by the entity's
 * scale. flip mirrors the visual as each type allows and tracks the state in one flag, and
 * instances sort by z-index within their parent.
 */
package com.fenvabex.build.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.fenvabex.build.entity.EntityElement;
import com.fenvabex.build.entity.EntityInfo;
import com.fenvabex.build.entity.UIType;
import com.fenvabex.common.scene2d.ui.actors.BaseActor;
import com.fenvabex.common.scene2d.ui.actors.SpineActor;
import com.fenvabex.common.uiediter.UIFactory;
import com.fenvabex.common.utils.UiUtils;
import com.fenvabex.utils.OutlineShader;

public class EntityActor extends BaseActor implements Comparable {

    protected EntityInfo info;
    private ShaderProgram shader;
    private int layer;

    protected Actor actor;
    protected UIType type;

    protected  boolean flipped;
    private TextureRegion region;
    protected boolean debugMode = false;

    private float defaultScale = 3f;

    public EntityActor(EntityInfo info){
        this.info = info;
        // The type must be resolved before setupActor, which branches on it.
        this.type = parseType(info.getType());
        setupActor();
        this.shader = OutlineShader.getInstance().getShader();
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        setDebug(debugMode);
    }

    public EntityActor(EntityElement info){
        this(info.getInfo());

        // Set after the delegated constructor has already built the child, so setupActor cannot
        // use the sort order; it is only read back through getLayer.
        this.layer = info.getSortOrder();
    }

    protected void setupActor(){
        // For Image, a region is also taken from the same texture with the current flipped flag,
        // which is still false during construction.
        if(type == UIType.Image){
            actor = createImageActor();
            setSize(actor.getWidth(), actor.getHeight());
            actor.setPosition(0,0);
            region = UiUtils.getFlippedRegion(info.getTexture(), flipped, false);
        }else if(type == UIType.Animation){
            actor = UIFactory.getActor(info.getTexture());
            setSize(actor.getWidth(), actor.getHeight());
            actor.setPosition(0,0);
        }else{
            // Particle and SpineAnimation load the named layout as a Group and keep only its first
            // child, while this actor takes the group's size; an empty group makes get(0) throw,
            // and addActor below moves the child out of the loaded group.
            Group group = UIFactory.getActor(info.getTexture(), Group.class);
            actor = group.getChildren().get(0);
            setSize(group.getWidth(), group.getHeight());
        }

        addActor(actor);

        // The centre origin is computed from the size just set, so it must follow setSize; scaling
        // then works around the entity's middle.
        setOrigin(Align.center);
        setScale(info.getScale());
    }

    private UIType parseType(String type){
        // Unknown strings fall through to Image; a null string throws NullPointerException, as any
        // switch on String does.
        switch (type){
            case "Particle" :
                return UIType.Particle;
            case "Animation" :
                return UIType.Animation;
            case "Spine" :
                return UIType.SpineAnimation;
            case "Image" :
            default:
                return UIType.Image;
        }
    }

    private Actor createImageActor(){
        return UiUtils.getImage(info.getTexture());
    }

    public void flip(){
        // Animation and Particle have no case here, so for them only the flag below changes.
        switch (type){
            case Image: {
                // TextureRegion.flip toggles the current state
                region.flip(true, false);
                ((Image) actor).setDrawable(new TextureRegionDrawable(region));
                break;
            }
            case SpineAnimation:

                ((SpineActor)actor).setFlip(! flipped, false);

                break;
        }

        // Toggled after the switch so the Spine branch can still read the old value.
        flipped = !flipped;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public boolean isScalable(){
        return type != UIType.Animation && type != UIType.Particle;
    }

    public void fitToSize(float dstWidth, float dstHeight){
        float srcWidth = getWidth();
        float srcHeight = getHeight();

        // Scaling.fit keeps the aspect ratio: a 200x100 entity fitted to 100x100 becomes 100x50,
        // so the scale is 100 / 200 = 0.5 on both axes.
        Vector2 size = Scaling.fit.apply(srcWidth, srcHeight, dstWidth, dstHeight);
        setScale(size.x/srcWidth);
    }

    public EntityInfo getInfo(){
        return info;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * sort order taken from the element this actor was built from
     */
    public int getLayer(){
        return layer;
    }

    public int compareLayer(EntityActor info){

        // Orders by position among the parent's children, not by the layer field; negative when
        // this actor sits before the other.
        return this.getZIndex() - info.getZIndex();

    }

    @Override
    public int compareTo(Object o) {
        // Casts without checking, so any other argument type throws ClassCastException.
        return compareLayer((EntityActor) o);
    }
}
