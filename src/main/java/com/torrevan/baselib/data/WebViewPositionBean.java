/*
 * Holds four int screen settings: the page orientation, the game server's orientation, and whether
 * and where the game server's status bar shows. It has only getters and setters with no range
 * checks, so any int is stored as given, and each field reads 0 until it is set.
 */
package com.torrevan.baselib.data;

public class WebViewPositionBean {

    /** 云游页面方向 */
    private int screenOrientation;

    /** 游戏服方向切换 */
    private int gameScreenOrientation;

    /** 游戏服状态条显示隐藏 */
    private int webUtilsBarVisible;

    /** 游戏服状态条位置 */
    private int webUtilsBarPosition;

    public int getGameScreenOrientation() {
        return gameScreenOrientation;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getWebUtilsBarPosition() {
        return webUtilsBarPosition;
    }

    public int getWebUtilsBarVisible() {
        return webUtilsBarVisible;
    }

    public void setGameScreenOrientation(int gameScreenOrientation) {
        this.gameScreenOrientation = gameScreenOrientation;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setWebUtilsBarPosition(int webUtilsBarPosition) {
        this.webUtilsBarPosition = webUtilsBarPosition;
    }

    public void setWebUtilsBarVisible(int webUtilsBarVisible) {
        this.webUtilsBarVisible = webUtilsBarVisible;
    }

}
