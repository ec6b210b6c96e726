/*
 * Screen where the user enters a product number and sends it through ProductPresenter, which
 * answers through IProduct. Pressing OK with a non-empty number shows an in-progress message and
 * the loading indicator. Each callback replaces the message in one reused dialog and turns loading
 * off. Results 2 and 3 store a registration flag in SettingModel and close the screen a second
 * later. The field is filled from a static value that outlives the activity and is set to null on
 * destroy.
 */
package com.mellatec.tittlex.product.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mellatec.tittlex.BaseActivity;
import com.mellatec.tittlex.R;
import com.mellatec.tittlex.customview.EditTextEx;
import com.mellatec.tittlex.customview.TextViewEx;
import com.mellatec.tittlex.customview.TittleDialog;
import com.mellatec.tittlex.dto.SettingModel;
import com.mellatec.tittlex.product.data.ProductData;

public class ProductActivity extends BaseActivity implements IProduct {
	/**
	 * Selectors for popup's message. Server results 0, 2, 3 and 4 use the same numbers here; 1 is
	 * used only locally while a request is in flight.
	 */
	private final int NUMBER_REGIST_NOT = 0;
	private final int NUMBER_REGIST_ING = 1;
	private final int NUMBER_REGIST_FIN = 2;
	private final int NUMBER_REGIST_NEW = 3;
	private final int NUMBER_REGIST_NAN = 4;

	/**
	 * Static, so it outlives a single screen: initViews copies it into the field, and
	 * releaseMemory sets it to null when the screen is destroyed.
	 */
	private static String m_product_number = "";

	private EditTextEx product_edittext_number = null;
	private TextViewEx product_button_ok = null;
	private ProductPresenter m_presenter = null;
	private AlertDialog m_dialog = null;

	public static String getM_product_number() {
		return m_product_number;
	}

	public static void setM_product_number(String m_product_number) {
		ProductActivity.m_product_number = m_product_number;
	}

	private View.OnClickListener iClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				if (mContext == null) {
					return;
				}
				if (view.getId() == R.id.product_button_ok) {
					String product_number = product_edittext_number.getText().toString();
					// An empty field sends nothing and shows no dialog, but a field holding only
					// spaces is still sent. Email and flag go out as empty strings.
					if (!product_number.equalsIgnoreCase("")) {
						popup(NUMBER_REGIST_ING);
						loadingOn();
						m_presenter.sendProductNumber("", product_number, "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initViews() {
		try {
			if (mContext == null) {
				return;
			}
			product_edittext_number = findViewById(R.id.product_edittext_number);
			product_button_ok = findViewById(R.id.product_button_ok);
			product_button_ok.setOnClickListener(iClick);
			// Created after the views are bound; the activity serves as both its Context and its
			// IProduct.
			m_presenter = new ProductPresenter(this, this);
			product_edittext_number.setText(m_product_number);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void popup(int type) {
		try {
			if (mContext == null) {
				return;
			}
			// Built once and reused, so the texts passed here are set only on the first call and
			// later calls only replace the message.
			if (m_dialog == null) {
				m_dialog = new TittleDialog(mContext, getString(R.string.product_num_fin), getString(R.string.ok)).getDialog();
			}

			// A type outside 0 to 4 matches no case and shows the dialog again with its previous
			// message.
			switch (type) {
			case NUMBER_REGIST_NOT:
				m_dialog.setMessage(getString(R.string.product_num_not));
				break;

			case NUMBER_REGIST_ING:
				m_dialog.setMessage(getString(R.string.product_num_ing));
				break;

			case NUMBER_REGIST_FIN:
				m_dialog.setMessage(getString(R.string.product_num_fin));
				break;

			case NUMBER_REGIST_NEW:
				m_dialog.setMessage(getString(R.string.product_num_new));
				break;

			case NUMBER_REGIST_NAN:
				m_dialog.setMessage(getString(R.string.checking_network));
				break;
			}
			m_dialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void registComplete() {
		try {
			if (mContext == null) {
				return;
			}
			SettingModel model = SettingModel.getInstance(mContext);
			// Saved to preferences at once, before the delayed finish, so the flag persists even
			// if the screen closes another way.
			model.setTittle_t_regist(1);
			model.savePreferences(mContext);

			// close the screen one second after registration
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					finish();
				}
			}.sendEmptyMessageDelayed(0, 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void releaseMemory() {
		try {
			// Each reference is checked because initViews may have returned early or thrown,
			// leaving fields null.
			if (product_edittext_number != null) {
				product_edittext_number.setText(null);
				product_edittext_number = null;
			}
			if (product_button_ok != null) {
				product_button_ok.setBackground(null);
				product_button_ok.setText(null);
				product_button_ok = null;
			}
			if (m_dialog != null) {
				// Dismissed here so the dialog is not left showing after its activity is gone.
				m_dialog.dismiss();
				m_dialog = null;
			}
			m_presenter = null;
			m_product_number = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void successProduct(ProductData data) {
		try {
			if (mContext == null) {
				return;
			}
			// ProductPresenter routes results 0, 2 and 3 here. Results 2 and 3 save registration and
			// close the screen.
			if (data.getResult() == 2) { // 이미 등록된번호
				popup(NUMBER_REGIST_FIN);
				registComplete();

			} else if (data.getResult() == 3) { // 정상적으로 등록완료된 번호
				popup(NUMBER_REGIST_NEW);
				registComplete();

			}else if (data.getResult() == 0) { // 등록되지 않은 번호
				popup(NUMBER_REGIST_NOT);

			}else if (data.getResult() == 4) { // 네트워크 문제
				popup(NUMBER_REGIST_NAN);
			}
			// Reached for every result that ProductPresenter routes here (0, 2 and 3).
			loadingOff();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void failedProduct(ProductData data) {
		try {
			if (mContext == null) {
				return;
			}
			// Every result other than 0, 2 and 3 arrives here and is shown as the network message,
			// whatever its code.
			popup(NUMBER_REGIST_NAN);
			loadingOff();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void networkNotAvailable() {
		try {
			if (mContext == null) {
				return;
			}
			popup(NUMBER_REGIST_NAN);
			loadingOff();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_activity);
		initViews();
	}

	@Override
	protected void onDestroy() {
		releaseMemory();
		super.onDestroy();
	}
}
