/*
 * Holds integer event codes in two groups: step codes (0, 1, 2, 10, 11, 12) mark stages of a flow,
 * and action codes (100, 101, 200 to 207) name actions. The ranges never overlap, so a step code
 * can't equal an action code.
 */
package app.codes;

/**
 * 事件码
 **/
public class EventCodes {
    /**
     * 流程码
     **/
    public static final int STEP_NONE = 0;
    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_TEN = 10;
    public static final int STEP_ELEVEN = 11;
    public static final int STEP_TWELVE = 12;

    /**
     * 行为码
     **/
    public static final int ACTION_ROLE = 100;
    public static final int ACTION_CHECK = 101;
    public static final int ACTION_LOGIN = 200;
    public static final int ACTION_LOGIN_TOKEN = 201;
    public static final int ACTION_PAY = 202;
    public static final int ACTION_DOWNLOAD = 203;
    public static final int ACTION_CANCEL = 204;
    public static final int ACTION_RETRY = 205;
    public static final int ACTION_REPORT = 206;
    public static final int ACTION_BOOT = 207;
}
