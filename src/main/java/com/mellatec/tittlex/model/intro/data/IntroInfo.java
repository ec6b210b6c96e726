/*
 * Pairs an AppInfo with a ClubInfo. Both are null until set, so ClubInfo's empty-list defaults
 * only help once an instance has been assigned.
 */
package com.mellatec.tittlex.model.intro.data;

import com.mellatec.tittlex.model.club.data.ClubInfo;

public class IntroInfo {
    private AppInfo app_info;
    private ClubInfo club_info;

    public AppInfo getApp_info() {
        return app_info;
    }

    public ClubInfo getClub_info() {
        return club_info;
    }

    public void setApp_info(AppInfo app_info) {
        this.app_info = app_info;
    }

    public void setClub_info(ClubInfo club_info) {
        this.club_info = club_info;
    }
}
