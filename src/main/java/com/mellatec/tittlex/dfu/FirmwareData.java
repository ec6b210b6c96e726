/*
 * Keeps two server version records in static fields and chooses between them by the connected
 * device's name, compared without case: "tittle" reads data and "tittle-t" reads data15.
 * getDownloadUrl and getVersion share that choice. Each returns an empty string until both records
 * are set through setData and setData15, or when the name matches neither.
 */
package com.mellatec.tittlex.dfu;

import com.mellatec.tittlex.intro.data.VersionData;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;

public class FirmwareData 
{
	public static FirmwareData instance = null;
	public static VersionData data = null;
	public static VersionData data15 = null;
	
	private final String TITTLE_NAME = "tittle";
	private final String TITTLE_T_NAME = "tittle-t";
	
	/**
	 * Every construction replaces the shared instance, so getInstance afterwards returns the
	 * newest object.
	 */
	public FirmwareData()
	{
		instance = this;
	}
	public static FirmwareData getInstance()
	{
		if( instance == null )
			instance = new FirmwareData();
			
		return instance;
	}
	public static VersionData getData()
	{
		return data;
	}
	public static VersionData getData15()
	{
		return data15;
	}
	public static void setData( VersionData data )
	{
		FirmwareData.data = data;
	}
	public static void setData15( VersionData data ) { FirmwareData.data15 = data; }

	public String getDownloadUrl()
	{
		// Both records must be present even though only one is read; for example, a "tittle"
		// device still gets "" while data15 is null.
		if ( getData() == null || getData15() == null)
		{
			return "";
		}
		else
		{
			VersionData versionData;

			if(LauncherActivityEx.getDeviceName().equalsIgnoreCase(TITTLE_NAME))
			{
				versionData = getData();
			}
			else if(LauncherActivityEx.getDeviceName().equalsIgnoreCase(TITTLE_T_NAME))
			{
				versionData = getData15();
			}
			else
			{
				return "";
			}

			return versionData.getApp_down_url();
		}
	}
	public String getVersion()
	{
		if ( getData() == null || getData15() == null)
		{
			return "";
		}
		else
		{
			VersionData versionData;

			if(LauncherActivityEx.getDeviceName().equalsIgnoreCase(TITTLE_NAME))
			{
				versionData = getData();
			}
			else if(LauncherActivityEx.getDeviceName().equalsIgnoreCase(TITTLE_T_NAME))
			{
				versionData = getData15();
			}
			else
			{
				return "";
			}

			return versionData.getApp_ver();
		}
	}
	
}
