// Stand-in for com.tencent.ads.view.AdPage of the Tencent video ad SDK (not served): only its quality callback
// interface is used (AdQualityRecorder implements it).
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
