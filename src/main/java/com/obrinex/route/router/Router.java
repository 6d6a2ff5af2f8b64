/*
 * Routes string paths to Activity classes through a single enum instance. init creates the route
 * and interceptor maps and fills them through RouteLoader. build returns a RouteBuilder that
 * collects extras and shares the instance's callback stack. RouteBuilder.start runs the
 * interceptor registered for the path's first segment, if any, before navigate. navigate starts
 * the target directly, or through RouterActivity when the callback's own class declares
 * onTargetBack, and then pushes that callback. onActivityResult pops the most recent callback and
 * hands it a RouteResult, so results come back in last-in, first-out order. start reads
 * interceptors, so init must have run first.
 */
package com.obrinex.route.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.obrinex.common_utils.utils.StringUtils;
import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.route.router.result.RouteResult;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public enum Router {
    INSTANCE;

    /**
     * Both maps stay null until init; navigate and hasRoute treat a null route map as empty.
     */
    static Map<String, Class> routeMap;
    static Map<String, Class> interceptors;

    /**
     * onActivityResult delivers results only for this request code (0x3000, 12288).
     */
    static final int REQUEST_CODE_GET_RESULT = 0x3000;
    public static class RouteBuilder {
        private static final String APP_SCHEME = "yeediapp://";
        private static final String HTTP_SCHEME = "http://";
        boolean newTask;
        /**
         * The Router's shared stack, so pushes from every builder pair with pops in
         * onActivityResult.
         */
        Stack<RouterCallback> callbackStack;
        String path;
        WeakReference<Context> contextRef;
        Bundle arguments = new Bundle();
        /**
         * Held weakly: if nothing else references the callback, it may be cleared before navigate
         * reads it, and navigation then runs as if none was given.
         */
        WeakReference<RouterCallback> callback;
        /**
         * Extra Intent flags added on top of the ones navigate always sets.
         */
        private int flags;

        RouteBuilder(Context context, String path, Stack<RouterCallback> callbackStack) {
            this.callbackStack = callbackStack;
            this.contextRef = new WeakReference<>(context);
            this.path = path;
            if (StringUtils.isNotEmpty(path)) {
                if (path.startsWith(APP_SCHEME)) {
                    //parse yeediapp scheme
                    parseUri(path);
                }
            }
        }


        public void navigate() {
            // With no routes loaded, navigate logs and returns without notifying any callback.
            if (routeMap == null || routeMap.size() <= 0) {
                CommonLogger.error(TAG, " route map is empty");
                return;
            }
            final Context context = contextRef.get();
            // Without start() there is no callback: navigate() is also called directly.
            final RouterCallback routerCallback = callback == null ? null : callback.get();
            // The lookup needs an exact match, so "robot/detail" and "robot/detail/" are different
            // keys.
            final Class targetPage = routeMap.get(path);

            if (targetPage == null) {
                CommonLogger.error(TAG, " cannot find page with your path " + path);
                return;
            }
            //check if need wrapper activity for get result
            boolean isForResult = false;
            if (routerCallback != null) {
                try {
                    // getDeclaredMethod sees only methods declared on the callback's own class; an
                    // anonymous callback that overrides onTargetBack goes through the wrapper,
                    // while the one built in go() does not.
                    routerCallback.getClass().getDeclaredMethod("onTargetBack", RouteResult.class);
                    isForResult = true;
                } catch (NoSuchMethodException e) {
                    if (CommonLogger.isDebug()) {
                        CommonLogger.debug(TAG, " start target without for result");
                    }
                }
            }
            final Intent intent = new Intent();
            if (newTask) {
                // FLAG_ACTIVITY_NEW_TASK is always set, which lets an Application context start
                // the page; withNewTask also clears the existing task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (flags != 0) {
                intent.addFlags(flags);
            }
            // arguments is null only after withExtras(null).
            if (arguments != null) {
                intent.putExtras(arguments);
            }
            if (isForResult) {
                intent.setClass(contextRef.get(), RouterActivity.class);
                // The wrapper receives the real target class in the "target" extra.
                intent.putExtra("target", targetPage);
            } else {
                intent.setClass(contextRef.get(), targetPage);
            }

            try {
                context.startActivity(intent);
                // The slide transition needs an Activity; for other contexts the default animation
                // is used.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.slide_right_in,R.anim.slide_remain);
                }
                if (routerCallback != null) {
                    routerCallback.onSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (routerCallback != null) {
                    // A failed start reports onFail; onSuccess only means startActivity returned
                    // without throwing.
                    routerCallback.onFail();
                }
            }
            if (isForResult) {
                // Pushed after the start attempt, so the matching onActivityResult pop finds this
                // callback.
                callbackStack.push(routerCallback);
            }
        }

        public void go() {
            // The callback only calls the superclass methods for onStart and onFail and declares
            // no onTargetBack, so go() never asks for a result.
            start(new RouterCallback() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onFail() {
                    super.onFail();
                }
            });
        }

        public RouteBuilder withParam(String key, String value) {
            return withString(key, value);
        }

        public RouteBuilder with(String key, Serializable value) {
            return withSerializable(key, value);
        }

        public RouteBuilder withLong(String key, long value) {
            arguments.putLong(key, value);
            return this;
        }

        public RouteBuilder withInt(String key, int value) {
            arguments.putInt(key, value);
            return this;
        }

        public RouteBuilder withString(String key, String value) {
            arguments.putString(key, value);
            return this;
        }

        public RouteBuilder withFloat(String key, float value) {
            arguments.putFloat(key, value);
            return this;
        }

        public RouteBuilder withParcelable(String key, Parcelable value) {
            arguments.putParcelable(key, value);
            return this;
        }

        public RouteBuilder withSerializable(String key, Serializable value) {
            arguments.putSerializable(key, value);
            return this;
        }

        public RouteBuilder withParcelableArrayList(String key, ArrayList<? extends Parcelable> value) {
            arguments.putParcelableArrayList(key, value);
            return this;
        }

        public RouteBuilder withDouble(String key, double value) {
            arguments.putDouble(key, value);
            return this;
        }

        public RouteBuilder withBoolean(String key, boolean value) {
            arguments.putBoolean(key, value);
            return this;
        }

        public RouteBuilder withExtras(Bundle arguments) {
            // Replaces the whole bundle, discarding parsed query values and earlier with* calls;
            // after withExtras(null) a later with* call throws NullPointerException.
            this.arguments = arguments;
            return this;
        }

        public RouteBuilder withNewTask() {
            newTask = true;
            return this;
        }

        public RouteBuilder withFlags(int flags) {
            // Replaces any earlier withFlags value instead of combining with it.
            this.flags = flags;
            return this;
        }

        /**
         * @param uri yeediapp scheme:
         */
        private void parseUri(String uri) {
            Uri parsedUri = Uri.parse(uri);
            path = parsedUri.getHost() + parsedUri.getPath();
            for (String key : parsedUri.getQueryParameterNames()) {
                String value = parsedUri.getQueryParameter(key);
                // Every query value is stored as a String; for a repeated key getQueryParameter
                // returns only the first value.
                arguments.putString(key, value);
            }
        }

        public void start(final RouterCallback callback) {
            // Stored before the path check, so navigate can read it later.
            this.callback = new WeakReference<>(callback);
            if (StringUtils.isEmpty(path)) {
                CommonLogger.error(TAG, " the path you want to navigate is null or empty");
                return;
            }
            // The group is the first path segment: "robot/detail" gives "robot", while "/x" gives
            // an empty group.
            String group = path.split("/")[0];
            if (interceptors.get(group) != null) {
                try {
                    ((RouteInterceptor) interceptors.get(group).newInstance()).intercept(contextRef.get(), path, new InterceptorCallback() {

                        @Override
                        public void onContinue() {
                            // Continuing only calls onStart and starts no page; interrupting is
                            // what calls navigate.
                            if (callback != null) {
                                callback.onStart();
                            }
                        }

                        @Override
                        public void onInterrupt() {
                            navigate();
                        }
                    });
                } catch (InstantiationException e) {
                    // If the interceptor cannot be created, there is no navigation and no callback
                    // is notified.
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                // Paths whose group has no interceptor go straight to navigate.
                navigate();
            }
        }
    }


    private static final String TAG = Router.class.getSimpleName();


    public void init(Application context) {
        long start = System.currentTimeMillis();
        // Each call replaces both maps, so calling init again drops earlier routes before loading
        // anew.
        routeMap = new HashMap<>();
        interceptors = new HashMap<>();
        RouteLoader.init(context);
        long costTime = System.currentTimeMillis() - start;
        String timeInfo = "initTimeSpend:" + costTime + "ms";
    }

    private static boolean debuggable = false;

    public static void openDebug() {
        debuggable = true;
    }

    public static void closeDebug() {
        debuggable = false;
    }

    public static boolean debuggable() {
        return debuggable;
    }

    //current we use stack to manage callbacks for multi activity for get result
    private Stack<RouterCallback> callbackStack = new Stack<>();

    /** Whether a page is registered under this path. */
    public boolean hasRoute(String pagePath) {
        // Returns false before init, when the map is still null.
        return routeMap != null && routeMap.containsKey(pagePath);
    }

    public RouteBuilder build(Context context, String pagePath) {
        // Every builder shares this instance's callback stack.
        return new RouteBuilder(context, pagePath, callbackStack);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pops before checking the request code, so every call uses up one pushed callback; with
        // an empty stack, pop throws EmptyStackException.
        final RouterCallback compatCallback = callbackStack.pop();
        if (requestCode == REQUEST_CODE_GET_RESULT) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (compatCallback != null) {
                        RouteResult result = new RouteResult();
                        // RESULT_OK maps to result code 0 with the returned extras, and
                        // RESULT_CANCELED maps to 1 with no bundle; any other code delivers
                        // nothing, though the callback is still popped.
                        result.setResultCode(0);
                        if (data != null) {
                            result.setResultBundle(data.getExtras());
                        }
                        compatCallback.onTargetBack(result);
                    }
                    break;
                case Activity.RESULT_CANCELED:
                    if (compatCallback != null) {
                        RouteResult result = new RouteResult();
                        result.setResultCode(1);
                        compatCallback.onTargetBack(result);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    private void showLoading(Context context, boolean open) {

    }
}
