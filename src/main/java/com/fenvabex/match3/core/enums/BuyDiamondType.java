/*
 * Describes the diamond offers for sale: each constant carries a product id, an image path, a
 * diamond count, an original and a current price, and popular and best flags.
 */
package com.fenvabex.match3.core.enums;

public enum BuyDiamondType {
    diamonds1("dc_diamonds1", "common/diamonds1", 100, 0.99f, false, false),
    diamonds2("dc_diamonds2", "common/diamonds2", 550, 4.99f, false, false),
    diamonds3("dc_diamonds3", "common/diamonds3", 1200, 9.99f, true, false),
    diamonds4("dc_diamonds4", "common/diamonds4", 2600, 19.99f, false, false),
    diamonds5("dc_diamonds5", "common/diamonds5", 10000, 49.99f, false, false),
    diamonds6("dc_diamonds6", "common/diamonds6", 25000, 99.99f, false, true),
    weekly("dc_weekly", "common/diamonds1", 700, 7.99f, 3.99f, false, false), month("dc_monthly", "common/diamonds1", 3000, 19.99f, 9.99f, false, false),
    year("dc_yearly", "common/diamonds1", 36500, 99.99f, 49.99f, false, false), passLevel("dc_passlevel", "common/diamonds1", 100, 0.99f, false, false),
    bankDiamonds("dc_bank_diamonds", "interface/bankDiamonds", 500, 4.99f, 2.99f, false, false),
    beginnerPack("dc_beginner_pack", "common/diamonds1", 200, 0.99f, false, false);
    public String produceId;
    public String imageName;
    public float origPrice;
    public int count;
    public float price;
    public boolean popular;
    public boolean best;

    /**
     * The argument order is count, then origPrice, then price. The four constants that use this
     * form are weekly, month, year and bankDiamonds, and in each one origPrice is above price, for
     * example weekly goes from 7.99 down to 3.99.
     */
    BuyDiamondType(String produceId, String imageName, int count, float origPrice, float price, boolean popular, boolean best) {
        this.produceId = produceId;
        this.imageName = imageName;
        this.origPrice = origPrice;
        this.count = count;
        this.price = price;
        this.popular = popular;
        this.best = best;
    }

    /**
     * The form for offers without a discount passes the single price as both origPrice and price,
     * so diamonds1 ends up with 0.99 for both.
     */
    BuyDiamondType(String produceId, String imageName, int count, float price, boolean popular, boolean best) {
        this(produceId,imageName,count,price,price,popular,best);
    }
}
