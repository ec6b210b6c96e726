/*
 * Mutable holder for one int, NO, and two doubles, GAP and REA, with unchecked getters and
 * setters; fields never set read as zero.
 */
package com.mellatec.tittlex.intro.data;

public class HS {
    private int NO;
    private double GAP;
    private double REA;

    public double getGAP() {
        return GAP;
    }

    public int getNO() {
        return NO;
    }

    public double getREA() {
        return REA;
    }

    public void setGAP(double gap) {
        this.GAP = gap;
    }

    public void setNO(int number) {
        this.NO = number;
    }

    public void setREA(double reaction) {
        this.REA = reaction;
    }
}
