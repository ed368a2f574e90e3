/*
 * Tiles that each pair with one basic element through matchType, running from tileA with eleA
 * through tileF with eleF; getTypeTileType resolves a code to its constant.
 */
package com.fenvabex.match3.core.enums;

public enum TypeTileType {
    tileA("tileA","element/tileA",ElementType.eleA),tileB("tileB","element/tileB",ElementType.eleB),tileC("tileC","element/tileC",ElementType.eleC),
    tileD("tileD","element/tileD",ElementType.eleD),tileE("tileE","element/tileE",ElementType.eleE),tileF("tileF","element/tileF",ElementType.eleF);
    public String code;
    public String imageName;
    public ElementType matchType;

    TypeTileType(String code,String imageName, ElementType matchType) {
        this.code=code;
        this.imageName=imageName;
        this.matchType=matchType;
    }
    /**
     * Exact, case-sensitive code match that returns null for an unknown or null code; for example
     * "tile1" gives null, because that code belongs to TileType.
     */
    public static TypeTileType getTypeTileType(String code){
        for (TypeTileType typeTileType:TypeTileType.values()){
            if(typeTileType.code.equals(code))return typeTileType;
        }
        return null;
    }
}
