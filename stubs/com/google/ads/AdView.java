// Stand-in for the ad SDK's banner view: it takes a banner's room, shows no ad and reaches no
// network.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	private final AdSize size;

	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		this.size = size;
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		float dp = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * dp), widthSpec), resolveSize((int) (size.height * dp), heightSpec));
	}
}
