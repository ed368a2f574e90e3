/*
 * Creates a LockBarrier for the given LockType, nothing more.
 */
package com.fenvabex.match3.core.factory;

import com.fenvabex.match3.core.LockBarrier;
import com.fenvabex.match3.core.enums.LockType;

public class LockFactory {
	public static LockBarrier createLock(LockType lockType) {
        return new LockBarrier(lockType);
	}
}
