/*
 * Uses reflection on an Activity subclass to connect its views to LanguageManager. inject runs
 * only bindViews. For each declared field carrying FieldBinding, bindViews finds the view, stores
 * it in the field and registers a ViewBinding with the singleton, so later refreshViews calls
 * rewrite its text. bindLayout reads a ContentLayout id and calls setContentView. bindListeners
 * attaches dynamic proxies for public methods whose annotations are marked with ListenerBinding.
 */
package com.obrinex.globalapp.multilang.core;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.obrinex.globalapp.multilang.inject.ContentLayout;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.globalapp.multilang.inject.ListenerBinding;
import com.obrinex.globalapp.multilang.inject.ListenerProxyHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class ViewInjector {

    private static final String EMPTY_TAG = "";

    public static void inject(Activity activity) {

        // The content view must already be set, because bindViews looks views up with findViewById
        // and stores whatever comes back.
        bindViews(activity);

    }

    // Sets the activity's layout from its class annotation.
    private static void bindLayout(Activity activity) {
        Class<?> clazz = activity.getClass();

        // The class must carry ContentLayout, or getAnnotation returns null and the id() call
        // throws.
        int layoutId = clazz.getAnnotation(ContentLayout.class).id();

        try {
            // getMethod also finds inherited public methods, so Activity's setContentView(int) is
            // found on any subclass; the checked reflection exceptions are printed and swallowed.
            Method setContentViewMethod = clazz.getMethod("setContentView", int.class);
            setContentViewMethod.setAccessible(true);
            setContentViewMethod.invoke(activity, layoutId);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    // Finds the views of annotated fields and registers them for translation.
    private static void bindViews(Activity activity) {
        Class<?> clazz = activity.getClass();
        // getDeclaredFields lists only this class's own fields, private ones included (hence
        // setAccessible below); annotated fields in a superclass are not bound.
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            FieldBinding bindView = field.getAnnotation(FieldBinding.class);
            if (bindView != null) {
                int viewId = bindView.id();
                String viewIdString = bindView.idString();
                String key = bindView.key();
                String action = bindView.action();

                try {
                    Method findViewByIdMethod = clazz.getMethod("findViewById", int.class);
                    findViewByIdMethod.setAccessible(true);

                    Object object = null;
                    // Exactly one of id and idString should be set. A numeric id is used directly,
                    // and a name is resolved as a static int field; if both or neither are set,
                    // object stays null.
                    if (viewId != 0 && TextUtils.isEmpty(viewIdString)) {
                        object = findViewByIdMethod.invoke(activity, viewId);
                    } else if (viewId == 0 && !TextUtils.isEmpty(viewIdString)) {
                        // Loads a class whose name is built from the package name and reads the
                        // static int field named by idString; for a static field, the argument to
                        // get is ignored.
                        Class<?> rClass = Class.forName(activity.getPackageName() + "");
                        Field id = rClass.getField(viewIdString);
                        int rId = (Integer) id.get(clazz);
                        object = findViewByIdMethod.invoke(activity, rId);
                    }

                    field.setAccessible(true);
                    // Written even when no view was found, so the field may end up null.
                    field.set(activity, object);

                    ViewBinding vb = new ViewBinding();
                    vb.setView(object).setKey(key).setAction(action);
                    if (!LanguageManager.getInstance().getItems().contains(vb)) {
                        // Bindings stay in the singleton's list, along with their views, until
                        // unregisterView removes them by key.
                        LanguageManager.getInstance().getItems().add(vb);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Attaches proxy listeners to the views named by listener annotations on public methods.
    private static void bindListeners(Activity activity) {
        Class<?> clazz = activity.getClass();

        // getMethods returns public methods only, inherited ones included, so private or protected
        // handlers are never seen.
        Method[] methods = clazz.getMethods();

        for (Method method : methods) {
            Annotation[] annotations = method.getAnnotations();

            for (Annotation annotation : annotations) {
                Class<?> annotationType = annotation.annotationType();
                // Looks one level up: an annotation counts only if its own type is marked with
                // ListenerBinding, as OnClick2 is.
                ListenerBinding listenerBinding = annotationType.getAnnotation(ListenerBinding.class);

                if (listenerBinding != null) {
                    String listenerSetter = listenerBinding.listenerSetter();
                    Class<?> listenerType = listenerBinding.listenerType();
                    String methodName = listenerBinding.callBackMethod();

                    // One map per annotated method, keyed by the callback name, so the proxy knows
                    // which activity method answers which callback.
                    Map<String, Method> map = new HashMap<>();
                    map.put(methodName, method);

                    try {
                        // The annotation type must declare an int[] element named value, which
                        // supplies the view ids.
                        int[] viewIds = (int[]) annotationType.getDeclaredMethod("value").invoke(annotation);

                        for (int viewId : viewIds) {
                            View view = (View) clazz.getMethod("findViewById", int.class).invoke(activity, viewId);
                            // Ids that resolve to no view are skipped.
                            if (view != null) {
                                Class<?> viewClass = view.getClass();
                                // The setter is found by name with the exact listener type as its
                                // parameter, for example setOnClickListener(View.OnClickListener),
                                // on the view's runtime class.
                                Method setListenerMethod = viewClass.getMethod(listenerSetter, listenerType);
                                ListenerProxyHandler handler = new ListenerProxyHandler(activity, map);
                                // A new handler and proxy per view; the proxy implements only
                                // listenerType and routes calls through ListenerProxyHandler to
                                // the activity.
                                Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType}, handler);
                                setListenerMethod.invoke(view, listener);
                            }
                        }
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }
}
