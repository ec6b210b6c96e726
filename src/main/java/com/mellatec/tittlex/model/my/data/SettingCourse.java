/*
 * Course-view preferences kept as four strings, each with a non-null default. The setters accept
 * any string without checking it against those defaults.
 */
package com.mellatec.tittlex.model.my.data;

public class SettingCourse {
    private String teebox = "CHAMPION";
    private String green = "LEFT";
    private String pin_loc = "MIDDLE";
    /**
     * dist_unit defaults to "YARD", separately from Setting.calc_unit. Changing one never updates
     * the other, so the two can disagree.
     */
    private String dist_unit = "YARD";

    public String getDist_unit() {
        return dist_unit;
    }

    public String getGreen() {
        return green;
    }

    public String getPin_loc() {
        return pin_loc;
    }

    public String getTeebox() {
        return teebox;
    }

    public void setDist_unit(String dist_unit) {
        this.dist_unit = dist_unit;
    }

    public void setGreen(String green) {
        this.green = green;
    }

    public void setPin_loc(String pin_loc) {
        this.pin_loc = pin_loc;
    }

    public void setTeebox(String teebox) {
        this.teebox = teebox;
    }
}
