// Stand-in for the Unity engine's host activity (com.unity3d.player.UnityPlayerActivity).
// A plain stand-in: the engine is not rebuilt here. It creates the player view and shows it.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Unlike Unity's activity, nothing here forwards lifecycle, input or focus to the player.
 */
public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }
}
