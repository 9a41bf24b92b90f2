/*
 * Turns calls on a storage interface into content-provider requests, building a URI from the
 * interface and method names. @Getter methods query and decode the JSON with Gson; @Setter methods
 * insert the first argument encoded by Gson.
 */
package com.brareto.data_center.proxy;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;
import com.brareto.data_center.engine.Setter;
import com.brareto.data_center.engine.Getter;
import com.brareto.utils_standard.util.AppContext;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Locale;

/** * 存储中心代理方法处理器 */
public class DataCenterInvocationHandler implements InvocationHandler {
    private final Class<?> serviceType;//接口
    private final Gson gson = new Gson();

    public DataCenterInvocationHandler(Class<?> serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // equals and hashCode use identity; other Object methods such as toString carry neither
        // annotation and return null.
        if (method.getDeclaringClass() == Object.class) {
            if ("equals".equals(method.getName())) return proxy == args[0];
            if ("hashCode".equals(method.getName())) return System.identityHashCode(proxy);
        }
        Uri uri = Uri.parse(String.format(Locale.getDefault(), "%s%s/%s", "content://com.brareto/", serviceType.getCanonicalName(), method.getName()));
        if (method.getAnnotation(Getter.class) != null) {
            Cursor cursor = AppContext.getApp().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                String value = cursor.getString(0);
                cursor.close();
                // Gson decodes the stored JSON into the declared return type; a null string gives
                // null.
                return gson.fromJson(value, method.getReturnType());
            }
        } else if (method.getAnnotation(Setter.class) != null) {
            ContentValues values = new ContentValues();
            // Only the first argument is stored, as JSON, so the String abc is saved with its
            // quotes as "abc" and unquoted again on read.
            values.put("key", gson.toJson(args[0]));
            AppContext.getApp().getContentResolver().insert(uri, values);
        }
        // Reached after setters, for unannotated methods, and when the query returns a null
        // cursor.
        return defaultValue(method.getReturnType());
    }

    /**
     * Gives null for reference types and void, and the zero value for primitives by reading a
     * fresh one-element array, e.g. false for boolean or 0 for int.
     */
    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) return null;
        return Array.get(Array.newInstance(type, 1), 0);
    }
}
