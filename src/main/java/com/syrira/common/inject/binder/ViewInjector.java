/*
 * Injects freshly built instances into a host's fields, then wires a ViewLifecycle to views
 * through a Builder. inject scans the host's declared fields and fills each one marked Inject or
 * InjectPresenter by calling its type's public no-argument constructor. It then runs the callback
 * and returns a new Builder. attach runs initView and then initData and keeps the lifecycle, which
 * the click listeners added by bindClickListener call later.
 */
package com.syrira.common.inject.binder;

import android.content.Context;
import android.view.View;

import com.syrira.common.inject.annotation.Inject;
import com.syrira.common.inject.annotation.InjectPresenter;
import com.syrira.common.inject.contract.Callback2;
import com.syrira.common.inject.contract.ViewLifecycle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

@Deprecated
public class ViewInjector {

  public interface FieldProvider<T>{
    public Object provide(T host,Field field);
  }

  public static <T> Builder inject(T host,Callback2 callback){
    //注入带 @Inject 注解的字段
    injectFields(host, (FieldProvider<T>) (h,f)-> {
        if(f.getAnnotation(Inject.class) !=null || f.getAnnotation(InjectPresenter.class) != null)
            return instantiate(f.getType(),null, new Object[]{null});
        else
          return null;
    });

    if(callback != null)
      callback.run();

    return newBuilder();
  }

  public static Builder newBuilder(){
    return new Builder();
  }

  public static class Builder{
    private ViewLifecycle lifecycle;

    public Builder bindClickListener(View views){
        views.setOnClickListener((v) -> {
            // A click before attach is ignored, because the lifecycle is still null.
            if (lifecycle != null) {
                lifecycle.initClickListener(v);
            }
        });
        return this;
    }

      public Builder attach(ViewLifecycle viewLifecycle){
          // initView runs before initData, each once per attach call, and the lifecycle is
          // replaced afterwards.
          viewLifecycle.initView();
          viewLifecycle.initData();
          lifecycle = viewLifecycle;
          return this;
      }

    public Builder withContext(Context context){

      return this;
    }
  }

  /**
   * This is static synchronized, so injections for all hosts run one at a time.
   */
  private static synchronized <T> void injectFields(T host, FieldProvider<T> fieldProvider){
    if(host == null)
      return;
    // getDeclaredFields covers only the host's own class, not inherited fields, and it includes
    // private fields, hence setAccessible below.
    Field[] fields = host.getClass().getDeclaredFields();
    for(Field field:fields){
      if(fieldProvider != null){
        Object value = fieldProvider.provide(host, field);
        // A null from the provider leaves the field untouched, so a failed construction keeps the
        // field's current value.
        if(value != null){
          field.setAccessible(true);
          try{
            //给属性注入值
            field.set(host,value);
          }catch(IllegalAccessException e){
            e.printStackTrace();
          }
        }
      }
    }
  }

  private static <T> T instantiate(Class<T> cls,Class<?>[] params,Object... args){
    if(cls == null) return null;
    T instance = null;
    try{
      // Absent or mismatched parameter types fall back to the no-argument constructor.
      // getConstructor finds only public constructors.
      if(params == null || args == null || params.length != args.length){
        Constructor<T> constructor = cls.getConstructor();
        instance = constructor.newInstance();
      }else{
        Constructor<T> constructor = cls.getConstructor(params);
        instance = constructor.newInstance(args);
      }
    } catch(IllegalAccessException|InstantiationException
                |InvocationTargetException|NoSuchMethodException e){
      // Any reflection failure is printed, and null is returned.
      e.printStackTrace();
    }
    return instance;
  }
}
