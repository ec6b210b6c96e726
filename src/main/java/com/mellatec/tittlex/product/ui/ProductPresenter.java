/*
 * Checks the network, forwards the product number to ProductManager and turns the listener
 * callbacks into IProduct calls on the view. Any onError, whatever its code, becomes
 * networkNotAvailable.
 */
package com.mellatec.tittlex.product.ui;

import android.content.Context;

import com.mellatec.tittlex.network.NetworkCheck;
import com.mellatec.tittlex.product.data.ProductData;
import com.mellatec.tittlex.product.data.ProductManager;

public class ProductPresenter {
	private Context mContext = null;
	private IProduct mView = null;

	public ProductPresenter(Context context, IProduct view) {
		mContext = context;
		mView = view;
	}

	public void sendProductNumber(String email, String product_number, String flag) {
		// When getNetworkCheckPopup returns true, no request is made. Otherwise ProductManager
		// still runs its own getNetworkCheck before it sends.
		if (NetworkCheck.getInstance(mContext).getNetworkCheckPopup()) {
			mView.networkNotAvailable();
			return;
		}
		ProductManager.getInstance(mContext).sendProductNumber(email, product_number, flag, new ProductManager.SendProductNumber() {
			@Override
			public void onError(int errorCode, String message) {
				mView.networkNotAvailable();
			}

			@Override
			public void onResponse(ProductData data) {
				// Results 0, 2 and 3 go to successProduct; every other result goes to failedProduct.
				if (data.getResult() == 0 || data.getResult() == 2 || data.getResult() == 3) {
					mView.successProduct(data);
				} else {
					mView.failedProduct(data);
				}
			}
		});
	}

}
