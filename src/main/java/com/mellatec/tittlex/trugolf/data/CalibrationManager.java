/*
 * Maps a raw ball speed, carry or head speed through a calibration table chosen by the current
 * club code, so the reported value follows a piecewise-linear curve rather than the raw
 * measurement. One shared instance comes from getInstance, which also reloads the table from
 * StaticData on every call. The three calibration methods then read that static table, and the
 * club code from LauncherActivityEx, at the moment they are called. Each method takes the BS, DS
 * or HS list for club codes 1 to 15 from the "SG" entry, copies it into arrays, finds the segment
 * that holds the input and interpolates along it. When no table is loaded, the club code is
 * outside 1 to 15 or the chosen list is empty, the input comes back unchanged.
 */
package com.mellatec.tittlex.trugolf.data;

import android.content.Context;

import com.mellatec.tittlex.intro.data.ClubType;
import com.mellatec.tittlex.intro.data.HS;
import com.mellatec.tittlex.intro.data.SwingCalibraion;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;

import java.util.ArrayList;

/**
 * Corrects measured ball speed, carry and head speed with the per-club calibration table for the
 * club code that LauncherActivityEx reports. Each table is a list of HS points. GAP is the input
 * breakpoint and REA is the value paired with it, and the result is a piecewise-linear map between
 * them.
 */
public class CalibrationManager {

    /**
     * The single shared instance; getInstance creates it on the first call and reuses it after
     * that.
     */
    private static CalibrationManager m_this = null;
    /**
     * Static, so every caller sees the table loaded by the latest getInstance call; when it is
     * null, each calibration method returns its input untouched.
     */
    private static SwingCalibraion m_calibration = null;

    /**
     * Last result of calibrationBallspeed, held on the shared instance. The method returns this
     * value when its interpolation throws, and it is 0 before any successful run.
     */
    private double mCal_BallSpeed = 0;
    /**
     * Last result of calibrationDistance; it follows the same fallback rule as mCal_BallSpeed.
     */
    private double mCal_Distance = 0;
    /**
     * Last result of calibrationHeadspeed; it follows the same fallback rule as mCal_BallSpeed.
     */
    private double mCal_HeadSpeed = 0;

    /**
     * Replaced with the caller's context on every getInstance call, then used to load the table.
     */
    private Context m_context = null;

    public CalibrationManager() {

    }

    /**
     * Builds the instance lazily, then always overwrites the context and fetches m_calibration
     * again. Each call therefore refetches the table from StaticData instead of keeping the first
     * one it loaded.
     */
    public static CalibrationManager getInstance(Context context) {

        if (null == m_this) {
            m_this = new CalibrationManager();
        }

        m_this.m_context = context;

        m_calibration = StaticData.getCalibration(m_this.m_context);

        return m_this;
    }

    /**
     * Reads the club code on each call, so the result depends on the club LauncherActivityEx
     * reports at that moment, not the club at getInstance time.
     */
    public Double calibrationBallspeed(double ballSpeed) {
        if (getM_calibration() == null) return ballSpeed;

        ArrayList<HS> readings = null;

        // Codes 1 to 15 pick the club entries from driver through putter under the "SG" key. Any
        // other code matches no case, leaves readings null and returns the raw speed. These
        // lookups run before the try, so an exception thrown here reaches the caller instead of
        // being caught.
        switch (LauncherActivityEx.getM_oReceiveClubInfo()) {
            case 1:
                ClubType dr = getM_calibration().getData().get("SG").getDR();
                readings = dr.getBS();
                break;
            case 2:
                ClubType wood3 = getM_calibration().getData().get("SG").getW3();
                readings = wood3.getBS();
                break;
            case 3:
                ClubType wood5 = getM_calibration().getData().get("SG").getW5();
                readings = wood5.getBS();
                break;
            case 4:
                ClubType wood7 = getM_calibration().getData().get("SG").getW7();
                readings = wood7.getBS();
                break;
            case 5:
                ClubType iron4 = getM_calibration().getData().get("SG").getI4();
                readings = iron4.getBS();
                break;
            case 6:
                ClubType iron5 = getM_calibration().getData().get("SG").getI5();
                readings = iron5.getBS();
                break;
            case 7:
                ClubType iron6 = getM_calibration().getData().get("SG").getI6();
                readings = iron6.getBS();
                break;
            case 8:
                ClubType iron7 = getM_calibration().getData().get("SG").getI7();
                readings = iron7.getBS();
                break;
            case 9:
                ClubType iron8 = getM_calibration().getData().get("SG").getI8();
                readings = iron8.getBS();
                break;
            case 10:
                ClubType iron9 = getM_calibration().getData().get("SG").getI9();
                readings = iron9.getBS();
                break;
            case 11:
                ClubType pw = getM_calibration().getData().get("SG").getPW();
                readings = pw.getBS();
                break;
            case 12:
                ClubType gw = getM_calibration().getData().get("SG").getGW();
                readings = gw.getBS();
                break;
            case 13:
                ClubType sw = getM_calibration().getData().get("SG").getSW();
                readings = sw.getBS();
                break;
            case 14:
                ClubType lw = getM_calibration().getData().get("SG").getLW();
                readings = lw.getBS();
                break;
            case 15:
                ClubType putter = getM_calibration().getData().get("SG").getPT();
                readings = putter.getBS();
                break;
        }

        if(readings != null && readings.size() > 0) {
            // segmentStarts has one extra slot because the loop writes index i + 1, which reaches
            // readings.size().
            Double[] slopes = new Double[readings.size()];
            Double[] segmentStarts = new Double[readings.size() + 1];
            Double[] reaValues = new Double[readings.size()];
            Double[] gapValues = new Double[readings.size()];
            Integer[] pointNumbers = new Integer[readings.size()];

            // Starts at 1, the segment between points 0 and 1; the loop changes it only when the
            // input is greater than some GAP.
            int segment = 1;

            try {
                // Copies the points in list order. The segment search below relies on GAP rising
                // with the index, and nothing here sorts the points.
                for (int i = 0; i < readings.size(); i++) {
                    reaValues[i] = readings.get(i).getREA();
                    gapValues[i] = readings.get(i).getGAP();
                    pointNumbers[i] = readings.get(i).getNO();
                }

                // 구간별 기울기와 누적값을 구해 입력값이 속한 구간에서 선형 보간한다.
                double fsum = reaValues[0];
                // segmentStarts[0] is never filled.
                for (int i = 0; i < gapValues.length; i++) {
                    if (i > 0) {
                        // Two neighbouring points with the same GAP make this slope Infinity or
                        // NaN in double arithmetic. That does not throw, and the value reaches the
                        // result if that segment is chosen.
                        slopes[i] = (reaValues[i] - reaValues[i - 1]) / (gapValues[i] - gapValues[i - 1]);
                        // This adds REA[i] - REA[i-1] to REA[0], so segmentStarts[k] ends up as REA[k-1].
                        fsum += (gapValues[i] - gapValues[i - 1]) * slopes[i];
                    } else {
                        // Point 0 has no segment to its left, so a slope of 0 keeps fsum at REA[0]
                        // and segmentStarts[1] equals the first REA.
                        slopes[i] = 0.0;
                        fsum += gapValues[i] * slopes[i];
                    }
                    segmentStarts[i + 1] = fsum;

                    // Later indices overwrite earlier ones, so segment ends as the segment just
                    // above the last GAP that lies below the input.
                    if ((ballSpeed > gapValues[i])) {
                        // When the input is above the last GAP, the last segment (i) is extended
                        // past it.
                        if ((gapValues[gapValues.length - 1]) < ballSpeed) {
                            // With GAP 100,110,120,130, REA 95,108,118,125 and input 140, every
                            // pass lands here and leaves segment 3. The result is segmentStarts[3]
                            // = 118 plus (140 − 120) × 0.7 = 132, which continues the last
                            // segment's slope.
                            segment = i;
                        } else {
                            // With the same table, an input of exactly 110 sets segment 1 at i = 0
                            // and fails the strict test at i = 1. That gives 95 + 10 × 1.3 = 108,
                            // the REA of that point.
                            segment = i + 1;
                        }
                    }
                }

                // Example: GAP 100,110,120,130, REA 95,108,118,125 and input 115 give segment 2,
                // segmentStarts[2] = 108 and slope 1.0, so the result is 108 + 5 × 1.0 = 113. An input at
                // or below the first GAP keeps segment 1 and extends the first segment below it.
                // A table of one point has no segment; that case throws and is caught below.
                mCal_BallSpeed = segmentStarts[segment] + (ballSpeed - gapValues[segment - 1]) * slopes[segment];
            } catch (Exception e) {
                // Only the stack trace is printed. mCal_BallSpeed keeps its earlier value, so a
                // failing table returns the last good result, or 0 on the first call, rather than
                // the raw input.
                e.printStackTrace();
            }

            LogMJS.d("jstest180118_1, jstest180118_1 mCal_BallSpeed = " + mCal_BallSpeed);

            return mCal_BallSpeed;
        }
        else {
            // An empty list or an unmatched club code passes the measurement through unchanged and
            // leaves mCal_BallSpeed as it was.
            return ballSpeed;
        }
    }

    /**
     * Follows the same lookup and interpolation as calibrationBallspeed, but uses each club's DS
     * list and stores the result in mCal_Distance. The three methods share only the static table
     * and the club code, not their arrays.
     */
    public Double calibrationDistance(double carry) {
        if (getM_calibration() == null) return carry;

        ArrayList<HS> readings = null;

        // A club code outside 1 to 15 leaves readings null, so the carry is returned as measured.
        switch (LauncherActivityEx.getM_oReceiveClubInfo()) {
            case 1:
                ClubType dr = getM_calibration().getData().get("SG").getDR();
                readings = dr.getDS();
                break;
            case 2:
                ClubType wood3 = getM_calibration().getData().get("SG").getW3();
                readings = wood3.getDS();
                break;
            case 3:
                ClubType wood5 = getM_calibration().getData().get("SG").getW5();
                readings = wood5.getDS();
                break;
            case 4:
                ClubType wood7 = getM_calibration().getData().get("SG").getW7();
                readings = wood7.getDS();
                break;
            case 5:
                ClubType iron4 = getM_calibration().getData().get("SG").getI4();
                readings = iron4.getDS();
                break;
            case 6:
                ClubType iron5 = getM_calibration().getData().get("SG").getI5();
                readings = iron5.getDS();
                break;
            case 7:
                ClubType iron6 = getM_calibration().getData().get("SG").getI6();
                readings = iron6.getDS();
                break;
            case 8:
                ClubType iron7 = getM_calibration().getData().get("SG").getI7();
                readings = iron7.getDS();
                break;
            case 9:
                ClubType iron8 = getM_calibration().getData().get("SG").getI8();
                readings = iron8.getDS();
                break;
            case 10:
                ClubType iron9 = getM_calibration().getData().get("SG").getI9();
                readings = iron9.getDS();
                break;
            case 11:
                ClubType pw = getM_calibration().getData().get("SG").getPW();
                readings = pw.getDS();
                break;
            case 12:
                ClubType gw = getM_calibration().getData().get("SG").getGW();
                readings = gw.getDS();
                break;
            case 13:
                ClubType sw = getM_calibration().getData().get("SG").getSW();
                readings = sw.getDS();
                break;
            case 14:
                ClubType lw = getM_calibration().getData().get("SG").getLW();
                readings = lw.getDS();
                break;
            case 15:
                ClubType putter = getM_calibration().getData().get("SG").getPT();
                readings = putter.getDS();
                break;
        }

        if(readings != null && readings.size() > 0) {
            Double[] slopes = new Double[readings.size()];
            Double[] segmentStarts = new Double[readings.size() + 1];
            Double[] reaValues = new Double[readings.size()];
            Double[] gapValues = new Double[readings.size()];
            Integer[] pointNumbers = new Integer[readings.size()];

            int segment = 1;

            try {
                for (int i = 0; i < readings.size(); i++) {
                    reaValues[i] = readings.get(i).getREA();
                    gapValues[i] = readings.get(i).getGAP();
                    pointNumbers[i] = readings.get(i).getNO();
                }

                // 구간별 기울기와 누적값을 구해 입력값이 속한 구간에서 선형 보간한다.
                double fsum = reaValues[0];
                // For each k from 1 upward, segmentStarts[k] is REA[k−1] and slopes[k] is the rise
                // from point k−1 to point k. The final formula is therefore the straight line
                // through those two points.
                for (int i = 0; i < gapValues.length; i++) {
                    if (i > 0) {
                        slopes[i] = (reaValues[i] - reaValues[i - 1]) / (gapValues[i] - gapValues[i - 1]);
                        fsum += (gapValues[i] - gapValues[i - 1]) * slopes[i];
                    } else {
                        slopes[i] = 0.0;
                        fsum += gapValues[i] * slopes[i];
                    }
                    segmentStarts[i + 1] = fsum;

                    if ((carry > gapValues[i])) {
                        if ((gapValues[gapValues.length - 1]) < carry) {
                            segment = i;
                        } else {
                            segment = i + 1;
                        }
                    }
                }

                // Below-range example: GAP 100,110,120,130, REA 95,108,118,125 and a carry of 90
                // leave segment 1, giving 95 + (90 − 100) × 1.3 = 82. A table with a single point
                // throws here whatever the carry, and the catch handles it.
                mCal_Distance = segmentStarts[segment] + (carry - gapValues[segment - 1]) * slopes[segment];
            } catch (Exception e) {
                // After a failure, mCal_Distance keeps its last value, and that value is returned.
                e.printStackTrace();
            }

            LogMJS.d("jstest180118_1, jstest180118_1 mCal_Distance = " + mCal_Distance);

            return mCal_Distance;
        }
        else {
            return carry;
        }
    }

    /**
     * Head-speed variant: it uses each club's HS list and mCal_HeadSpeed, with the same steps and
     * fallbacks as the other two methods.
     */
    public Double calibrationHeadspeed(double headSpeed) {
        if (getM_calibration() == null) return headSpeed;

        ArrayList<HS> readings = null;

        // Unknown club codes leave readings null and return headSpeed unchanged.
        switch (LauncherActivityEx.getM_oReceiveClubInfo()) {
            case 1:
                ClubType dr = getM_calibration().getData().get("SG").getDR();
                readings = dr.getHS();
                break;
            case 2:
                ClubType wood3 = getM_calibration().getData().get("SG").getW3();
                readings = wood3.getHS();
                break;
            case 3:
                ClubType wood5 = getM_calibration().getData().get("SG").getW5();
                readings = wood5.getHS();
                break;
            case 4:
                ClubType wood7 = getM_calibration().getData().get("SG").getW7();
                readings = wood7.getHS();
                break;
            case 5:
                ClubType iron4 = getM_calibration().getData().get("SG").getI4();
                readings = iron4.getHS();
                break;
            case 6:
                ClubType iron5 = getM_calibration().getData().get("SG").getI5();
                readings = iron5.getHS();
                break;
            case 7:
                ClubType iron6 = getM_calibration().getData().get("SG").getI6();
                readings = iron6.getHS();
                break;
            case 8:
                ClubType iron7 = getM_calibration().getData().get("SG").getI7();
                readings = iron7.getHS();
                break;
            case 9:
                ClubType iron8 = getM_calibration().getData().get("SG").getI8();
                readings = iron8.getHS();
                break;
            case 10:
                ClubType iron9 = getM_calibration().getData().get("SG").getI9();
                readings = iron9.getHS();
                break;
            case 11:
                ClubType pw = getM_calibration().getData().get("SG").getPW();
                readings = pw.getHS();
                break;
            case 12:
                ClubType gw = getM_calibration().getData().get("SG").getGW();
                readings = gw.getHS();
                break;
            case 13:
                ClubType sw = getM_calibration().getData().get("SG").getSW();
                readings = sw.getHS();
                break;
            case 14:
                ClubType lw = getM_calibration().getData().get("SG").getLW();
                readings = lw.getHS();
                break;
            case 15:
                ClubType putter = getM_calibration().getData().get("SG").getPT();
                readings = putter.getHS();
                break;
        }

        if(readings != null && readings.size() > 0) {
            Double[] slopes = new Double[readings.size()];
            Double[] segmentStarts = new Double[readings.size() + 1];
            Double[] reaValues = new Double[readings.size()];
            Double[] gapValues = new Double[readings.size()];
            Integer[] pointNumbers = new Integer[readings.size()];

            int segment = 1;

            try {
                for (int i = 0; i < readings.size(); i++) {
                    reaValues[i] = readings.get(i).getREA();
                    gapValues[i] = readings.get(i).getGAP();
                    pointNumbers[i] = readings.get(i).getNO();
                }

                // 구간별 기울기와 누적값을 구해 입력값이 속한 구간에서 선형 보간한다.
                double fsum = reaValues[0];
                for (int i = 0; i < gapValues.length; i++) {
                    if (i > 0) {
                        slopes[i] = (reaValues[i] - reaValues[i - 1]) / (gapValues[i] - gapValues[i - 1]);
                        fsum += (gapValues[i] - gapValues[i - 1]) * slopes[i];
                    } else {
                        slopes[i] = 0.0;
                        fsum += gapValues[i] * slopes[i];
                    }
                    segmentStarts[i + 1] = fsum;

                    // The comparison is strict, so an input equal to a GAP does not move past it.
                    // With GAP 100,110,120,130 and REA 95,108,118,125, an input of 120 stops at
                    // segment 2 and gives 108 + 10 × 1.0 = 118, that point's REA.
                    if ((headSpeed > gapValues[i])) {
                        if ((gapValues[gapValues.length - 1]) < headSpeed) {
                            segment = i;
                        } else {
                            segment = i + 1;
                        }
                    }
                }

                // Evaluates the line through points segment−1 and segment, extended past either
                // end of the table when headSpeed lies outside it.
                mCal_HeadSpeed = segmentStarts[segment] + (headSpeed - gapValues[segment - 1]) * slopes[segment];
            } catch (Exception e) {
                // A failure leaves mCal_HeadSpeed at its earlier value, and that value is
                // returned.
                e.printStackTrace();
            }

            LogMJS.d("jstest180118_1, jstest180118_1 mCal_HeadSpeed = " + mCal_HeadSpeed);

            return mCal_HeadSpeed;
        }
        else {
            return headSpeed;
        }
    }

    /**
     * Returns the static table last loaded by getInstance; the calibration methods treat null as
     * no calibration.
     */
    public SwingCalibraion getM_calibration() {
        return m_calibration;
    }
}
