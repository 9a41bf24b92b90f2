/*
 * Serves the data-center proxies. A URI's last two path segments name an interface and one of its
 * methods, and that method's StoreKey picks the preference stores and keys. query returns the
 * stored string in a one-column, one-row cursor, and insert writes the "key" value from
 * ContentValues. delete and update do nothing and return 0.
 */
package com.brareto.data_center.engine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brareto.utils_standard.util.PreferenceStore;

import java.lang.reflect.Method;
import java.util.List;

/** * 存储数据内容提供者 */
public class CenterContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Class<?> serviceType = null;
        List<String> pathSegments = uri.getPathSegments();
        try {
            serviceType = Class.forName(pathSegments.get(pathSegments.size() - 2));//获取接口类型
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (serviceType == null) return null;
        Method method = null;
        try {
            // getMethod with no parameter types finds only zero-argument methods, so only getters
            // resolve here; an unknown name returns a null cursor.
            method = serviceType.getMethod(pathSegments.get(pathSegments.size() - 1));//获取方法
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (method == null) return null;
        StoreKey storeKey = method.getAnnotation(StoreKey.class);
        String data = null;
        if (storeKey != null) {
            // Names are the outer loop and keys the inner one, so every key in the first store is
            // tried before the next store; the first non-null string wins.
            for (String name : storeKey.name()) {
                for (String key : storeKey.key()) {
                    data = PreferenceStore.getInstance(name).getString(key);//获取数据
                    if (data != null) {
                        break;
                    }
                }
                if (data != null) {
                    break;
                }
            }
        }
        // A row is always added, even when data is null, so the caller's moveToFirst and
        // getString(0) see null rather than an empty cursor.
        MatrixCursor cursor = new MatrixCursor(new String[]{"key"});//创建具有指定列名和类型的空MatrixCursor。
        cursor.addRow(new Object[]{data}); //将该行添加到此游标中。
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "application/json";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Class<?> serviceType = null;
        List<String> pathSegments = uri.getPathSegments();
        try {
            serviceType = Class.forName(pathSegments.get(pathSegments.size() - 2));//获取接口类型
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (serviceType == null) return uri;
        //方法写数据
        Method setMethod = null;
        String setMethodName = pathSegments.get(pathSegments.size() - 1);
        // Setters take a parameter, so they are matched by name alone, and the first method with
        // that name is used.
        for (Method method : serviceType.getMethods()) { //接口内有getter方法与setter方法
            if (TextUtils.equals(setMethodName, method.getName())) {//根据方法名查找setter方法
                setMethod = method;
                break;
            }
        }
        if (setMethod == null) return uri;
        //读取该方法的存储注解
        StoreKey storeKey = setMethod.getAnnotation(StoreKey.class);
        //只使用第一个名字和最后一个key
        String data = values.getAsString("key");
        // Writes to the first name and the last key; with name {"spUtils","config"} the value goes
        // only to spUtils. A method without StoreKey throws a NullPointerException here.
        PreferenceStore
                .getInstance(storeKey.name()[0])//取第一个名字
                .put(storeKey.key()[storeKey.key().length - 1], data);//取得最后一个
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
