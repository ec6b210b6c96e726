/*
 * Connects the main view to its data sources. It forwards the introduce list from MainManager to
 * the IMain view, loads profile data and picks a profile image URL, and serves club rows from the
 * local database. Club rows are read once from DBManager and kept in memory until the list is
 * empty again.
 */
package com.mellatec.tittlex.main.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.Profile;
import com.mellatec.tittlex.TittleApplication;
import com.mellatec.tittlex.db.DBManager;
import com.mellatec.tittlex.dto.DataDTO;
import com.mellatec.tittlex.model.my.result.MyProfileResult;
import com.mellatec.tittlex.network.DuplicateAccess;
import com.mellatec.tittlex.profile.data.MyProfileManager;
import com.mellatec.tittlex.util.GetBitmapFromURL;

import java.util.ArrayList;

public class MainPresenter {

    private final String SAVE_PATH = ".tittle";

	private Context mContext = null;
	private IMain mView = null;
	private DBManager mDBManager = null;
	private ArrayList<DataDTO> mDBList = null;

	public MainPresenter(Context context, IMain view, DBManager manager) {

		mContext = context;
		mView = view;
        mDBManager = manager;
	}

    /**
     * Loads all rows on first use or when the cached list is empty. Values 2 to 15 map to indexes
     * 1 to 14, and any other value maps to index 0; for example, value 7 returns the row at index
     * 6. The list must hold enough rows for the chosen index, or get throws
     * IndexOutOfBoundsException.
     */
    public DataDTO getClubData(int value) {

        if(mDBList == null || mDBList.size() == 0) {

            mDBList = mDBManager.selectAllData();
        }

        switch (value) {
            case 2:
                return mDBList.get(1);
            case 3:
                return mDBList.get(2);
            case 4:
                return mDBList.get(3);
            case 5:
                return mDBList.get(4);
            case 6:
                return mDBList.get(5);
            case 7:
                return mDBList.get(6);
            case 8:
                return mDBList.get(7);
            case 9:
                return mDBList.get(8);
            case 10:
                return mDBList.get(9);
            case 11:
                return mDBList.get(10);
            case 12:
                return mDBList.get(11);
            case 13:
                return mDBList.get(12);
            case 14:
                return mDBList.get(13);
            case 15:
                return mDBList.get(14);
        }

        return mDBList.get(0);
    }

    /**
     * Picks an image URL from the profile result and hands it to GetBitmapFromURL. A 100 by 100
     * Facebook picture is used when a Facebook profile with a non-empty id exists and
     * DBManager.selectImage returns 0.
     */
    public void getMyProfileData() {

		MyProfileManager.getInstance(mContext).getMyProfileData(new MyProfileManager.GetProfileListener() {
			@Override
			public void onResponse(MyProfileResult result) {

                Profile mFacebook = Profile.getCurrentProfile();
                String url = "";

				if(result.getResult() == 0) {

					// Only this branch, which needs a shared profile with a non-empty image URL,
					// can fall back to the server image URL.
					if(TittleApplication.get_sharedProfile() != null && TittleApplication.get_sharedProfile().getImg_url() != null &&
							TittleApplication.get_sharedProfile().getImg_url().length() > 0) {

                        if(mFacebook != null && mFacebook.getId().length() > 0 && DBManager.getInstance(mContext).selectImage() == 0) {

                            url = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();
                        }

                        else {
							url = TittleApplication.get_sharedProfile().getImg_url();
						}
					}

					else {

                        try {

                            if(mFacebook != null && mFacebook.getId().length() > 0 && DBManager.getInstance(mContext).selectImage() == 0) {

                                url = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();
                            }

                        } catch (Exception e) {
                            // A failure in the Facebook check leaves url empty rather than
                            // stopping the method.
                            url = "";
                        }
					}
				}

                else if(result.getResult() == 105) {

                    // Shows the DuplicateAccess prompt and leaves url empty, so the bitmap request
                    // below receives an empty URL.
                    DuplicateAccess.getInstance(mContext).show();
                }

				else {

                    try {

                        if(mFacebook != null && mFacebook.getId().length() > 0 && DBManager.getInstance(mContext).selectImage() == 0) {

                            url = Profile.getCurrentProfile().getProfilePictureUri(100, 100).toString();
                        }

                    } catch (Exception e) {
                        url = "";
                    }
				}

                GetBitmapFromURL.getInstance(mContext).getBitmapFromURL(url, new GetBitmapFromURL.SaveProfileListener() {
                    @Override
                    public void onResponse(Bitmap small, Bitmap large) {

                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
			}

			@Override
			public void onError(int code, String msg) {
			}
		});
    }

	/**
	 * Passes the processed introduce result, which may be null, to the view, or calls
	 * getAppDataError when MainManager reports an error.
	 */
	public void initAppData() {

		MainManager.getInstance(mContext).getAppDataTittleX(new MainManager.GetAppData() {
			@Override
			public void onResponse(IntroduceResult result) {

				mView.getAppDataResult(result);
			}

			@Override
			public void onError() {

				mView.getAppDataError();
			}
		});
	}
}
