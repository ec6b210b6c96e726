/*
 * Keeps one shared instance, created on the first getInstance call, that holds a club-change
 * listener and a package string. The listener starts as null and the package as an empty string
 * until they are set.
 */
package com.mellatec.tittlex.send.data;

public class SendManager {
    private static SendManager mThis;

    private IClubChanged mClubChanged = null;
    private String mPackage = "";

    public interface IClubChanged{
        void clubChange();
        void clubName(String string);
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so values
     * set through it stay shared for the process.
     */
    public static SendManager getInstance(){
        if(mThis == null){
            mThis = new SendManager();
        }
        return mThis;
    }

    public IClubChanged getmClubChanged() {
        return mClubChanged;
    }

    public String getmPackage() {
        return mPackage;
    }

    public void setmClubChanged(IClubChanged mClubChanged) {
        this.mClubChanged = mClubChanged;
    }

    public void setmPackage(String mPackage) {
        this.mPackage = mPackage;
    }
}
