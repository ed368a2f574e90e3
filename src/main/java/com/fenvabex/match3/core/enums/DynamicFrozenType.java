/*
 * Three frozen variants with one-letter codes; the first two reuse DropableFrozenType's images
 * under different codes.
 */
package com.fenvabex.match3.core.enums;

public enum DynamicFrozenType {
    frozen("j","element/dFrozen"),frozen2("k","element/dFrozen2"),frozen3("l","element/dFrozen3");
    public String code;
    public String imageName;

    DynamicFrozenType(String code,String imageName) {
        this.code=code;
        this.imageName=imageName;
    }
}
