/*
 * Same dog behaviour, built from the MyDog3 layout instead of MyDog.
 */
package com.fenvabex.dog;

import com.fenvabex.common.utils.UiLayoutCopier;

public class DogActor3 extends DogActor {

    @Override
    protected void applyName() {
        UiLayoutCopier.copyLayoutByType(this, "MyDog3");
    }
}
