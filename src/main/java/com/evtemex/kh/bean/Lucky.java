/*
 * One prize entry in the lottery list: its rank, product name, winning rate and a comment text,
 * with getters and setters.
 */
package com.evtemex.kh.bean;

import com.evtemex.kh.base.BaseBean;

public class Lucky extends BaseBean{
    private int rank;
    private String PRODUCT_NAME;
    /**
     * Stored as a float, so a rate such as 0.1 is held only approximately; compare it with a
     * tolerance rather than ==.
     */
    private float WINNING_RATE;
    private String commemt;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getPRODUCT_NAME() {
        return PRODUCT_NAME;
    }

    public void setPRODUCT_NAME(String PRODUCT_NAME) {
        this.PRODUCT_NAME = PRODUCT_NAME;
    }

    public float getWINNING_RATE() {
        return WINNING_RATE;
    }

    public void setWINNING_RATE(float WINNING_RATE) {
        this.WINNING_RATE = WINNING_RATE;
    }

    public String getCommemt() {
        return commemt;
    }

    public void setCommemt(String commemt) {
        this.commemt = commemt;
    }
}
