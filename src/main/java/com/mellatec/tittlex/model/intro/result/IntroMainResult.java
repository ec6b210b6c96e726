/*
 * Extends DefaultResult with a single IntroInfo payload.
 */
package com.mellatec.tittlex.model.intro.result;

import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.intro.data.IntroInfo;

public class IntroMainResult extends DefaultResult {
    /**
     * intro_info is null until set, so reaching AppInfo or ClubInfo through it needs a null check
     * at each level.
     */
    private IntroInfo intro_info;

    public IntroInfo getIntro_info() {
        return intro_info;
    }

    public void setIntro_info(IntroInfo intro_info) {
        this.intro_info = intro_info;
    }
}
