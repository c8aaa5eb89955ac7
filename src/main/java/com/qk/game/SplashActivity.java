/*
 * Declares an activity that adds nothing of its own and inherits all behavior from MainActivity.
 */
package com.qk.game;

import com.belvaren.winnersdk.MainActivity;

public class SplashActivity extends MainActivity {
}
