/*
 * Holds three daily counts with no setters, so values arrive only through deserialization or code
 * in this package.
 */
package com.alvatro.business.bean;

/**
 * Today's fan figures from /fans/fansActual: added, lost and the total.
 */
public class FansActualBean {

    int add;
    int loss;
    int total;

    public int getAdd() {
        return add;
    }

    public int getLoss() {
        return loss;
    }

    public int getTotal() {
        return total;
    }
}
