// Stand-in for the Umeng feedback SDK's FeedbackAgent: keeps its context, there is no feedback service here.
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}
}
