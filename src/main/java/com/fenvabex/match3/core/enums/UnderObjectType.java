/*
 * Six under-object kinds, map1 to map6, each with an image path of the same name;
 * getUnderObjectType resolves a code.
 */
package com.fenvabex.match3.core.enums;

public enum UnderObjectType {
    map1("map1","element/map1"),map2("map2","element/map2"),map3("map3","element/map3"),
    map4("map4","element/map4"),map5("map5","element/map5"),map6("map6","element/map6");
    public String code;
    public String imageName;

    UnderObjectType(String code,String imageName) {
        this.code=code;
        this.imageName=imageName;
    }
    /**
     * Returns null when no code matches, including for a null argument or "map7".
     */
    public static UnderObjectType getUnderObjectType(String code){
        for (UnderObjectType underObjectType:UnderObjectType.values()){
            if(underObjectType.code.equals(code))return underObjectType;
        }
        return null;
    }
}
