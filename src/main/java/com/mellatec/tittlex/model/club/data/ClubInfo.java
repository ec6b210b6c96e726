/*
 * Groups Club entries into seven fixed buckets, each a list: driver, wood, three iron ranges,
 * wedge and putter. A new instance starts with all seven lists empty, and setters can swap any
 * list out whole.
 */
package com.mellatec.tittlex.model.club.data;

import java.util.ArrayList;
import java.util.List;

public class ClubInfo {
    /**
     * Each list starts as an empty ArrayList, so a getter returns null only after its setter was
     * passed null. Getters hand back the live list, so adding to it changes this object. Setters
     * store the caller's list reference as given, so later changes to that list show up here too.
     */
    private List<Club> driver = new ArrayList<>();
    private List<Club> wood = new ArrayList<>();
    private List<Club> iron_long = new ArrayList<>();
    private List<Club> iron_middle = new ArrayList<>();
    private List<Club> iron_short = new ArrayList<>();
    private List<Club> wedge = new ArrayList<>();
    private List<Club> putter = new ArrayList<>();

    public List<Club> getDriver() {
        return driver;
    }

    public List<Club> getIron_long() {
        return iron_long;
    }

    public List<Club> getIron_middle() {
        return iron_middle;
    }

    public List<Club> getIron_short() {
        return iron_short;
    }

    public List<Club> getPutter() {
        return putter;
    }

    public List<Club> getWedge() {
        return wedge;
    }

    public List<Club> getWood() {
        return wood;
    }

    public void setDriver(List<Club> driver) {
        this.driver = driver;
    }

    public void setIron_long(List<Club> iron_long) {
        this.iron_long = iron_long;
    }

    public void setIron_middle(List<Club> iron_middle) {
        this.iron_middle = iron_middle;
    }

    public void setIron_short(List<Club> iron_short) {
        this.iron_short = iron_short;
    }

    public void setPutter(List<Club> putter) {
        this.putter = putter;
    }

    public void setWedge(List<Club> wedge) {
        this.wedge = wedge;
    }

    public void setWood(List<Club> wood) {
        this.wood = wood;
    }
}
