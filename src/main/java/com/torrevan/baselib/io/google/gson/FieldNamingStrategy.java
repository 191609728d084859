/*
 * Maps a reflected Field to the name chosen for it.
 */
package com.torrevan.baselib.io.google.gson;

import java.lang.reflect.Field;

public interface FieldNamingStrategy {
    String translateName(Field field);
}
