package com.mellatec.tittlex.model.intro.result;

import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.intro.data.UserInfo;

/**
 * Login reply: {result, message, user_info}. The whole body is kept in the "login" preference,
 * and StaticData.getSessionId reads user_info.sid from it.
 */
public class IntroLoginResult extends DefaultResult {
    private UserInfo user_info;

    public UserInfo getUser_info() {
        return user_info;
    }
}
