/*
 * Parses an actions XML document into ActionDefine trees: every direct child of the root element
 * becomes one top-level define at level 0. Each element's attributes, including type and id, are
 * copied as string props. Only sequence, parallel, repeat and forever elements have their child
 * elements parsed recursively, one level deeper and linked to their parent.
 */
package com.fenvabex.common.uiediter;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.fenvabex.common.uiediter.entry.ActionDefine;
import com.fenvabex.common.utils.FileUtils;
import com.fenvabex.common.utils.NumberFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类用于解析actions的xml数据，转换为ActionDefine对象，此类不会检测解析的
 * 具体属性是否真正可以赋值，不检测属性的具体数据类型
 */
public class ActionXmlParser {

    /**
     * 根据路径去读取文件返回解析的ActionDefine
     */
    public static List<ActionDefine> parseFile(String filePath){
        return parseXml(FileUtils.readInternalString(filePath));
    }

    /**
     * 根据Action包装的xml文件内容生成ActionDefine对象
     */
    public static List<ActionDefine> parseXml(String xml){
        XmlReader xmlReader = new XmlReader();
        // The root element itself is only a container; its own attributes are not read.
        XmlReader.Element ele = xmlReader.parse(xml);
        return parseElements(ele);
    }

    private static List<ActionDefine> parseElements(XmlReader.Element ele) {
        List<ActionDefine> list = new ArrayList<ActionDefine>();
        int childCount = ele.getChildCount();
        for(int i = 0; i < childCount; i++){
            XmlReader.Element ele2 = ele.getChild(i);
            list.add(parseElement(ele2, 0));
        }
        return list;
    }

    private static ActionDefine parseElement(XmlReader.Element ele, int level) {
        ActionDefine actionDefine = new ActionDefine();
        actionDefine.setIndex(level);
        // XmlReader's getAttribute without a default throws when the type attribute is missing; an
        // unknown code yields a null type.
        ActionDefine.ActionType actionType = toActionType(ele.getAttribute("type"));
        String actionId = ele.getAttribute("id", null);
        // Blank ids are left unset rather than stored as an empty id.
        if(NumberFormatUtils.isNotBlank(actionId))
            actionDefine.setActionId(actionId);
        actionDefine.setActionType(actionType);

        ObjectMap<String,String> attrs = ele.getAttributes();
        for(String key : attrs.keys()){
            String value = attrs.get(key);
            actionDefine.getProps().put(key, value);
        }

        // Child elements of any other type are skipped, so they never reach the built action.
        if(actionType == ActionDefine.ActionType.sequence
                || actionType == ActionDefine.ActionType.parallel
                || actionType == ActionDefine.ActionType.repeat
                || actionType == ActionDefine.ActionType.forever){
            int childCount = ele.getChildCount();
            for(int i = 0; i < childCount; i++){
                XmlReader.Element ele2 = ele.getChild(i);
                ActionDefine subActDefine = parseElement(ele2, level + 1);
                actionDefine.addAction(subActDefine);
                subActDefine.setParent(actionDefine);
            }
        }
        return actionDefine;
    }

    private static ActionDefine.ActionType toActionType(String str) {
        for(ActionDefine.ActionType t : ActionDefine.ActionType.values()){
            // Codes are compared exactly and case sensitively, e.g. type="moveTo" matches only the
            // constant whose code is "moveTo".
            if(t.code.equals(str))
                return t;
        }
        return null;
    }

}
