/*
 * Adds one Club to DefaultResult's fields. The Club is created empty up front, so getClub is
 * non-null unless setClub(null) was called.
 */
package com.mellatec.tittlex.model.club.result;

import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.club.data.Club;

public class ClubCalcResult extends DefaultResult {
    private Club club = new Club();

    public Club getClub() {
        return club;
    }

    public void setClub(Club club) {
        this.club = club;
    }
}
