/*
 * Turns a '#'-separated string of ids into a JSON array of longs; a null value writes nothing.
 */
package fr.raldario.core.beans.provider;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

/**
 * Provides json serialization for the "attrs" JSON tag ('#' separated ids written as a long array)
 *
 */
public class AttrsSerializer extends JsonSerializer<String> {

    @Override
    public void serialize(String value, JsonGenerator jgen, SerializerProvider provider) throws IOException {
        if (value != null) {
            // For example '12#-70016' becomes [12, -70016]; a part that is not a number makes
            // Long.parseLong throw NumberFormatException.
            String[] array = TextUtils.split(value, "#");
            long[] longs = new long[array.length];
            for (int i =0; i<array.length; i++){
                longs[i] = Long.parseLong(array[i]);
            }
            jgen.writeArray(longs, 0, longs.length);
        }
    }
}
