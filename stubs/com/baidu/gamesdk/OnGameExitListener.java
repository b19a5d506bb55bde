// Stand-in for Baidu's game SDK (a sign-in and billing service that can't be had here).
package com.baidu.gamesdk;

public interface OnGameExitListener {
    void onGameExit();
}
