/*
 * A process-wide singleton that keeps a DataDTO list in memory and reads and writes a
 * profile-image flag through StaticData preferences. Each getInstance call replaces the stored
 * Context, so the preference methods use the most recent caller's Context.
 */
package com.mellatec.tittlex.db;

import android.content.Context;

import com.mellatec.tittlex.dto.DataDTO;
import com.mellatec.tittlex.util.StaticData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DBManager {
	private static DBManager mThis				= null;
	
	private Context mContext					= null;
	private ArrayList<DataDTO> mDataDB			= null;
	
	private DBManager() {
	}
	
	private String getDateTime() {
		SimpleDateFormat dateFormat	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date	= new Date();
		return dateFormat.format(date);
	}
	
	public static DBManager getInstance(Context context) {
		if(mThis == null) {
			mThis	= new DBManager();
		}		
		mThis.mContext	= context;
		return mThis;
	}
	
	public void initDB() {
	}
	
	/**
	 * Stores the caller's list reference, not a copy, so later changes to that list show up in
	 * selectAllData; the return value is always 0.
	 */
	public long insertData(ArrayList<DataDTO> dto){
		try {
			mDataDB	= dto;
		} 
		catch (Exception e) {
		}
		return 0;
	}
	
	public ArrayList<DataDTO> selectAllData() {
		return mDataDB;
	}
	
	/**
	 * Returns the saved profile_img_use flag, or 0 when none has been saved.
	 */
	public int selectImage() {
		return StaticData.getPreferencesInt(mContext, "profile_img_use", 0);
	}
	
	public long updateImage() {
		long id	= 0;
		// Sets the flag to 1, which selectImage then returns; the id returned stays 0.
		StaticData.savePreferencesInt(mContext, "profile_img_use", 1);
		StaticData.getPreferencesStr(mContext, "profile_img", "");
		return id;
	}
}
