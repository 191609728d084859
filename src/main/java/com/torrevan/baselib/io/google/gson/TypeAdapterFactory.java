package com.torrevan.baselib.io.google.gson;

/**
 * Supplies an adapter for the requested type token, given the owning Gson instance.
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(Gson gson, case_.TypeToken<T> typeToken);
}
