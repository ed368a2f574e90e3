/*
 * Same dog behaviour, built from the MyDog2 layout instead of MyDog.
 */
package com.fenvabex.dog;

import com.fenvabex.common.utils.UiLayoutCopier;

public class DogActor2 extends DogActor{

    @Override
    protected void applyName() {
        UiLayoutCopier.copyLayoutByType(this, "MyDog2");
    }
}
