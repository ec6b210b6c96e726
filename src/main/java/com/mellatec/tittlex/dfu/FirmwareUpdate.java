/*
 * Drives the firmware update prompt and the hand-off to the DFU screen, through one shared object
 * that each getInstance call rebinds to the calling activity. setUpdateFirmwareMain compares the
 * stored "firmware" preference with the server version from FirmwareData and asks for confirmation
 * only when the local one is older; setUpdateFirmwareHelp asks without comparing. Confirming runs
 * updateFirmware, which checks the connection, the network, the app info and a minimum version. It
 * then calls setBleDFU and, 2000 ms later, disconnects and opens PopupDfuManager with the download
 * URL and device address. Dialogs are cached in fields until closeDialog dismisses and clears
 * them.
 */
package com.mellatec.tittlex.dfu;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.main.ui.LauncherActivityEx;
import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.util.ActivityTask;
import com.mellatec.tittlex.util.LogMJS;
import com.mellatec.tittlex.util.StaticData;
import com.mellatec.tittlex.util.VersionStr;

public class FirmwareUpdate 
{
	private static FirmwareUpdate mThis = null;		
	private Activity mActivity;
	private AlertDialog mDialog;
	private AlertDialog mDialogFirmware;
	private FirmwareData m_firmData = null;
	private AlertDialog mAlreadyDialog;
	private AlertDialog mNotInfoDialog;
	
	/**
	 * Request code given to startActivityForResult when PopupDfuManager opens.
	 */
	private final int REQUEST_DFU_MANAGER = 2000;
	/**
	 * Used by updateGo as the result code of the finishing activity, not as a request code.
	 */
	private final int REQUEST_DFU_HELPS = 2020;
	
	
	/**
	 * The activity is replaced on every call, so later dialogs and intents use whichever activity
	 * asked last.
	 */
	public static FirmwareUpdate getInstance(Activity activity)
	{
		if(mThis == null)
			mThis =  new FirmwareUpdate();
		
		mThis.mActivity = activity;
		mThis.m_firmData = FirmwareData.getInstance();
		return mThis;
	}

	/**
	 * 로컬과 서버 버전을 비교 (최신 펌웨어 여부)
	 * 
	 * @param localVersion
	 * @param showAlreadyLatest (true: 이미 최신 버전일 때 안내 팝업 표시)
	 * @return
	 */
	private boolean isNewFirmware(String localVersion, boolean showAlreadyLatest)
	{
		// A null or empty local version shows the not-info dialog, built once and then reused, and
		// reports no update.
		if( localVersion == null || localVersion.length() == 0 )
		{
			if( mNotInfoDialog==null && mActivity != null )
			{
				TittleDialog dialog = new TittleDialog(mActivity, mActivity.getString( R.string.firmware_not_info ), mActivity.getString( R.string.ok ));
				mNotInfoDialog=dialog.getDialog();
			}
			
			if( !mNotInfoDialog.isShowing() && !mActivity.isFinishing() )
				mNotInfoDialog.show();
				
			return false;
		}
		try
		{
			LogMJS.e( "isNewFirmware() localVersion:" + localVersion + ", lastVersion:" + m_firmData.getVersion() );
			VersionStr localVer = new VersionStr( localVersion );
			VersionStr lastVersion = new VersionStr( m_firmData.getVersion() );
			
			// Only a negative comparison, local before server, counts as an update; any exception
			// while comparing falls through to the already-latest path.
			if( localVer.compareTo(lastVersion) < 0 )
			{
				return true;
			} 
		} 
		catch( Exception e )
		{
		}
		
		// The already-latest dialog is created only when showAlreadyLatest is true. Once it exists,
		// later calls show it regardless of the flag.
		if( mAlreadyDialog==null && mActivity != null && showAlreadyLatest )
		{
			TittleDialog dialog = new TittleDialog(mActivity, mActivity.getString( R.string.firmware_already ), mActivity.getString( R.string.ok ));
			mAlreadyDialog = dialog.getDialog();
		}
		
		if( mAlreadyDialog!=null && !mAlreadyDialog.isShowing() && !mActivity.isFinishing() )
			mAlreadyDialog.show();
			
		return false;
	}
	
	// 펌웨어 이동을 위해 블루투스 관련 펌웨어 정리를 수행 
	private void setBleFirmware()
	{
		// Byte 0 is 10 and the other 19 bytes stay zero; the same packet is sent three times in a
		// row.
		byte[] packet = new byte[20];
		packet[ 0 ] = 10;

		if( TittleApplication.get_sharedUartService() == null ) return;
		
		TittleApplication.get_sharedUartService().setRxFirmware( packet );
		TittleApplication.get_sharedUartService().setRxFirmware( packet );
		TittleApplication.get_sharedUartService().setRxFirmware( packet );
	}

	// 펌웨어 DFU 전송을 위해 현재 접속 상태를 끊음
	private void stopConnection()
	{
		LauncherActivityEx.setConnectionState(BluetoothProfile.STATE_DISCONNECTING);
		if( TittleApplication.get_sharedUartService() != null )
			TittleApplication.get_sharedUartService().disconnect();
	}

	// DFU mode로 변경
	/* do updateFirmware */
	private void updateFirmware()
	{
		{
			// 장치 미 접속
			if( LauncherActivityEx.getConnectionState() != BluetoothProfile.STATE_CONNECTED )
			{
				// Each check in this block either shows a dialog or returns silently; the DFU step
				// below runs only when all of them pass.
				if (mActivity.isFinishing()) return;
				
				if( mDialog != null )
				{
					// Avoids stacking a second disconnected dialog while one is still visible.
					if( mDialog.isShowing() == true ) return;
				}
				
				mDialog = new TittleDialog( mActivity )
							.setMessage( mActivity.getString( R.string.disconnected_tittle ) )
							.setPositiveButton( mActivity.getString( R.string.ok ) , new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick( DialogInterface dialog , int which )
								{
									dialog.dismiss();
								}
							} )
							.create();
				
				mDialog.show();
				
				return;
			}
			
			// 서버와 통신 불가 상태
			if( NetworkCheck.getInstance( mActivity ).getNetworkCheckPopup() == true ) return;	// Network Check 
			
			
			if( StaticData.getAppInfo( mActivity ) == null )
			{
				TittleDialog dialog = new TittleDialog(mActivity, mActivity.getString( R.string.not_app_info ), mActivity.getString( R.string.ok ));
				dialog.getDialog().show();
				return;
			}
			
			// tittle 장치는 0.8.0 미만 펌웨어에서 업데이트하지 않음
			try
			{
				// Only a "tittle" device is gated, so a stored version below 0.8.0 returns here,
				// and a stored value that cannot be parsed also returns after its trace is
				// printed. A "tittle-t" device skips the check.
				if(LauncherActivityEx.getDeviceName().equalsIgnoreCase("tittle"))
				{
					VersionStr lowVersion = new VersionStr( "0.8.0" );
					VersionStr ver = new VersionStr( StaticData.getPreferencesStr( mActivity , "firmware", "" ) );
					if( ver.compareTo(lowVersion) < 0 ) return;
				}
			}
			catch( Exception e )
			{
				e.printStackTrace();
				return;
			}
		}

		{
			// 펌웨어 이동을 위해 블루투스 관련 펌웨어 정리를 수행
			TittleApplication.get_sharedBleInterface().setBleDFU();
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, such as the UI thread delivering the dialog click.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable()
			{
				@Override
				public void run() 
				{
					// 펌웨어 장치모드 변경을 위해 연결끊음 수행
					stopConnection();
					Intent intent = new Intent(mActivity, PopupDfuManager.class);
					// CLEAR_TOP with SINGLE_TOP brings an existing PopupDfuManager to the front
					// and delivers the intent to it, instead of stacking a new one.
					intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP );
						
					// target
					String downloadUrl = m_firmData.getDownloadUrl();
					String address = LauncherActivityEx.getDeviceAddress();
					intent.putExtra( PopupDfuManager.DOWNLOAD_CONTENTS , downloadUrl );
					intent.putExtra( PopupDfuManager.DEVICE_ADDRESS, address );
						
					mActivity.startActivityForResult( intent, REQUEST_DFU_MANAGER );
					ActivityTask.getInstance().clear();
				}
			}, 2000);
		}
	}
	
	
	/**
	 * Dismissing and nulling each dialog makes the next prompt build fresh dialogs against the
	 * current activity rather than reuse ones tied to an old one.
	 */
	public void closeDialog()
	{
		try
		{
			if( mDialog != null )
			{
				mDialog.dismiss();
				mDialog=null;
			}
	
			if( mDialogFirmware != null)
			{
				mDialogFirmware.dismiss();
				mDialogFirmware=null;
			}
			
			if( mAlreadyDialog != null)
			{
				mAlreadyDialog.dismiss();
				mAlreadyDialog=null;
			}
			if( mNotInfoDialog != null)
			{
				mNotInfoDialog.dismiss();
				mNotInfoDialog=null;
			}
		}
		catch ( Exception e )
		{
			mDialog = null;
			mDialogFirmware = null;
		}	
	}
	
	/**
	 * Performs the same comparison as isNewFirmware without any dialog; any exception yields
	 * false.
	 */
	public boolean isNew()
	{
		try
		{
			VersionStr ver = new VersionStr( StaticData.getPreferencesStr( mActivity, "firmware", "" ) );
			VersionStr lastVersion = new VersionStr( m_firmData.getVersion() );
			if( ver.compareTo(lastVersion) < 0 )
				return true;
		}
		catch( Exception e )
		{
		}
	
		return false;
	}
	
	/**
	 * Unlike setUpdateFirmwareMain, this prompt appears without a version check and can be
	 * cancelled.
	 */
	public void setUpdateFirmwareHelp()
	{
		String msg = "";
		String localVersion = null;
		try{ localVersion = StaticData.getPreferencesStr( mActivity , "firmware", "" );} catch (Exception e) {}
		
		// The format arguments are the local version first and the server version second.
		msg = String.format( mActivity.getString( R.string.popup_firmware_msg2 ), localVersion, m_firmData.getVersion() );
		
		if( mActivity != null )
		{
			mDialogFirmware = new TittleDialog( mActivity )
				.setMessage( msg )
				.setCancelable(true)
				.setPositiveButton( mActivity.getString( R.string.ok ), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						dialog.dismiss();
						updateFirmware();
					}
				} )
				.setNegativeButton( mActivity.getString( R.string.no ), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick( DialogInterface dialog, int which )
					{
						dialog.dismiss();
					}
				} )
				.create();
		}
		
		if( !mActivity.isFinishing() )
			mDialogFirmware.show();
	}
	
	public void setUpdateFirmwareMain()
	{
		String msg = "";
		String localVersion = null;
		try{ localVersion = StaticData.getPreferencesStr( mActivity , "firmware", "" );} catch (Exception e) {}
		
		// Passing false means the already-latest dialog appears only if an earlier call had
		// already cached it.
		if( isNewFirmware(localVersion, false) )
		{
			msg = String.format( mActivity.getString( R.string.popup_firmware_msg2 ), localVersion, m_firmData.getVersion() );
			
			if( !mActivity.isFinishing() )
			{
				{
					// setCancelable(false) means back or an outside touch cannot dismiss it, so
					// the user must answer yes or no.
					mDialogFirmware = new TittleDialog( mActivity )
						.setMessage( msg )
						.setCancelable(false)
						.setPositiveButton( mActivity.getString( R.string.ok ), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick( DialogInterface dialog, int which )
							{
								dialog.dismiss();
								updateFirmware();
							}
						} )
						.setNegativeButton( mActivity.getString( R.string.no ), new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick( DialogInterface dialog, int which )
							{
								dialog.dismiss();
							}
						} )
						.create();
				}
			}
			
			if( !mActivity.isFinishing() )
				mDialogFirmware.show();
		}	
	
	}
	public void updateGo()
	{
		Handler handler = new Handler();
		// Zero delay still posts the work, so setResult and finish run after the current message
		// on this thread completes.
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run() 
			{
				mActivity.setResult( REQUEST_DFU_HELPS );
				mActivity.finish();
			}
		}, 0);		
	}
}
