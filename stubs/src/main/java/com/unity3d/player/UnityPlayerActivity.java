// Stand-in for Unity's player activity: not Unity, a plain Activity that the SDK's launcher extends.
package com.unity3d.player;

import android.app.Activity;

/**
 * Empty, unlike Unity's, which runs the player.
 */
public class UnityPlayerActivity extends Activity {
}
