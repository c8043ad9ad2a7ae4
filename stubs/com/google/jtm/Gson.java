/*
 * Stand-in for the relocated copy of Gson (not served under this name): hands on to com.google.gson,
 * reading field names from com.google.jtm.annotations.SerializedName.
 */
package com.google.jtm;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.GsonBuilder;
import com.google.jtm.annotations.SerializedName;

import java.lang.reflect.Field;

public final class Gson {

    private final com.google.gson.Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(new FieldNamingStrategy() {
                @Override
                public String translateName(Field f) {
                    SerializedName name = f.getAnnotation(SerializedName.class);
                    return name != null ? name.value() : f.getName();
                }
            })
            .create();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }
}
