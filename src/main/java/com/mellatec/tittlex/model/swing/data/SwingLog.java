/*
 * Holds one recorded swing as a plain mutable data holder: each getter and setter returns or
 * stores the field unchanged, with no validation, conversion or derived values. Numeric fields
 * start at zero and reference fields at null until set, so a reader cannot tell an unset
 * measurement from a real zero. Some fields have no access modifier, so other classes in the same
 * package can read or write them directly, bypassing the accessors. The toString output covers
 * only part of the fields.
 */
package com.mellatec.tittlex.model.swing.data;

/**
 * The class declares no constructor, so only the implicit no-argument one exists and every value
 * has to be filled in through setters after creation.
 */
public class SwingLog
{
     /**
      * Stored as given; nothing here checks that sequence numbers are unique or ordered.
      */
     private int    swing_seq;
     /**
      * The club is carried twice, as text here and as a number in club_code; the two setters are
      * independent, so nothing keeps the pair consistent.
      */
     private String club;
     private int    club_code;
     /**
      * Kept as a raw string and never parsed, so its format is whatever the caller supplies;
      * reg_dt below is handled the same way.
      */
     private String date;
     private int    motion;
     /**
      * distance and headspeed are float while the matching cal_ values further down are double, so
      * copying a cal_ value into one of these needs an explicit cast and can lose precision.
      */
     private float  distance;
     private float  headspeed;

     private float tempo;
	/**
	 * These six fields have package access and mix types: the two launch values are float while
	 * attack angle, side spin, back spin and ball speed are double, and their accessors use the
	 * same types.
	 */
	float launch_angle,launch_direction; double attack_angle,sidepin,backspin,ballspeed;
	private float  clubpath;
     /**
      * The direction is held as separate text beside the numeric clubpath, and faceangle_dir pairs
      * with faceangle the same way; each half is set on its own.
      */
     private String clubpath_dir;
     private float  faceangle;
     private String faceangle_dir;
     private String swingtype;
     /**
      * Numeric code paired with the swingtype text; as with the club pair, nothing ties the two
      * together.
      */
     private int    swingtype_code;
     /**
      * Package-access fields; the cal_ angles here are float while the cal_ speed and distance
      * values below are double.
      */
     float cal_face_angle,cal_club_path;
     String face_type,swing_path_type;
     private String hole_info;
     private String reg_dt;
     private int clubrelease_rate;

     private float sensor_speed;

     /**
      * The distance unit is text while headspeed_unit is an int code, and the measured values are
      * stored as received, so no unit conversion happens in this class.
      */
     private String distance_unit;
     double cal_ballspeed;
     double cal_headspeed;
     double cal_distance;

     /**
      * Its accessors are getHeadspeedUnit and setHeadspeedUnit, not named after the field as the
      * other accessors are.
      */
     private int headspeed_unit;

     /**
      * Held as an int with no range check, the same as clubrelease_rate and release_score.
      */
     private int swing_score;
     private int release_score;
     /**
      * An int rather than a boolean, so any integer can be stored; the class does not restrict it
      * to two values.
      */
     private int impact_yn;

     /**
      * Three generic text columns stored and returned unchanged; toString prints all three.
      */
     private String column1;
    private String column2;
    private String column3;
    /**
     * These doubles, plus the int mCSFF, are reached through accessors that drop the m prefix, for
     * example getCDF and setCDF for mCDF; none of them appear in toString.
     */
    private double mCDF;
    /**
     * The only int among the m-prefixed fields, so a value coming from a double source must be
     * cast before calling setCSFF.
     */
    private int mCSFF;
    private double mCDFF;
    private double mCDFR;
    private double mCFASn;
    private double mCSBR;
    private double mCDFP;
    private double mCPASp;
    private double mCFASp;
    private double mCPASa;
    private double mCBPV;
    private double mCIMspn;
    private double mCFASa;
    private double mCBVS;
    private double mCIMsfa;
    private double mCHSV;
    private double mCIMspa;
    private double mCPGV;
    private double mCPASn;
    private double mCIMsfn;
    private double mCSFR;
    private double mCBFV;

    public double getAttack_angle() {
        return attack_angle;
    }

    public double getBackspin() {
        return backspin;
    }

    public double getBallspeed() {
        return ballspeed;
    }

    public double getCBFV() {
        return mCBFV;
    }

    public double getCBPV() {
        return mCBPV;
    }

    public double getCBVS() {
        return mCBVS;
    }

    public double getCDF() {
        return mCDF;
    }

    public double getCDFF() {
        return mCDFF;
    }

    public double getCDFP() {
        return mCDFP;
    }

    public double getCDFR() {
        return mCDFR;
    }

    public double getCFASa() {
        return mCFASa;
    }

    public double getCFASn() {
        return mCFASn;
    }

    public double getCFASp() {
        return mCFASp;
    }

    public double getCHSV() {
        return mCHSV;
    }

    public double getCIMsfa() {
        return mCIMsfa;
    }

    public double getCIMsfn() {
        return mCIMsfn;
    }

    public double getCIMspa() {
        return mCIMspa;
    }

    public double getCIMspn() {
        return mCIMspn;
    }

    public double getCPASa() {
        return mCPASa;
    }

    public double getCPASn() {
        return mCPASn;
    }

    public double getCPASp() {
        return mCPASp;
    }

    public double getCPGV() {
        return mCPGV;
    }

    public double getCSBR() {
        return mCSBR;
    }

    /**
     * Returns int, unlike the neighbouring getters of m-prefixed fields, which return double.
     */
    public int getCSFF() {
        return mCSFF;
    }

    public double getCSFR() {
        return mCSFR;
    }

    public double getCal_ballspeed() {
        return cal_ballspeed;
    }

    public float getCal_club_path() {
        return cal_club_path;
    }

    public double getCal_distance() {
        return cal_distance;
    }

    public float getCal_face_angle() {
        return cal_face_angle;
    }

    public double getCal_headspeed() {
        return cal_headspeed;
    }

    public String getClub()
    {
        return club;
    }

    public int getClub_code()
    {
        return club_code;
    }

    public float getClubpath()
    {
        return clubpath;
    }

    public String getClubpath_dir()
    {
        return clubpath_dir;
    }

    public int getClubrelease_rate()
    {
        return clubrelease_rate;
    }

    public String getColumn1()
    {
        return column1;
    }

    public String getColumn2()
    {
        return column2;
    }

    public String getColumn3()
    {
        return column3;
    }

    public String getDate()
    {
        return date;
    }

    public float getDistance()
    {
        return distance;
    }

    public String getDistance_unit()
    {
        return distance_unit;
    }

    public String getFace_type() {
        return face_type;
    }

    public float getFaceangle()
    {
        return faceangle;
    }

    public String getFaceangle_dir()
    {
        return faceangle_dir;
    }

    public float getHeadspeed()
    {
        return headspeed;
    }

    public int getHeadspeedUnit()
    {
        return headspeed_unit;
    }

    public String getHole_info()
    {
        return hole_info;
    }

    public int getImpact_yn()
    {
        return impact_yn;
    }

    public float getLaunch_angle() {
        return launch_angle;
    }

    public float getLaunch_direction() {
        return launch_direction;
    }

    public int getMotion()
    {
        return motion;
    }

    public String getReg_dt()
    {
        return reg_dt;
    }

    public int getRelease_score()
    {
        return release_score;
    }

    public float getSensor_speed()
    {
        return sensor_speed;
    }

    public double getSidepin() {
        return sidepin;
    }

    public String getSwing_path_type() {
        return swing_path_type;
    }

    public int getSwing_score()
    {
        return swing_score;
    }

    public int getSwing_seq()
    {
        return swing_seq;
    }

    public String getSwingtype()
    {
        return swingtype;
    }

    public int getSwingtype_code()
    {
        return swingtype_code;
    }

    public float getTempo()
    {
        return tempo;
    }

    /**
     * The setters from here on overwrite the field with no check, so NaN, negative values or null
     * are stored exactly as given.
     */
    public void setAttack_angle(double attack_angle) {
        this.attack_angle = attack_angle;
    }

    public void setBackspin(double backspin) {
        this.backspin = backspin;
    }

    public void setBallspeed(double ballspeed) {
        this.ballspeed = ballspeed;
    }

    public void setCBFV(double CBFV) {
        mCBFV = CBFV;
    }

    public void setCBPV(double CBPV) {
        mCBPV = CBPV;
    }

    public void setCBVS(double CBVS) {
        mCBVS = CBVS;
    }

    public void setCDF(double CDF) {
        mCDF = CDF;
    }

    public void setCDFF(double CDFF) {
        mCDFF = CDFF;
    }

    public void setCDFP(double CDFP) {
        mCDFP = CDFP;
    }

    public void setCDFR(double CDFR) {
        mCDFR = CDFR;
    }

    public void setCFASa(double CFASa) {
        mCFASa = CFASa;
    }

    public void setCFASn(double CFASn) {
        mCFASn = CFASn;
    }

    public void setCFASp(double CFASp) {
        mCFASp = CFASp;
    }

    public void setCHSV(double CHSV) {
        mCHSV = CHSV;
    }

    public void setCIMsfa(double CIMsfa) {
        mCIMsfa = CIMsfa;
    }

    public void setCIMsfn(double CIMsfn) {
        mCIMsfn = CIMsfn;
    }

    public void setCIMspa(double CIMspa) {
        mCIMspa = CIMspa;
    }

    public void setCIMspn(double CIMspn) {
        mCIMspn = CIMspn;
    }

    public void setCPASa(double CPASa) {
        mCPASa = CPASa;
    }

    public void setCPASn(double CPASn) {
        mCPASn = CPASn;
    }

    public void setCPASp(double CPASp) {
        mCPASp = CPASp;
    }

    public void setCPGV(double CPGV) {
        mCPGV = CPGV;
    }

    public void setCSBR(double CSBR) {
        mCSBR = CSBR;
    }

    public void setCSFF(int CSFF) {
        mCSFF = CSFF;
    }

    public void setCSFR(double CSFR) {
        mCSFR = CSFR;
    }

    public void setCal_ballspeed(double cal_ballspeed) {
        this.cal_ballspeed = cal_ballspeed;
    }

    public void setCal_club_path(float cal_club_path) {
        this.cal_club_path = cal_club_path;
    }

    public void setCal_distance(double cal_distance) {
        this.cal_distance = cal_distance;
    }

    public void setCal_face_angle(float cal_face_angle) {
        this.cal_face_angle = cal_face_angle;
    }

    public void setCal_headspeed(double cal_headspeed) {
        this.cal_headspeed = cal_headspeed;
    }

    public void setClub(String club)
    {
        this.club = club;
    }

    public void setClub_code(int club_code)
    {
        this.club_code = club_code;
    }

    public void setClubpath(float clubpath)
    {
        this.clubpath = clubpath;
    }

    public void setClubpath_dir(String clubpath_dir)
    {
        this.clubpath_dir = clubpath_dir;
    }

    public void setClubrelease_rate(int clubrelease_rate)
    {
        this.clubrelease_rate = clubrelease_rate;
    }

    public void setColumn1(String column1)
    {
        this.column1 = column1;
    }

    public void setColumn2(String column2)
    {
        this.column2 = column2;
    }

    public void setColumn3(String column3)
    {
        this.column3 = column3;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setDistance(float distance)
    {
        this.distance = distance;
    }

    public void setDistance_unit(String distance_unit)
    {
        this.distance_unit = distance_unit;
    }

    public void setFace_type(String face_type) {
        this.face_type = face_type;
    }

    public void setFaceangle(float faceangle)
    {
        this.faceangle = faceangle;
    }

    public void setFaceangle_dir(String faceangle_dir)
    {
        this.faceangle_dir = faceangle_dir;
    }

    public void setHeadspeed(float headspeed)
    {
        this.headspeed = headspeed;
    }

    public void setHeadspeedUnit(int headspeed_unit)
    {
        this.headspeed_unit = headspeed_unit;
    }

    public void setHole_info(String hole_info)
    {
        this.hole_info = hole_info;
    }

    public void setImpact_yn(int impact_yn)
    {
        this.impact_yn = impact_yn;
    }

    public void setLaunch_angle(float launch_angle) {
        this.launch_angle = launch_angle;
    }

    public void setLaunch_direction(float launch_direction) {
        this.launch_direction = launch_direction;
    }

    public void setMotion(int motion)
    {
        this.motion = motion;
    }

    public void setReg_dt(String reg_dt)
    {
        this.reg_dt = reg_dt;
    }

    public void setRelease_score(int release_score)
    {
        this.release_score = release_score;
    }

    public void setSensor_speed(float sensor_speed)
    {
        this.sensor_speed = sensor_speed;
    }

    public void setSidepin(double sidepin) {
        this.sidepin = sidepin;
    }

    public void setSwing_path_type(String swing_path_type) {
        this.swing_path_type = swing_path_type;
    }

    public void setSwing_score(int swing_score)
    {
        this.swing_score = swing_score;
    }

    public void setSwing_seq(int swing_seq)
    {
        this.swing_seq = swing_seq;
    }

    public void setSwingtype(String swingtype)
    {
        this.swingtype = swingtype;
    }

    public void setSwingtype_code(int swingtype_code)
    {

        this.swingtype_code = swingtype_code;
    }

    public void setTempo(float tempo)
    {
        this.tempo = tempo;
    }

    /**
     * Builds the text by concatenation, quoting string fields in single quotes; an unset string
     * prints as null, so a fresh SwingLog shows club='null', and an unset float shows as 0.0.
     */
    @Override
    public String toString() {
        // Left out of the text are the launch, spin, attack and ball speed values, every cal_ and
        // m-prefixed field, face_type, swing_path_type, swingtype_code and headspeed_unit, so two
        // logs that differ only there print the same.
        return "SwingLog{" +
                "swing_seq=" + swing_seq +
                ", club='" + club + '\'' +
                ", club_code=" + club_code +
                ", date='" + date + '\'' +
                ", motion=" + motion +
                ", distance=" + distance +
                ", headspeed=" + headspeed +
                ", tempo=" + tempo +
                ", clubpath=" + clubpath +
                ", clubpath_dir='" + clubpath_dir + '\'' +
                ", faceangle=" + faceangle +
                ", faceangle_dir='" + faceangle_dir + '\'' +
                ", swingtype='" + swingtype + '\'' +
                ", hole_info='" + hole_info + '\'' +
                ", reg_dt='" + reg_dt + '\'' +
                ", clubrelease_rate=" + clubrelease_rate +
                ", sensor_speed=" + sensor_speed +
                ", distance_unit='" + distance_unit + '\'' +
                ", swing_score=" + swing_score +
                ", release_score=" + release_score +
                ", impact_yn=" + impact_yn +
                ", column1='" + column1 + '\'' +
                ", column2='" + column2 + '\'' +
                ", column3='" + column3 + '\'' +
                '}';
    }
}
