/*
 * Kinds of entity visual; EntityActor parses type strings into these.
 */
package com.fenvabex.build.entity;

public enum UIType {
    Image,
    Particle,
    Animation,
    SpineAnimation
}
