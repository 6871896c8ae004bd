/*
 * Builds one shared Gson whose int, long, float and double readers, primitive or boxed, accept
 * numbers given either as JSON numbers or as strings. generator() creates the instance on its
 * first call and returns the same one afterwards. The adapters are static fields set during class
 * initialization, so they exist before generator() can run. On reading, JSON null gives null, and
 * an empty or unparsable value gives -101 of the matching type; parse errors are logged under Tag.
 */
package com.evtemex.kh.http;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonGenerator {
    private static Gson gson;
    private static final String Tag = "GsonGenerator";

    /**
     * -101 is returned for an empty or unparsable number, so callers cannot tell it apart from a
     * real -101 in the data.
     */
    private static final long LONGDEF = -101;
    private static final int INTDEF = -101;
    private static final double DOUBLEDEF = -101;
    private static final float FLOATDEF = -101;

    public static Gson generator() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(long.class, LongTypeAdapter)
                    .registerTypeAdapter(Long.class, LongTypeAdapter)
                    .registerTypeAdapter(int.class, IntTypeAdapter)
                    .registerTypeAdapter(Integer.class, IntTypeAdapter)
                    .registerTypeAdapter(float.class, FloatTypeAdapter)
                    .registerTypeAdapter(Float.class, FloatTypeAdapter)
                    .registerTypeAdapter(double.class, DoubleTypeAdapter)
                    .registerTypeAdapter(Double.class, DoubleTypeAdapter)
                    .create();
        }
        return gson;
    }

    private static TypeAdapter<Number> LongTypeAdapter = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            // Writing passes the number through unchanged; a null value is written as JSON null.
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            // JSON null is consumed and returned as null, so the reader is left on the next token.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // nextString accepts both string and number tokens, so 42 and "42" both parse to
                // 42. Any other token type makes it throw IllegalStateException, which is not
                // caught here.
                String result = in.nextString();
                if ("".equals(result)) {
                    return LONGDEF;
                }
                // A value outside the long range or with a fraction, such as "3.5", throws
                // NumberFormatException and ends in LONGDEF.
                return Long.parseLong(result);
            } catch (NumberFormatException e) {
                Log.e(Tag, e.toString());
            }
            return LONGDEF;
        }
    };

    private static TypeAdapter<Number> IntTypeAdapter = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                String result = in.nextString();
                if ("".equals(result)) {
                    return INTDEF;
                }
                // "9999999999" exceeds the int range and, like "3.5", ends in INTDEF after
                // logging.
                return Integer.parseInt(result);
            } catch (NumberFormatException e) {
                Log.e(Tag, e.toString());
            }
            return INTDEF;
        }
    };

    private static TypeAdapter<Number> DoubleTypeAdapter = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                String result = in.nextString();
                if ("".equals(result)) {
                    return DOUBLEDEF;
                }
                // parseDouble also accepts forms such as "1e3" (1000.0) and "NaN".
                return Double.parseDouble(result);
            } catch (NumberFormatException e) {
                Log.e(Tag, e.toString());
            }
            return DOUBLEDEF;
        }
    };

    private static TypeAdapter<Number> FloatTypeAdapter = new TypeAdapter<Number>() {
        @Override
        public void write(JsonWriter out, Number value) throws IOException {
            out.value(value);
        }

        @Override
        public Number read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                String result = in.nextString();
                if ("".equals(result)) {
                    return FLOATDEF;
                }
                return Float.parseFloat(result);
            } catch (NumberFormatException e) {
                Log.e(Tag, e.toString());
            }
            return FLOATDEF;
        }
    };

}
