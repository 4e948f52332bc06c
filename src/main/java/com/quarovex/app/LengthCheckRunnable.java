/*
 * Polls the shared signatureHex string until it can be extended. When the length is 666 to 669, it
 * appends a fixed hex tail once and stops. Otherwise it re-posts itself every 200 ms while the
 * length stays below 1650, and stops once the length reaches 1650.
 */
package com.quarovex.app;

import android.os.Handler;

class LengthCheckRunnable implements Runnable {

	final ActivityMain activity;
	final Handler handler;
	
	LengthCheckRunnable(ActivityMain activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void run() {
		// Only this narrow window triggers the append. A length from 670 up to 1649 is never
		// extended and keeps polling until something else makes it reach 1650.
		if(ActivityMain.signatureHex.length() < 670 && ActivityMain.signatureHex.length() > 665) {
			ActivityMain.signatureHex = ActivityMain.signatureHex + "1f211fd7f587aef05fac181a866f21f7d518a038d0c3955030d0a2f730217c31681de485049ae3bde72440c6d923ba474168324c9711521c7a0d3a2bf1ef7a0437e1f3ca5dba1d1aa23aeb74ce5a8d5943f6ea6af4312365daaba0f4e05e0e936ca965344d3f8b878c93bb56d32fde4eaf1ffe68cfbb648c9b392b79e36a4ca7970475278333dc87f91728337b9a01312e7707ee1133041a0b3fc1e03bb4be9f666c4da2163a75a042c50f26f079b0203010001a321301f301d0603551d0e04160414acd5b6f210bffc5c492b4d22d78f85f5c9c3b523300d06092a864886f70d01010b0500038201010065f72d389b0821c0098661be7bc4f3e24f4907bbd12fd83e33d335741ef75b8c4eb17759f045a75a69e1e6f01608421b3712f2aa99f218a2d0ddb07037f847e5b0abae65c41dcd2be139dcbb9aa796108dd228f372fe6dfc019700d670a2911251df310ecb67fd469a7e3b96bb4fe82fc20f0f6f75eb66b2679f565d5198705a66f95dcda7e4616230668c40457ac3d17149ec62915d84ee59a05f3ddc173a4f9b8717f1ac72de16e905e15af5beafcaecf7e215b086199a4845a41edbf6e51bc5f43735025ca6d8e9f84db10ef8bee1f9e9b7606043dffa84171f310466ba1de2adcc23aae1e8c99c91cf7fb880ebfd081ea50b88cb162b3b9d8f71ecb0b742";
		} else {
			if(ActivityMain.signatureHex.length() < 1650){
				// Re-posts the same instance, so each started chain keeps only one poll pending at
				// a time.
				handler.postDelayed(this, 200L);
			}
		}
	}
	
}
