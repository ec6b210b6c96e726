/*
 * Mutable record with three integer values, a club id and a registration-date string, each behind
 * a plain getter and setter.
 */
package com.mellatec.tittlex.model.club.data;

public class MyClub {
    /**
     * calc_1 to calc_3 and club_id are primitives, so each reads 0 until set. reg_dt is kept as a
     * raw String and never parsed here.
     */
    private int calc_1;
    private int calc_2;
    private int calc_3;
    private int club_id;
    private String reg_dt;

    public int getCalc_1() {
        return calc_1;
    }

    public int getCalc_2() {
        return calc_2;
    }

    public int getCalc_3() {
        return calc_3;
    }

    public int getClub_id() {
        return club_id;
    }

    public String getReg_dt() {
        return reg_dt;
    }

    public void setCalc_1(int calc_1) {
        this.calc_1 = calc_1;
    }

    public void setCalc_2(int calc_2) {
        this.calc_2 = calc_2;
    }

    public void setCalc_3(int calc_3) {
        this.calc_3 = calc_3;
    }

    public void setClub_id(int club_id) {
        this.club_id = club_id;
    }

    public void setReg_dt(String reg_dt) {
        this.reg_dt = reg_dt;
    }
}
