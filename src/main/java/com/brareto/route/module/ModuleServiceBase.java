/*
 * Base for module entry points registered with ARouter as a DegradeService. A subclass supplies
 * its setup and its real service object, and initModuleApp runs that setup and then returns a
 * dynamic proxy over the service. The proxy forwards each interface call by reflection and
 * rethrows the target's own exception instead of the reflective wrapper. The proxy implements only
 * the interfaces that the service's class declares directly, so a cast to an interface inherited
 * through a superclass fails.
 */
package com.brareto.route.module;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.DegradeService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public abstract class ModuleServiceBase implements DegradeService {


    // Wraps the module service in a dynamic proxy that forwards every call to it
    private ModuleService getModuleInterfaceProxy() {
        // Called on every proxy build; a null service throws NullPointerException at getClass.
        final ModuleService service = initModuleAppService();
        return (ModuleService) Proxy.newProxyInstance(service.getClass().getClassLoader(),
                service.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] args) throws Throwable {
                        try {
                            return methodInvoke(service, method, args);
                        } catch (InvocationTargetException e) {
                            // Unwraps the reflective wrapper so callers see the service method's
                            // own exception. A checked exception not declared on the interface
                            // method reaches them as UndeclaredThrowableException.
                            throw e.getCause();
                        }
                    }
                });
    }

    private Object methodInvoke(Object targetObj, Method method, Object[] args) throws InvocationTargetException, IllegalAccessException {
        Object result = null;
        // The proxy passes null args for a no-argument method, which this branch covers.
        if (args == null || args.length == 0) {
            result = method.invoke(targetObj);
            return result;
        }
        switch (args.length) {
            // Handles 1 to 10 arguments. With more than 10, no case matches and null is returned
            // without calling the target.
            default:
                break;
            case 1:
                result = method.invoke(targetObj, args[0]);
                break;
            case 2:
                result = method.invoke(targetObj, args[0], args[1]);
                break;
            case 3:
                result = method.invoke(targetObj, args[0], args[1], args[2]);
                break;
            case 4:
                result = method.invoke(targetObj, args[0], args[1], args[2], args[3]);
                break;
            case 5:
                result = method.invoke(targetObj, args[0], args[1], args[2], args[3], args[4]);
                break;
            case 6:
                result = method.invoke(targetObj, args[0], args[1], args[2], args[3], args[4], args[5]);
                break;
            case 7:
                result = method.invoke(targetObj, args[0], args[1], args[2], args[3], args[4], args[5], args[6]);
                break;
            case 8:
                result = method.invoke(targetObj, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
                break;
            case 9:
                result = method.invoke(targetObj, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8]);
                break;
            case 10:
                result = method.invoke(targetObj, args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7], args[8], args[9]);
                break;
        }
        return result;
    }


    /**
     * Called by initModuleApp each time before the proxy is built.
     */
    public abstract void initData();

    /**
     * Must return a non-null object whose class directly implements the service interfaces that
     * callers cast to.
     */
    public abstract ModuleService initModuleAppService();

    /**
     * No action is taken when ARouter reports a lost route.
     */
    @Override
    public void onLost(Context context, Postcard postcard) {

    }

    /**
     * No setup happens when ARouter initialises this provider; setup belongs in initData.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * Each call repeats initData and yields a new proxy object.
     */
    public ModuleService initModuleApp() {
        initData();
        return getModuleInterfaceProxy();
    }

}
