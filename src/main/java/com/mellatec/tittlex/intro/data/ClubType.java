/*
 * Holds three separate lists of HS records behind plain getters and setters; each setter stores
 * the passed list reference itself, and each getter returns null until its setter runs.
 */
package com.mellatec.tittlex.intro.data;

import java.util.ArrayList;

public class ClubType {
    private ArrayList<HS> BS;

    private ArrayList<HS> DS;

    private ArrayList<HS> HS;

    public ArrayList<HS> getBS() {
        return BS;
    }

    public ArrayList<HS> getDS() {
        return DS;
    }

    public ArrayList<HS> getHS() {
        return HS;
    }

    public void setBS(ArrayList<HS> beforeSamples) {
        this.BS = beforeSamples;
    }

    public void setDS(ArrayList<HS> duringSamples) {
        this.DS = duringSamples;
    }

    public void setHS(ArrayList<HS> holdSamples) {
        this.HS = holdSamples;
    }
}
