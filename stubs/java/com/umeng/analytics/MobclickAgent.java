/*
 * Stand-in for the analytics SDK (com.umeng.analytics), which is not served here: it sends
 * nothing and only keeps each event it is given, in order, in MobclickAgent.events.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

	public static final List<String> events = new CopyOnWriteArrayList<String>();

	public static void onEvent(Context context, String event) {
		events.add(event);
	}
}
