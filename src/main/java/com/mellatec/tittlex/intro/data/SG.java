/*
 * Holds fifteen ClubType references, one per club slot (DR, GW, I4 to I9, LW, PT, PW, SW, W3, W5
 * and W7), as a plain mutable bean. Each slot has its own getter and setter. A setter stores the
 * reference it is given and the getter returns that same reference, with no checks and no link
 * between slots. Any subset of slots may therefore be filled, and each slot reads back exactly
 * what was last set.
 */
package com.mellatec.tittlex.intro.data;

/**
 * Tittle club set data (one ClubType per club slot)
 */

public class SG {
    /**
     * Every slot field is null until its setter runs, so a caller reading a slot that was never
     * assigned gets null and must handle it.
     */
    private ClubType DR;
    private ClubType GW;
    private ClubType I4;
    private ClubType I5;
    private ClubType I6;
    private ClubType I7;
    private ClubType I8;
    private ClubType I9;
    private ClubType LW;
    private ClubType PT;
    private ClubType PW;
    private ClubType SW;
    private ClubType W3;
    private ClubType W5;
    private ClubType W7;

    public ClubType getDR() {
        return DR;
    }

    public ClubType getGW() {
        return GW;
    }

    public ClubType getI4() {
        return I4;
    }

    public ClubType getI5() {
        return I5;
    }

    public ClubType getI6() {
        return I6;
    }

    public ClubType getI7() {
        return I7;
    }

    public ClubType getI8() {
        return I8;
    }

    public ClubType getI9() {
        return I9;
    }

    public ClubType getLW() {
        return LW;
    }

    public ClubType getPT() {
        return PT;
    }

    public ClubType getPW() {
        return PW;
    }

    public ClubType getSW() {
        return SW;
    }

    public ClubType getW3() {
        return W3;
    }

    public ClubType getW5() {
        return W5;
    }

    public ClubType getW7() {
        return W7;
    }

    /**
     * Setters accept null as well, which puts a slot back into the same state as one that was
     * never set.
     */
    public void setDR(ClubType type) {
        DR = type;
    }

    public void setGW(ClubType type) {
        GW = type;
    }

    public void setI4(ClubType type) {
        I4 = type;
    }

    public void setI5(ClubType type) {
        I5 = type;
    }

    public void setI6(ClubType type) {
        I6 = type;
    }

    public void setI7(ClubType type) {
        I7 = type;
    }

    public void setI8(ClubType type) {
        I8 = type;
    }

    public void setI9(ClubType type) {
        I9 = type;
    }

    public void setLW(ClubType type) {
        LW = type;
    }

    public void setPT(ClubType type) {
        PT = type;
    }

    public void setPW(ClubType type) {
        PW = type;
    }

    public void setSW(ClubType type) {
        SW = type;
    }

    public void setW3(ClubType type) {
        W3 = type;
    }

    public void setW5(ClubType type) {
        W5 = type;
    }

    public void setW7(ClubType type) {
        W7 = type;
    }
}
