/*
 * Supplies a TypeAdapter for a requested TypeToken, given the Gson instance.
 */
package com.torrevan.baselib.io.google.gson;

import com.google.gson.Gson;

public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, com.google.gson.reflect.TypeToken<T> typeToken);
}
