/*
 * A single lock kind that pairs the code "m" with an image path.
 */
package com.fenvabex.match3.core.enums;

public enum LockType {
    lock("m","element/lock");
    public String code;
    public String imageName;

    LockType(String code,String imageName) {
        this.code=code;
        this.imageName=imageName;
    }
}
