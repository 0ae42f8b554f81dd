// Stand-in for the online score service's score: the result it carries.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {

	private final Double result;

	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}
}
