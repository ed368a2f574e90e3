/*
 * Checks how NumberSplitter.splitAmount breaks an amount into a list of parts.
 */
package com.fenvabex.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class NumberSplitterTest {

	@Test
	public void splitsIntoTenPartsPlusOnesThatSumToTheAmount() {
		// 37 is expected as ten 3s, totalling 30, plus seven 1s for the remaining 7.
		assertEquals(Arrays.asList(3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1),
				NumberSplitter.splitAmount(37));
		assertEquals(Arrays.asList(1, 1, 1, 1), NumberSplitter.splitAmount(4));
		assertEquals(Collections.emptyList(), NumberSplitter.splitAmount(0));
	}
}
