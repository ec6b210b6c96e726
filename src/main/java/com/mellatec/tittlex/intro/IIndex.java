/*
 * Declares the callbacks a startup screen receives as its background work ends: network loss, auto
 * login, DB creation, intro data, profile lookup, timeout and swing calibration.
 */
package com.mellatec.tittlex.intro;

import com.mellatec.tittlex.intro.data.SwingCalibraion;
import com.mellatec.tittlex.model.intro.result.IntroLoginResult;
import com.mellatec.tittlex.model.intro.result.IntroMainResult;
import com.mellatec.tittlex.model.my.result.MyProfileResult;

public interface IIndex {

    // 네트워크 사용 불가
    void networkNotAvailable();

    // 자동 로그인 결과
    void resultAuto(IntroLoginResult result);

    // DB 데이터 생성 결과
    void resultDB();

    // 인트로 코드
    void resultIntro(IntroMainResult result);

    void resultList();

    /**
     * resultNull and resultOk are the two outcomes of a profile request for the stored session.
     */
    void resultNull(MyProfileResult result);

    void resultOk(MyProfileResult result);

    // 시간 초과
    void resultTimeOut();

    void setSwingCalibrationFailed(SwingCalibraion calibraion);

    void setSwingCalibrationSuccess(SwingCalibraion calibraion);
}
