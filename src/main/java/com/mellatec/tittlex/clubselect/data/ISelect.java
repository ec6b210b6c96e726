/*
 * Callback that ClubAdapterPager calls with the club code from sendClubType.
 */
package com.mellatec.tittlex.clubselect.data;

public interface ISelect {
    void setSelect(int club_code);
}
