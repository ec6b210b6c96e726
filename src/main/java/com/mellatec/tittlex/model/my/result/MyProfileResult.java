package com.mellatec.tittlex.model.my.result;

import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.my.data.Profile;

/**
 * GET /my/profile reply: {result, message, profile}. profile is null when none is stored.
 */
public class MyProfileResult extends DefaultResult {
    private Profile profile;

    public Profile getProfile() {
        return profile;
    }
}
