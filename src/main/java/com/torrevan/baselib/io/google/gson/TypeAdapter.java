/*
 * Converts between values of type T and JSON through the two abstract methods write and read. The
 * final helpers wrap a Reader, Writer, String or JsonElement in Gson's stream or tree reader and
 * writer, then hand it to read or write. A subclass therefore implements only those two methods.
 * nullSafe returns a wrapper that handles JSON null itself and delegates every non-null case to
 * this adapter.
 */
package com.torrevan.baselib.io.google.gson;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

public abstract class TypeAdapter<T> {

    public abstract void write(com.google.gson.stream.JsonWriter out, T value) throws IOException;

    public abstract T read(com.google.gson.stream.JsonReader in) throws IOException;

    public final T fromJson(Reader in) throws IOException {
        return read(new com.google.gson.stream.JsonReader(in));
    }

    public final T fromJson(String json) throws IOException {
        return fromJson(new StringReader(json));
    }

    /**
     * Writes into a JsonTreeWriter, which builds a JsonElement in memory. Any IOException is
     * rethrown unchecked as JsonIOException.
     */
    public final JsonElement toJsonTree(T value) {
        try {
            com.google.gson.internal.bind.JsonTreeWriter jsonWriter = new com.google.gson.internal.bind.JsonTreeWriter();
            write(jsonWriter, value);
            return jsonWriter.get();
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    public final TypeAdapter<T> nullSafe() {
        return new TypeAdapter<T>() {
            @Override
            public void write(com.google.gson.stream.JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                } else {
                    TypeAdapter.this.write(out, value);
                }
            }

            @Override
            public T read(com.google.gson.stream.JsonReader reader) throws IOException {
                // The null token is consumed before returning, so the reader sits past it for the
                // next read.
                if (reader.peek() == com.google.gson.stream.JsonToken.NULL) {
                    reader.nextNull();
                    return null;
                }
                return TypeAdapter.this.read(reader);
            }
        };
    }

    public final String toJson(T value) throws IOException {
        StringWriter stringWriter = new StringWriter();
        toJson(stringWriter, value);
        return stringWriter.toString();
    }

    public final void toJson(Writer out, T value) throws IOException {
        write(new com.google.gson.stream.JsonWriter(out), value);
    }

    public final T fromJsonTree(JsonElement jsonElement) {
        try {
            // Reads from the tree instead of text, and wraps any IOException in the unchecked
            // JsonIOException.
            return read(new com.google.gson.internal.bind.JsonTreeReader(jsonElement));
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }
}
