/*
 * Creates a FrozenBarrier for the given FrozenType with no further setup.
 */
package com.fenvabex.match3.core.factory;

import com.fenvabex.match3.core.FrozenBarrier;
import com.fenvabex.match3.core.enums.FrozenType;

public class FrozenFactory {
	public static FrozenBarrier createFrozen(FrozenType frozenType) {
        return new FrozenBarrier(frozenType);
	}
}
