/*
 * Splits an amount into ten equal parts of amount/10 plus one 1 per unit of remainder, so the
 * parts sum to the amount: 47 gives ten 4s and seven 1s. Zero or negative amounts give an empty
 * list.
 */
package com.fenvabex.utils;

import java.util.ArrayList;
import java.util.List;

public class NumberSplitter {
    public static List<Integer> splitAmount(int amount) {
        int twentQuot = amount / 10;
        int fiveRemainder = amount % 10;
        List<Integer> list = new ArrayList<Integer>();
        if (twentQuot > 0) {
            for (int i = 0; i < 10; i++) {
                list.add(twentQuot);
            }
        }
        if (fiveRemainder > 0) {
            for (int i = 0; i < fiveRemainder; i++) {
                list.add(1);
            }
        }
        return list;
    }
}
