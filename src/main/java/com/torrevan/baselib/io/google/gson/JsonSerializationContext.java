/*
 * Turns an object into a Gson JsonElement, optionally for an explicit Type.
 */
package com.torrevan.baselib.io.google.gson;

import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public interface JsonSerializationContext {
    JsonElement serialize(Object obj);

    JsonElement serialize(Object obj, Type type);
}
