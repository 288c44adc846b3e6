/* Stand-in for the Adam ad SDK's listener. */
package net.daum.mobilead;

public interface AdHttpListener {
	void failedDownloadAd_AdListener(int errorCode, String description);

	void didDownloadAd_AdListener();
}
