/*
 * Turns a Gson JsonElement into an object of the given Type, or throws JsonParseException.
 */
package com.torrevan.baselib.io.google.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {
    <T> T deserialize(JsonElement jsonElement, Type type) throws JsonParseException;
}
