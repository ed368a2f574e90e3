/*
 * Holds one parsed action as a tree node: a type from ActionType, a props map read through the
 * typed getters, and child defines for the container types, with parent links and a nesting index.
 * copy() clones a whole subtree, so per-use params can be written into the copy's props without
 * touching the original.
 */
package com.fenvabex.common.uiediter.entry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One action of an action XML file: its type, its attributes as props, and for the container
 * types its child actions. ActionBuilder turns it into a scene2d Action.
 */
public class ActionDefine {
    public enum ActionType {
        /**
         * Each code equals its constant's name, so valueOf(code) and a search by code find the
         * same constant.
         */
        sequence("sequence"), parallel("parallel"), repeat("repeat"), forever("forever"), moveTo("moveTo"),
        moveBy("moveBy"), scaleBy("scaleBy"), scaleTo("scaleTo"), rotateTo("rotateTo"), rotateBy("rotateBy"),
        alpha("alpha"), delay("delay"), visible("visible"), removeActor("removeActor"),
        bezinerMoveBy("bezinerMoveBy"), bezinerMoveTo("bezinerMoveTo"), parabolaMoveTo("parabolaMoveTo"),
        runnable("runnable");
        /**
         * The value of the type attribute.
         */
        public String code;

        private ActionType(String code) {
            this.code = code;
        }
    }

    private String actionId;
    private ActionType actionType;
    /**
     * Nesting depth: 0 for a top-level action.
     */
    private int index;
    private ActionDefine parent;
    /**
     * getActions() hands out this live list, so adding through it or through addAction() both
     * change the tree.
     */
    private List<ActionDefine> actions = new ArrayList<ActionDefine>();
    /**
     * XML attributes as strings; values given to ActionFactory.createWithParams may be any object.
     */
    private Map<String, Object> props = new HashMap<String, Object>();

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setParent(ActionDefine parent) {
        this.parent = parent;
    }

    public List<ActionDefine> getActions() {
        return actions;
    }

    public void addAction(ActionDefine action) {
        actions.add(action);
    }

    public Map<String, Object> getProps() {
        return props;
    }

    public Object getProp(String key) {
        return props.get(key);
    }

    public void setProp(String key, Object value) {
        props.put(key, value);
    }

    public String getStringProp(String key) {
        Object value = props.get(key);
        return value != null ? value.toString() : null;
    }

    /**
     * A missing prop gives 0. Strings and numbers are both accepted.
     */
    public float getFloatProp(String key) {
        Object value = props.get(key);
        // Any value goes through toString(), so 2, 2.5f and "2.5" all work; non-numeric text
        // throws NumberFormatException.
        return value != null ? Float.parseFloat(value.toString()) : 0;
    }

    public int getIntProp(String key) {
        Object value = props.get(key);
        // Integer.parseInt rejects "1.5" and "1.0", so int props must be whole-number text or
        // integer values.
        return value != null ? Integer.parseInt(value.toString()) : 0;
    }

    public boolean getBooleanProp(String key) {
        // Only "true", in any letter case, gives true; a missing prop gives false.
        return Boolean.parseBoolean(getStringProp(key));
    }

    /**
     * Deep copy: the props and the child actions are copied too, so params applied to the copy
     * leave this define unchanged.
     */
    public ActionDefine copy() {
        ActionDefine copy = new ActionDefine();
        copy.actionId = actionId;
        copy.actionType = actionType;
        copy.index = index;
        // The top copy keeps the original's parent; only the copied children point at the new
        // copy.
        copy.parent = parent;
        // A new map holding the same values, so replacing a key leaves the original alone while
        // the value objects themselves are shared.
        copy.props.putAll(props);
        for (ActionDefine action : actions) {
            ActionDefine child = action.copy();
            child.parent = copy;
            copy.actions.add(child);
        }
        return copy;
    }
}
