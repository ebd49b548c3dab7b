// Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer).
// A plain stand-in: the engine is not rebuilt here. It only records the calls it is given,
// in public fields, so a test can see that each forwarded call arrived.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    static {
        // The game's native library (stubs/unitygame.c in this project).
        System.loadLibrary("unitygame");
    }

    /** The last event passed to injectEvent, or null. */
    public InputEvent lastEvent;
    /** The last configuration passed to configurationChanged, or null. */
    public Configuration lastConfiguration;
    /** The last value passed to windowFocusChanged. */
    public boolean windowFocused;
    /** True after resume(), false after pause(). */
    public boolean resumed;
    /** How many times lowMemory() was called. */
    public int lowMemoryCount;

    public UnityPlayer(Context context) {
        // Just an empty frame here; Unity's player builds its rendering surface in the
        // constructor.
        super(context);
    }

    public void configurationChanged(Configuration newConfig) {
        lastConfiguration = newConfig;
    }

    public void windowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
    }

    /** Returns true: the stand-in engine takes every event it is given. */
    public boolean injectEvent(InputEvent event) {
        lastEvent = event;
        return true;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void lowMemory() {
        lowMemoryCount++;
    }
}
