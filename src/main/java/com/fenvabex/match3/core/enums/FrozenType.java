/*
 * Same codes as DropableFrozenType, but different image paths.
 */
package com.fenvabex.match3.core.enums;

public enum FrozenType {
    frozen("g","element/frozen"),frozen2("h","element/frozen2");
    public String code;
    public String imageName;

    FrozenType(String code,String imageName) {
        this.code=code;
        this.imageName=imageName;
    }
}
