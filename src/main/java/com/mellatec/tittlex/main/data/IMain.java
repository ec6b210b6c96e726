/*
 * Callbacks a view implements; MainPresenter calls the first two after loading app data.
 */
package com.mellatec.tittlex.main.data;

public interface IMain {

	void getAppDataResult(IntroduceResult result);
	void getAppDataError();
	void networkNotAvailable();
}
