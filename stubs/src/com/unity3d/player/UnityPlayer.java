// Stand-in for the Unity engine's player host: a plain view in place of the 3D scene, lifecycle
// calls that only track the player's state, and UnitySendMessage, which prints each message to the
// scene on one line and keeps it in sentMessages.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	/** Every message sent to the scene, in order, as {object, method, argument}. */
	public static final List<String[]> sentMessages = Collections
			.synchronizedList(new ArrayList<String[]>());

	private final Bundle settings = new Bundle();
	private int glesMode;
	private boolean running;
	private boolean quit;

	public UnityPlayer(Context context) {
		super(context);
		// The scene is drawn on a black surface.
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * Only prints and records the message, while Unity delivers it to the named object in the
	 * running scene.
	 */
	public static void UnitySendMessage(String obj, String method, String arg) {
		System.out.println("UnitySendMessage " + obj + " " + method + " " + arg);
		sentMessages.add(new String[] { obj, method, arg });
	}

	/** The player's settings; empty unless something put values in it. */
	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
		this.glesMode = glesMode;
		running = !quit;
	}

	public int getGlesMode() {
		return glesMode;
	}

	public View getView() {
		return this;
	}

	public void pause() {
		running = false;
	}

	public void resume() {
		running = !quit;
	}

	public void quit() {
		running = false;
		quit = true;
	}

	public boolean isRunning() {
		return running;
	}

	public void configurationChanged(Configuration conf) {
		// The scene has no layout of its own to redo.
	}

	public void windowFocusChanged(boolean hasFocus) {
		// Focus only matters for input, which the stand-in has none of.
	}
}
