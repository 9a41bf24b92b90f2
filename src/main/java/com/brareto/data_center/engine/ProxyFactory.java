/*
 * Creates and caches one dynamic proxy per storage interface, each backed by a
 * DataCenterInvocationHandler, through a lazily built singleton.
 */
package com.brareto.data_center.engine;

import com.brareto.data_center.proxy.DataCenterInvocationHandler;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** * 创建代理工厂 */
public final class ProxyFactory {
    /**
     * Maps each interface to its proxy, so repeated getProxy calls return the same instance;
     * entries are never removed.
     */
    private final Map<Class<?>, Object> cache = new HashMap<>();
    private static ProxyFactory instance;

    private ProxyFactory() {
    }

    public static ProxyFactory getInstance() {
        if (instance == null) {
            synchronized (ProxyFactory.class) {
                if (instance == null) {
                    instance = new ProxyFactory();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings({"unchecked"})//cache.get(clazz)
    public <T> T getProxy(Class<T> clazz) {
        Object obj = cache.get(clazz);
        // The unchecked cast holds because each entry was created for exactly that clazz key.
        if (obj != null) return (T) obj;
        obj = Proxy.newProxyInstance(clazz.getClassLoader(),//类加载器
                new Class[]{clazz},//类集合
                new DataCenterInvocationHandler(clazz));//代理方法
        cache.put(clazz, obj);
        return (T) obj;
    }
}
