/*
 * Two frozen variants, each pairing a one-letter code with an image path.
 */
package com.fenvabex.match3.core.enums;

public enum DropableFrozenType {
    frozen("g","element/dFrozen"),frozen2("h","element/dFrozen2");
    public String code;
    public String imageName;

    DropableFrozenType(String code,String imageName) {
        this.code=code;
        this.imageName=imageName;
    }
}
