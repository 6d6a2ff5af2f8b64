/*
 * Reports click events to BigDataTracker after a click handler has run. Click methods are matched
 * either as void onClick methods or as void methods whose names start with lambda, taking a View
 * argument. aroundClickAsync lets the original method finish first. It then reports on background
 * workers, so tracking never delays or breaks the click itself. The click is reported when the
 * clicked view is, or contains, a @TrackEvent field of its host Activity. The aspect is a single
 * static instance that getAspect hands out, and lambdaClick's own body routes through a closure
 * into that advice.
 */
package com.obrinex.aop.aspect;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obrinex.aop.annotation.TrackEvent;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.utils.log.Logger;

import org.aspectj.runtime.reflect.Factory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class BigDataAspect {
  private static final String TAG = "AOP-BigData";
  public static BigDataAspect INSTANCE;
  /**
   * Holds the error thrown while creating INSTANCE, so getAspect can report it as the cause
   * instead of failing with no reason.
   */
  private static Throwable initFailure;
  /**
   * Built once in the static block and shared by every join point that lambdaClick creates.
   */
  private static JoinPoint.StaticPart JOIN_POINT_STATIC_PART;

  static {
    // Runs before createInstance because lambdaClick's join point depends on this static part;
    // unlike createInstance, a failure here is not caught and fails class initialisation.
    initJoinPoints();

    try {
      createInstance();
    } catch (Throwable t) {
      initFailure = t;
    }
  }

  private static void createInstance() {
    INSTANCE = new BigDataAspect();
  }

  private static void initJoinPoints() {
    Factory factory = new Factory("BigDataAspect.java",
        BigDataAspect.class);
    JOIN_POINT_STATIC_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "lambdaClick", "com.obrinex.aop.aspect.BigDataAspect",
        "android.view.View", "view", "", "void"), 55);
  }

  public static BigDataAspect getAspect() {
    if (INSTANCE == null) {
      // A null INSTANCE here means createInstance threw, and that throwable is attached as the
      // cause.
      throw new NoAspectBoundException("com.obrinex.aop.aspect.BigDataAspect", initFailure);
    }
    return INSTANCE;
  }

  public static boolean hasAspect() {
    return INSTANCE != null;
  }

  /**
   * 匹配以 lambda 开头、参数为 View 的方法；该方法自身的执行也被织入。
   */
  @Pointcut("execution(void *..lambda*(..)) && args(view)")
  public void lambdaClick(final View view) {
    try {
      // The aspect acts as both this and target of the join point, and view is its single
      // argument.
      JoinPoint joinPoint = Factory.makeJP(JOIN_POINT_STATIC_PART, this, this, view);
      BigDataAspect aspect = BigDataAspect.getAspect();
      Object[] state = new Object[]{this, view, joinPoint};
      // The state array order of aspect, view and join point must match the casts in
      // BigDataAspectClosure.run.
      aspect.aroundClickAsync(new BigDataAspectClosure(state).linkClosureAndJoinPoint(69648),
          view);
    } catch (Throwable t) {
      // rethrow lets checked throwables leave this method, which declares none, without being
      // wrapped.
      throw rethrow(t);
    }
  }

  @Around("lambdaClick(view) || click(view)")
  public void aroundClickAsync(
      final ProceedingJoinPoint joinPoint, final View view) throws Throwable {
    // The intercepted method runs to completion on the caller's thread before anything is
    // scheduled, and any throwable it raises skips the report.
    joinPoint.proceed();
    // Reporting is moved to a computation worker, and its failures are printed and swallowed so
    // they never reach the click path.
    rx.schedulers.Schedulers.computation().createWorker().schedule(new rx.functions.Action0() {
      @Override
      public void call() {
        try {
          reportClickEvent(joinPoint, view);
        } catch (Throwable t) {
          t.printStackTrace();
        }
      }
    });
  }

  private void reportClickEvent(ProceedingJoinPoint joinPoint, View view)
      throws Throwable {
    joinPoint.getArgs();
    Context context = view.getContext();
    // A view whose context is not itself an Activity, such as a wrapping context, reports nothing.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      // Only fields declared on the concrete Activity class are scanned, not those inherited from
      // superclasses.
      Field[] fields = activity.getClass().getDeclaredFields();
      for (Field field : fields) {
        TrackEvent am = field.getAnnotation(TrackEvent.class);
        if (am != null) {
          // Lets private annotated fields be read.
          field.setAccessible(true);
          Object fieldValue = field.get(activity);
          // An exact match reports and keeps scanning, so several annotated fields holding the
          // same view each report.
          if (view.equals(fieldValue)) {
            String msg = " eventId = " + am.eventId();
            reportEvent(activity, am.eventId());
          } else {
            // Otherwise a clicked container reports the first annotated field that lies anywhere
            // inside it, then stops the scan.
            if (view instanceof ViewGroup) {
              boolean result = containsView(view, fieldValue);
              if(result) {
                String msg = " eventId = " + am.eventId();
                reportEvent(activity, am.eventId());
                break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * 递归判断指定View是否包含某个子view
   */
  private boolean containsView(View view, Object contentView) {
    // Searches depth first and compares with equals; for root > layout > button,
    // containsView(root, button) misses at layout, recurses into it and returns true at button.
    ViewGroup viewGroup = (ViewGroup) view;
    int count = viewGroup.getChildCount();
    for(int i=0; i<count; i++) {
      View v = viewGroup.getChildAt(i);
      if (v.equals(contentView)) {
        return true;
      }
      if(v instanceof ViewGroup && containsView(v, contentView)) {
        return true;
      }
    }
    return false;
  }

  private void reportEvent(final Activity activity, final String eventId) {
    // Each report gets its own io worker, which is unsubscribed in finally even if track throws.
    final rx.Scheduler.Worker worker = rx.schedulers.Schedulers.io().createWorker();
    worker.schedule(new rx.functions.Action0() {
      @Override
      public void call() {
        try {
          BigDataTracker.getInstance(activity).track(eventId);
        } finally {
          worker.unsubscribe();
        }
      }
    });
  }

  /**
   * lambdaClick 的原始方法体，由闭包调用。
   */
  static final void handleClick(BigDataAspect aspect, View view,
      JoinPoint joinPoint) {
  }

  @Pointcut("execution(void *.onClick(..)) && args(view)")
  public void click(View view) {
  }

  public void onAppCreate(Application application) {
  }

  public void aroundAppCreate(
      ProceedingJoinPoint joinPoint, Application application) throws Throwable {
    joinPoint.proceed();
    Class applicationClass = application.getClass();
    // Looks only at onCreate declared on the concrete Application class and throws
    // NoSuchMethodException if that class does not declare it itself.
    Method onCreateMethod = applicationClass.getDeclaredMethod("onCreate");
    TrackEvent am = onCreateMethod.getAnnotation(TrackEvent.class);
    if(am != null){
      Logger.info(TAG, " eventId = " + am.eventId());
      BigDataTracker.getInstance(application).track(am.eventId());
    }
  }

  /**
   * The unchecked cast passes the original throwable through unchanged, and the RuntimeException
   * return type lets callers write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
