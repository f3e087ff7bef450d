/*
 * Container for IAdQuality: start and end hooks for two load phases, plus exit.
 */
package com.tencent.ads.view;

public class AdPage {

	public interface IAdQuality {
		void startLoadMp();

		void endLoadMp();

		void startLoadLp();

		void endLoadLp();

		void exit();
	}
}
