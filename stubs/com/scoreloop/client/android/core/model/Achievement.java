// Stand-in for the online score service's achievement: the award it unlocks.
package com.scoreloop.client.android.core.model;

public class Achievement {

	private final Award award;

	public Achievement(Award award) {
		this.award = award;
	}

	public Award getAward() {
		return award;
	}
}
