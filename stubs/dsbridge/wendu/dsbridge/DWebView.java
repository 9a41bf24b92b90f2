package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DSBridge's DWebView (wendu.dsbridge), which is not served: a WebView with
 * JavaScript on whose pages call the app's objects through the bridge object "_dsbridge"
 * (as dsbridge.js does: _dsbridge.call("namespace.method", '{"data": ...}')). The call goes to the
 * object's public @JavascriptInterface method of that name taking (Object) or nothing, and its
 * result comes back as '{"code":0,"data":...}' (code -1 when no such method).
 */
public class DWebView extends WebView {
    private static final String TAG = "dsBridge";
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    /** Makes the object's methods callable from the page under the namespace (null or "" for none). */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
        }
    }

    String call(String methodName, String argStr) {
        String namespace = "";
        String name = methodName;
        int dot = methodName.lastIndexOf('.');
        if (dot >= 0) {
            namespace = methodName.substring(0, dot);
            name = methodName.substring(dot + 1);
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", -1);
            Object target = javaScriptNamespaceInterfaces.get(namespace);
            if (target == null) {
                Log.w(TAG, "No object for namespace \"" + namespace + "\"");
                return ret.toString();
            }
            Object data = argStr == null || argStr.isEmpty() ? null : new JSONObject(argStr).opt("data");
            Method method = find(target.getClass(), name);
            if (method == null) {
                Log.w(TAG, "No @JavascriptInterface method \"" + methodName + "\"");
                return ret.toString();
            }
            method.setAccessible(true);
            Object result = method.getParameterTypes().length == 1 ? method.invoke(target, data) : method.invoke(target);
            ret.put("code", 0);
            ret.put("data", result == null ? JSONObject.NULL : result);
        } catch (Exception e) {
            Log.e(TAG, "Call failed: " + methodName, e);
        }
        return ret.toString();
    }

    private static Method find(Class<?> type, String name) {
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && (m.getParameterTypes().length == 0
                    || (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Object.class))) {
                return m;
            }
        }
        return null;
    }
}
