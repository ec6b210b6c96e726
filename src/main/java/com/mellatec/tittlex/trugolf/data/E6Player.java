/*
 * Loops two nature background clips back to back through one shared instance. initMediaPlayer
 * creates both players unless getBird_sound() is 2, and startMediaPlayer and pauseMediaPlayer
 * drive them. The completion listener hands playback from whichever clip finished to the other.
 * stopMediaPlayer releases both players, so initMediaPlayer must run again before the next start.
 */
package com.mellatec.tittlex.trugolf.data;

import android.content.Context;
import android.media.MediaPlayer;

import com.mellatec.tittlex.R;
import com.mellatec.tittlex.dto.SettingModel;

import java.io.IOException;

public class E6Player {
	private static E6Player mThis				= null;
	private MediaPlayer	mPlayer1				= null;
	private MediaPlayer mPlayer2				= null;
	
	private Context		mContext				= null;
	/**
	 * The listener sets this to true after it starts mPlayer2 and to false after it starts
	 * mPlayer1; the next completion reads it to pick which player to start.
	 */
	private boolean		isPlay1n2				= false;
	private MediaPlayer.OnCompletionListener iListener		= new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mPlayer) {
			try {
				if(mContext == null) return;

				if(isPlay1n2) {
					if(mPlayer1 != null) {
						try {
							// Calling stop() and then prepare() rewinds the clip that just
							// finished, so it is ready when playback hands back to it.
							mPlayer2.stop();
							mPlayer2.prepare();

						} catch (IOException e) {
							e.printStackTrace();
						}
						mPlayer1.start();
						isPlay1n2 = false;
					}
				} else {
					if(mPlayer2 != null) {
						try {
							mPlayer1.stop();
							mPlayer1.prepare();

						} catch (IOException e) {
							e.printStackTrace();
						}
						mPlayer2.start();
						isPlay1n2 = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public E6Player() {

	}

	public static E6Player getInstance(Context c) {
		if(mThis == null) {
			mThis = new E6Player();
		}
		mThis.mContext = c;
		return mThis;
	}
	
	/**
	 * Static, so it needs no instance reference. If getInstance was never called, mThis is null,
	 * the exception is caught and false is returned.
	 */
	public static boolean isMediaPlayer() {
		try {
			if(mThis.mContext == null) return false;
			
			return mThis.mPlayer1 != null ? true : false;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	public void initMediaPlayer() {
		try {
			if(mContext == null) return;
			// When getBird_sound() is 2, no players are created, so start and pause find nothing
			// to act on and isMediaPlayer returns false.
			if(SettingModel.getInstance(mContext).getBird_sound() == 2) return;
			
			if(mPlayer1 == null) {
				mPlayer1 = new MediaPlayer();
				mPlayer1 = MediaPlayer.create(mContext, R.raw.bgm_nauture_01);
				mPlayer1.setOnCompletionListener(iListener);
			}

			if(mPlayer2 == null) {
				mPlayer2 = new MediaPlayer();
				mPlayer2 = MediaPlayer.create(mContext, R.raw.bgm_nauture_02);
				mPlayer2.setOnCompletionListener(iListener);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pauseMediaPlayer() {
		try {
			if(mContext == null) return;
			
			if(mPlayer1 != null && mPlayer1.isPlaying()) {
				mPlayer1.pause();
			}

			if(mPlayer2 != null && mPlayer2.isPlaying()) {
				mPlayer2.pause();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startMediaPlayer() {
		try {
			if(mContext == null) return;
			
			// After pauseMediaPlayer neither clip is playing, so this branch runs: the second clip
			// is rewound and the first resumes from where it paused.
			if(mPlayer1 != null && !mPlayer2.isPlaying()) {
				try {
					mPlayer2.stop();
					mPlayer2.prepare();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				mPlayer1.start();
				
			} else if(mPlayer2 != null && !mPlayer1.isPlaying()) {
				try {
					mPlayer1.stop();
					mPlayer1.prepare();
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				mPlayer2.start();
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopMediaPlayer() {
		try {
			if(mContext == null) return;
			
			if(mPlayer1 != null) {
				mPlayer1.stop();
				// release() frees the player. The field is set to null so that initMediaPlayer
				// builds a new player next time.
				mPlayer1.release();
				mPlayer1 = null;
			}

			if(mPlayer2 != null) {
				mPlayer2.stop();
				mPlayer2.release();
				mPlayer2 = null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
