/*
 * Callbacks through which ProductPresenter reports a product number request's outcome to the
 * screen.
 */
package com.mellatec.tittlex.product.ui;

import com.mellatec.tittlex.product.data.ProductData;

public interface IProduct {
	public void successProduct(ProductData data);

	public void failedProduct(ProductData data);

	public void networkNotAvailable();
}
