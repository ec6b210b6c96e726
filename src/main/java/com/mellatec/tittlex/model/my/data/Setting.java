/*
 * User settings with built-in defaults: a unit string, an integer GPS flag and a nested
 * SettingCourse. A new instance is fully populated with no nulls.
 */
package com.mellatec.tittlex.model.my.data;

public class Setting {
    private String calc_unit = "YARD";
    /**
     * is_gps is an int, not a boolean, and defaults to 0. Nothing here limits it to 0 or 1.
     */
    private int is_gps = 0;
    /**
     * Created eagerly, so getSetting_course is non-null unless setSetting_course(null) was called.
     */
    private SettingCourse setting_course = new SettingCourse();

    public String getCalc_unit() {
        return calc_unit;
    }

    public int getIs_gps() {
        return is_gps;
    }

    public SettingCourse getSetting_course() {
        return setting_course;
    }

    public void setCalc_unit(String calc_unit) {
        this.calc_unit = calc_unit;
    }

    public void setIs_gps(int is_gps) {
        this.is_gps = is_gps;
    }

    public void setSetting_course(SettingCourse setting_course) {
        this.setting_course = setting_course;
    }
}
