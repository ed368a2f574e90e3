/*
 * Floor tile kinds with a code, an image and a needExplodeTimes count: 2 for tile2 and 1 for tile1
 * and tileGen.
 */
package com.fenvabex.match3.core.enums;

public enum TileType {
    tile1("tile1","element/tile1",1),tile2("tile2","element/tile2",2),tileGen("tileGen","element/genTile",1);
    public String code;
    public String imageName;
    public int needExplodeTimes;

    TileType(String code,String imageName, int needExplodeTimes) {
        this.code=code;
        this.imageName=imageName;
        this.needExplodeTimes=needExplodeTimes;
    }
}
