/*
 * Catalogues the board element kinds, each pairing a short code string with an image path;
 * getElementType maps a code string back to its constant.
 */
package com.fenvabex.match3.core.enums;

public enum ElementType {
    eleA("A","element/eleA"),eleB("B","element/eleB"),eleC("C","element/eleC"),
    eleD("D","element/eleD"),eleE("E","element/eleE"),eleF("F","element/eleF"),
    stepA("A2","element/eleStepA"),stepB("B2","element/eleStepB"),stepC("C2","element/eleStepC"),
    stepD("D2","element/eleStepD"),stepE("E2","element/eleStepE"),stepF("F2","element/eleStepF"),
    barrier("G","element/eleBarrier"),barrier2("G2","element/eleBarrier2"),barrier3("G3","element/eleBarrier3"),
    barrier4("G4","element/eleBarrier4"),barrier5("G5","element/eleBarrier5"),hardDropableBarrier("H","element/eleHardDropableBarrier"),
    dropableBarrier("I","element/eleDropableBarrier"),dropableBarrier2("I2","element/eleDropableBarrier2"),dropableBarrier3("I3","element/eleDropableBarrier3"),
    dropableBarrier4("I4","element/eleDropableBarrier4"),dropableBarrier5("I5","element/eleDropableBarrier5"),
    goal("J","element/eleGoal"),goldBarrier("N","element/eleGoldBarrier"),gold("O","element/eleGold"),
    /**
     * From generator onward, every type except key shares the blank image path.
     */
    generator("P","element/eleBlank"),clearBomb("R","element/eleBlank"),key("S","element/eleKey"),
    chick("T","element/eleBlank"),chickHome("U","element/eleBlank"),
    bigDoorIn("V","element/eleBlank"),bigDoorOut("V2","element/eleBlank"),
    dEle("Z0","element/eleBlank"),
    blank("#","element/eleBlank"),dropableBlank("^","element/eleBlank"),spaceHolder("*","element/eleBlank"),
    randomAll("@","element/eleBlank"),randomStep("@1","element/eleBlank"),randomUnionBarrier("@3","element/eleBlank"),
    randomMagicHorizontalConverterElement("@7","element/eleBlank"),randomMagicVerticalConverterElement("@8","element/eleBlank"),
    randomMagicCrossConverterElement("@9","element/eleBlank"),randomMagicGridConverterElement("@10","element/eleBlank"),
    randomMagicSameConverterElement("@11","element/eleBlank"),randomMagicHelperConverterElement("@12","element/eleBlank"),
    randomStepConverterElement("@13","element/eleBlank");

    public String code;
    public String imageName;
    /**
     * No two constants share a code, so a code identifies exactly one type.
     */
    ElementType(String code,String imageName) {
        this.code=code;
        this.imageName=imageName;
    }
    /**
     * Scans the constants in declaration order with an exact, case-sensitive equals; an unknown or
     * null code returns null, so "G2" gives barrier2 while "g2" gives null.
     */
    public static ElementType getElementType(String code){
        // values() returns a fresh copy of the array on each call, so every lookup costs one
        // allocation plus a scan over all the constants.
        for (ElementType elementType:ElementType.values()){
            if(elementType.code.equals(code))return elementType;
        }
        return null;
    }
}
