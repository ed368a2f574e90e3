/*
 * Wraps a DynamicFrozenType in a new Frozen instance, with no other logic.
 */
package com.fenvabex.match3.core.factory;

import com.fenvabex.match3.core.Frozen;
import com.fenvabex.match3.core.enums.DynamicFrozenType;

public class DynamicFrozenFactory {
	public static Frozen createDynamicFrozen(DynamicFrozenType DynamicFrozenType) {
        return new Frozen(DynamicFrozenType);
	}
}
