/*
 * Level pass conditions, each with a type key and a description text; four of the five
 * descriptions contain a # character.
 */
package com.fenvabex.match3.core.enums;

public enum PassConditionType {
    collectElements("element","Feed # chickens"),takeHome("home","Take chick to home"),
    findMaps("map","Find # fruits"),findGolds("gold","Collect # Pears"),bringDown("goal","Bring down # Pearls");
    public String type;
    public String description;

    PassConditionType(String type, String description) {
        this.type = type;
        this.description = description;
    }
    /**
     * Unlike the other code lookups, this one falls back to collectElements rather than null for
     * an unknown or null type, so "star" yields collectElements.
     */
    public static PassConditionType getType(String type){
        for (PassConditionType item:PassConditionType.values()){
            if(item.type.equals(type))return item;
        }
        return PassConditionType.collectElements;
    }
}
