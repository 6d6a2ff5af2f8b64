/*
 * Splash-screen ad view. It fetches the boot-screen ad, and when one comes back it swaps the
 * activity's content to itself, shows the image, and reports the outcome and the user's choices to
 * an AdScreenListener. Control runs show, then AdRepository.loadBootScreen, then setData, then
 * bindScreen, which logs a LOADING_SPLASH_SHOW event and loads the image. Clicks on the skip
 * button or the image pass through BigDataAspect in an AdScreenClickAction closure into
 * handleClick, which logs a skip or click event with the screen id before calling onSkipped or
 * onScreenClicked. initViews has to have run before show, since show uses adRepository.
 */
package com.obrinex.main.adview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.bean.AdBootScreen;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.global.app.R;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.utils.StringUtils;

import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;

public class AdScreenView extends InitFrameLayout implements View.OnClickListener {
   private static JoinPoint.StaticPart clickJoinPoint;
   private ImageView adImage;
   private AdRepository adRepository;
   private Activity activity;
   private AdScreenView.AdScreenListener listener;
   private AdBootScreen screen;
   private View skipButton;
   private TextView timeText;

   static {
      initJoinPoints();
   }

   public AdScreenView(@NonNull Context context) {
      super(context);
   }

   public AdScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
   }

   public AdScreenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   private static void initJoinPoints() {
      Factory factory = new Factory("AdScreenView.java", AdScreenView.class);
      clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obrinex.main.adview.AdScreenView", "android.view.View", "v", "", "void"), 108);
   }

   /**
    * Does nothing until a screen is set. It is called from both initViews and setData, and the
    * adImage check covers a call made before the views are inflated.
    */
   private void bindScreen() {
      if (this.screen != null) {
         HashMap params = new HashMap();
         // The screen id is the only parameter sent with the show, skip and click tracking events.
         params.put("app_boot_screen_id", this.screen.getScreenId());
         BigDataTracker.getInstance(this.getContext()).trackWithParams("LOADING_SPLASH_SHOW", params);
         if (this.adImage != null) {
            // The launcher image is shown while loading and if the URL fails.
            Glide.with(this.adImage.getContext()).load(this.screen.getImgUrl()).placeholder(R.drawable.image_launcher).error(R.drawable.image_launcher).into(this.adImage);
         }
      }

   }

   private void setData(AdBootScreen screen) {
      this.screen = screen;
      this.bindScreen();
   }

   @Override
   public void onClick(View view) {
      try {
         JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
         BigDataAspect aspect = BigDataAspect.getAspect();
         Object[] state = new Object[]{this, view, joinPoint};
         // Clicks from both the skip button and the image land here; the closure later calls
         // handleClick with this view and the clicked child.
         aspect.aroundClickAsync((new AdScreenClickAction(state)).linkClosureAndJoinPoint(69648), view);
      } catch (Throwable throwable) {
         throw sneakyThrow(throwable);
      }
   }

   public void setAdScreenListener(AdScreenView.AdScreenListener listener) {
      this.listener = listener;
      // Attaches this view as the skip button's click listener, but only once the views exist.
      if (this.skipButton != null) {
         this.skipButton.setOnClickListener(this);
      }

   }

   @Override
   protected void initViews() {
      this.adRepository = new AdRepository();
      // Inflated with attachToRoot false and then added explicitly as this layout's child.
      View view = LayoutInflater.from(this.getContext()).inflate(com.obrinex.robot.R.layout.adview_screen, this, false);
      this.addView(view);
      this.adImage = view.findViewById(com.obrinex.robot.R.id.adview_image);
      this.skipButton = view.findViewById(com.obrinex.robot.R.id.ad_skip);
      this.timeText = view.findViewById(com.obrinex.robot.R.id.adview_time);
      this.skipButton.setOnClickListener(this);
      this.timeText.setText(StringUtils.safeText(LanguageManager.getInstance().getTranslations().get("splash_skip")));
      this.adImage.setOnClickListener(this);
      this.bindScreen();
   }

   public void show(Activity activity) {
      // Kept so onSuccess2 can replace this activity's content view with the ad.
      this.activity = activity;
      this.adRepository.loadBootScreen(activity, new ResultCallback<AdBootScreen>() {
         @Override
         public void onError2(ApiError error) {
            if (AdScreenView.this.listener != null) {
               AdScreenView.this.listener.onLoadFailed();
            }

         }

         @Override
         public void onSuccess2(AdBootScreen screen) {
            // A successful response with no screen is treated the same as a failure.
            if (screen == null) {
               if (AdScreenView.this.listener != null) {
                  AdScreenView.this.listener.onLoadFailed();
               }

            } else {
               // Order matters: data is bound before the view becomes the activity's content, and
               // the listener hears onScreenLoaded only after that.
               AdScreenView.this.setData(screen);
               AdScreenView.this.activity.setContentView(AdScreenView.this);
               if (AdScreenView.this.listener != null) {
                  AdScreenView.this.listener.onScreenLoaded(screen);
               }

            }
         }

         @Override
         public void refresh(AdBootScreen screen) {
         }
      });
   }

   static final void handleClick(AdScreenView adView, View view, JoinPoint joinPoint) {
      // With no listener set, clicks are ignored and no tracking event is sent.
      if (adView.listener != null) {
         int id = view.getId();
         HashMap params;
         // The clicked view's id picks the branch; ids other than skip and image do nothing.
         if (id == com.obrinex.robot.R.id.ad_skip) {
            params = new HashMap();
            params.put("app_boot_screen_id", adView.screen.getScreenId());
            BigDataTracker.getInstance(adView.getContext()).trackWithParams("LOADING_SPLASH_SKIP", params);
            adView.listener.onSkipped();
         } else if (id == com.obrinex.robot.R.id.adview_image) {
            params = new HashMap();
            params.put("app_boot_screen_id", adView.screen.getScreenId());
            BigDataTracker.getInstance(adView.getContext()).trackWithParams("LOADING_SPLASH_CLICK", params);
            adView.listener.onScreenClicked(adView.screen);
         }

      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Callbacks for the splash flow: onLoadFailed for an error or empty response, onScreenLoaded
    * after the view is shown, and onSkipped or onScreenClicked for the two click targets.
    */
   public interface AdScreenListener {
      void onLoadFailed();

      void onScreenClicked(AdBootScreen screen);

      void onScreenLoaded(AdBootScreen screen);

      void onSkipped();
   }
}
