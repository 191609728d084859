/*
 * Holds result status codes, where zero is success and negative values are failures.
 */
package app.codes;

/**
 * 状态码
 **/
public class StatusCodes {
    public static final int SUCCESS = 0;

    public static final int FAILURE = -1;

    public static final int UNKNOWN_ERROR = -2;

}
