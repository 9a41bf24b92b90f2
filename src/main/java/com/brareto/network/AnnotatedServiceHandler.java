/*
 * Forwards calls on a service interface to a generated class and invokes the matching public
 * method there. invokeEnhanced builds a new argument list in a fixed order: an optional packed map
 * from the @Param arguments, then the tag values, then the method's remaining own arguments, then
 * the @ApiMethod, @FieldParams and @Headers2 values. It finds the target method by the resulting
 * type list. Lookup and argument-mismatch failures reach the caller as IllegalStateException.
 */
package com.brareto.network;

import android.text.TextUtils;
import android.util.Pair;

import com.brareto.network.annotation.ApiMethod;
import com.brareto.network.annotation.FieldParams;
import com.brareto.network.annotation.Headers2;
import com.brareto.network.annotation.MapParams;
import com.brareto.network.annotation.Param;
import com.brareto.network.annotation.Tags;
import com.brareto.network.optional.ParamsMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 接口动态代理对象：
 *          1. 带有 @Tags、@ApiMethod、@FieldParams、@Headers2、@MapParams 的方法会转发到生成类中对应的 $$enhance 方法，
 *              注解里的值作为附加参数传递进去
 *          2. @MapParams 会把 @Param 标记的参数合并成一个Map，如果传递进去的是一个数据模型类，
 *              会用它的公有字段解析成Map
 *          3. 没有这些注解的方法直接转发给生成类中的同名方法
 */

public final class AnnotatedServiceHandler implements InvocationHandler {

    /**
     * Object the generated method is invoked on; Http passes the Retrofit implementation of the
     * generated class here.
     */
    private final Object target;

    /**
     * Searched with getMethod, so only public methods, including inherited public ones, can be
     * targets.
     */
    private final Class<?> serviceClass;

    public AnnotatedServiceHandler(Object target, Class<?> serviceClass) {
        this.target = target;
        this.serviceClass = serviceClass;
    }

    /**
     * Any one of the five annotations selects the enhanced path. Exceptions thrown inside the
     * target arrive as InvocationTargetException and are not caught here.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        ApiMethod apiMethod = method.getAnnotation(ApiMethod.class);
        FieldParams params = method.getAnnotation(FieldParams.class);
        Headers2 headers2 = method.getAnnotation(Headers2.class);
        Tags tags = method.getAnnotation(Tags.class);
        MapParams mapParams = method.getAnnotation(MapParams.class);
        try {
            if (apiMethod != null || params != null || headers2 != null || tags != null || mapParams != null) {
                return invokeEnhanced(method, tags, mapParams, apiMethod, params, headers2, args);
            }
            // 没有增强功能，简单代理
            return invokeOriginal(method, args);
        } catch (NoSuchMethodException | IllegalArgumentException e) {
            e.printStackTrace();
            throw new IllegalStateException("Http库增强代理方法异常");
        }
    }

    private Object invokeEnhanced(Method method, Tags tags, MapParams packetParams, ApiMethod apiMethod, FieldParams fieldParams, Headers2 headers2, Object[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        String enhanceApiName = method.getName() + "$$enhance";

        // Tags, @FieldParams and @Headers2 hold key/value pairs flattened into one array. Only the
        // values at odd indices are forwarded, and a trailing unpaired key is dropped, so
        // {"k","v","x"} contributes just "v".
        String[] tagsValue = tags == null ? new String[0] : tags.value();
        List<Class<?>> remainParams = new ArrayList<>(Arrays.asList(method.getParameterTypes()));
        List<Object> remainArgs = args == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(args));
        List<Pair<Integer, Param>> paramsPairs = new ArrayList<>();
        // Records the position of each parameter that carries @Param; the break keeps one entry
        // per parameter.
        for (int i = 0; i < method.getParameterAnnotations().length; i++) {
            for (Annotation annotation : method.getParameterAnnotations()[i]) {
                if (annotation.annotationType() == Param.class) {
                    paramsPairs.add(Pair.create(i, (Param) annotation));
                    break;
                }
            }
        }

        // Assumes every @Param argument is folded into the single packed-map slot.
        int methodParamsCount = remainParams.size() - paramsPairs.size();

        // Example: foo(@Param("a") String a, @Param("b") int b, String c) with @MapParams,
        // @Tags({"k","v"}), @ApiMethod and @Headers2({"h","x"}) gives 3 - 2 = 1 own parameter and
        // 1 + 1 + 1 + 2 + 0 + 1 = 6 slots: map, tag value, c, two @ApiMethod values, header value.
        int totalParamsCount = methodParamsCount + (packetParams == null ? 0 : 1) + tagsValue.length / 2
                + (apiMethod == null ? 0 : 2) + (fieldParams == null ? 0 : fieldParams.value().length / 2)
                + (headers2 == null ? 0 : headers2.value().length / 2);

        Class<?>[] newParamsTypes = new Class[totalParamsCount];
        Object[] newParamsValue = new Object[totalParamsCount];

        // startIndex walks the type array and extendArgStartIndex the value array. They advance
        // together until the own arguments are copied; after that only extendArgStartIndex moves,
        // while the annotation values are filled in.
        int startIndex = 0;

        int extendArgStartIndex = 0;

        int packedParamsCount = 0;

        if (packetParams != null) {
            Map<String, Object> paramsMap = new HashMap<>();
            List<Class<?>> objectParamsType = new ArrayList<>();
            List<Object> objectParamsValue = new ArrayList<>();
            for (Pair<Integer, Param> pair : paramsPairs) {
                objectParamsType.add(remainParams.get(pair.first));
                objectParamsValue.add(remainArgs.get(pair.first));
                String key = pair.second.value();
                Object valueHolder;
                // An empty key merges the argument itself: a HashMap contributes its entries with
                // keys converted by toString, and any other object contributes its public fields,
                // inherited ones included, by field name. A later entry with the same key
                // overwrites an earlier one.
                if (TextUtils.isEmpty(key)) {
                    valueHolder = args[pair.first];
                    if (valueHolder instanceof HashMap) {
                        for (Map.Entry entry : ((HashMap<?, ?>) valueHolder).entrySet()) {
                            paramsMap.put(entry.getKey().toString(), entry.getValue());
                        }
                    } else {
                        Class cls = valueHolder.getClass();
                        Field[] fields = cls.getFields();
                        for (Field field : fields) {
                            paramsMap.put(field.getName(), field.get(valueHolder));
                        }
                    }
                } else {
                    // A named key stores the raw argument as its value.
                    paramsMap.put(key, args[pair.first]);
                }
                packedParamsCount++;
            }

            // Drops the packed parameters from the remaining lists by position, last index first
            // so earlier indices stay valid.
            for (int i = paramsPairs.size() - 1; i >= 0; i--) {
                int index = paramsPairs.get(i).first;
                remainParams.remove(index);
                remainArgs.remove(index);
            }

            // Slot 0 is declared as RequestBody and holds a ParamsMap of the collected entries, so
            // tags and own arguments start at slot 1.
            startIndex = 1;
            newParamsTypes[0] = RequestBody.class;
            newParamsValue[0] = new ParamsMap(paramsMap);
            extendArgStartIndex = startIndex;
        }

        // tag
        for (int i = 0; i < tagsValue.length / 2; i++) {
            // Tag values take String slots directly after the map slot, or at the front when there
            // is no map.
            newParamsTypes[startIndex] = String.class;
            newParamsValue[extendArgStartIndex] = tagsValue[2 * i + 1];
            startIndex++;
            extendArgStartIndex++;
        }

        //剩下的参数是方法本身的，也是重头戏，一般来说遵循方法的参数
        int copyTypesCount = remainParams.size();
        if (copyTypesCount < 0) {
            copyTypesCount = 0;
        }
        // Own parameters keep their declared types and relative order, so the generated method
        // must declare them the same way.
        System.arraycopy(remainParams.toArray(), 0, newParamsTypes, startIndex, copyTypesCount);

        startIndex += copyTypesCount;

        // Every slot after the own parameters is typed String, matching the annotation values
        // written after the lookup.
        for (int i = startIndex; i < totalParamsCount; i++) {
            newParamsTypes[i] = String.class;
        }

        // 参数值
        if (args != null) {
            int copyArgsCount = remainArgs.size();
            if (copyArgsCount < 0) {
                copyArgsCount = 0;
            }
            // When args is null the method has no parameters and remainArgs is empty, so skipping
            // the copy loses nothing.
            System.arraycopy(remainArgs.toArray(), 0, newParamsValue, extendArgStartIndex, copyArgsCount);
            extendArgStartIndex += copyArgsCount;
        }

        // The lookup depends only on the types. The annotation values are written afterwards into
        // the trailing String slots in the order @ApiMethod, @FieldParams, @Headers2, which the
        // generated parameters must follow.
        Method targetMethod;

        try {
            // 生成的方法是公有的，所以用getMethod
            targetMethod = serviceClass.getMethod(enhanceApiName, newParamsTypes);
        } catch (NoSuchMethodException e) {
            // 找不到时把 @MapParams 生成的第一个参数改为 HashMap 类型再查找
            if (newParamsTypes[0] == RequestBody.class) {
                // If this second lookup also fails, its NoSuchMethodException reaches invoke and
                // becomes IllegalStateException. On success the ParamsMap is converted so that the
                // value matches the HashMap parameter.
                newParamsTypes[0] = HashMap.class;
                targetMethod = serviceClass.getMethod(enhanceApiName, newParamsTypes);
                newParamsValue[0] = ((ParamsMap)newParamsValue[0]).toHashMap();
            } else {
                throw e;
            }
        }

        // apiMethod注解的含义比较特殊，所以单开一块
        if (apiMethod != null) {
            // 把注解的两个值作为参数塞进去
            newParamsValue[extendArgStartIndex++] = apiMethod.m();
            newParamsValue[extendArgStartIndex++] = apiMethod.a();
        }

        // @FieldParams 的值追加在参数表后面
        if (fieldParams != null) {
            String[] params = fieldParams.value();
            //小于则舍弃
            for (int i = 0; i < params.length / 2; i++) {
                newParamsValue[extendArgStartIndex++] = params[2 * i + 1];
            }
        }

        if (headers2 != null) {
            String[] params = headers2.value();
            //小于则舍弃
            for (int i = 0; i < params.length / 2; i++) {
                newParamsValue[extendArgStartIndex++] = params[2 * i + 1];
            }
        }
        return targetMethod.invoke(target, newParamsValue);
    }

    /**
     * Needs a public method with the same name and exact parameter types on serviceClass; a
     * missing one ends as IllegalStateException in invoke.
     */
    private Object invokeOriginal(Method method, Object[] args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        String methodName = method.getName();
        return serviceClass.getMethod(methodName, method.getParameterTypes()).invoke(target, args);
    }
}
