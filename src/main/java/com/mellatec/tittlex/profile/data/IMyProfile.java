/*
 * Callbacks through which the profile presenter reports fetch, save and image-upload outcomes, or
 * an unavailable network, back to the view.
 */
package com.mellatec.tittlex.profile.data;

import com.mellatec.tittlex.model.DefaultResult;
import com.mellatec.tittlex.model.my.result.MyProfileResult;

public interface IMyProfile {
    void successProfile(MyProfileResult result);

    void failedProfile(MyProfileResult result);

    void successInsert(DefaultResult result);

    void failedInsert();

    void successUpload();

    void failedUpload();

    void networkNotAvailable();

}
