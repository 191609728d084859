/*
 * Generic reply holder with getters only; T is the type of the data part.
 */
package com.torrevan.baselib.https.bean;

/**
 * Reply envelope of every SDK request: {"code":200,"msg":"...","data":{...}}.
 */
public class ResultBean<T> {

    private int code;

    private String msg;

    private T data;

    /**
     * Nothing here assigns the fields, so a bean made directly with this constructor reads code 0
     * and null msg and data.
     */
    public ResultBean() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, or as "null".
        return "ResultBean{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }
}
