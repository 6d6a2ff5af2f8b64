/*
 * Frameless dialog fragment that shows one image ad and reports its display, clicks and closing to
 * the tracker. show does not display it directly: it requests an ad position, AdLoadCallback
 * stores the first ad, and ImageReadyTarget shows the fragment once the image file is downloaded.
 * onViewCreated sends an ad event, tracks AD_SHOW and routes the layout step and both click
 * handlers through BigDataAspect's around advice, which leads to resizeAdLayout, onCloseClicked or
 * onAdClick. Both close and click dismiss the dialog and then call the listener's onDismiss.
 */
package com.obrinex.main.adview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.obrinex.aop.R;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.econetwork.bean.AdPositionResponse;
import com.obrinex.econetwork.bean.AdResponse;
import com.obrinex.nativepage.bean.JumpAction;

import app.jump.JumpUtil;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class AdviewDialog extends androidx.fragment.app.DialogFragment implements DialogInterface.OnKeyListener {

    private static final String TAG = "BannerInfo";
    /**
     * AdLoadCallback sets this before the dialog is shown, and a recreated dialog gets it back from
     * its saved state. onViewCreated and onCloseClicked read it without a null check.
     */
    AdResponse adResponse;
    /**
     * May be null; each call site in this package checks it first.
     */
    AdDialogListener listener;
    /**
     * A new repository is made both in show and in onViewCreated.
     */
    private AdRepository requester;
    private ImageView adContent;
    private ImageView closeButton;


    public AdviewDialog() {

    }

    /**
     * No arguments are set; the ad comes from the load started by show.
     */
    public static AdviewDialog newInstance() {
        return new AdviewDialog();
    }

    /**
     * Called from the runnable that resizeAdLayout posts, so the image is loaded after the
     * container has its new height.
     */
    public void loadImage() {
        Glide.with(getContext())
                .load(adResponse.getImgUrl())
                .crossFade()
                .into(adContent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Theme_No_Frame);
        // The key must match the one written in onSaveInstanceState, or a recreated dialog has no
        // ad.
        if (savedInstanceState != null) {
            adResponse = (AdResponse) savedInstanceState.getSerializable("adResponse");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("adResponse", adResponse);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog gets its content, which happens
        // after this view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(com.obrinex.robot.R.layout.dialog_adview, container, false);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adContent = view.findViewById(com.obrinex.robot.R.id.ad_content);
        closeButton = view.findViewById(com.obrinex.robot.R.id.ad_close);

        requester = new AdRepository();
        // Sends the ad's id to the repository as soon as the views exist; the third argument is
        // null.
        requester.sendAdEvent(getActivity(), String.valueOf(adResponse.getAdId()), null);
        final ViewGroup adView = view.findViewById(com.obrinex.robot.R.id.ad_view);
        // each handler runs through the aspect's around advice
        adView.post(() -> {
            try {
                // The join point uses this dialog as both this and target, with adView as its
                // single argument.
                JoinPoint joinPoint = Factory.makeJP(layoutPart, this, this, adView);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] state = {this, adView, joinPoint};
                // The advice receives a closure linked to the join point and decides when
                // resizeAdLayout runs.
                aspect.aroundClickAsync(new AdLayoutInvoker(state).linkClosureAndJoinPoint(69648), adView);
            } catch (Throwable throwable) {
                // rethrow lets any Throwable from the advice leave the lambda unchanged instead of
                // wrapped.
                throw rethrow(throwable);
            }
        });

        closeButton.setOnClickListener(v -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(closeClickPart, this, this, v);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] state = {this, v, joinPoint};
                aspect.aroundClickAsync(new AdCloseInvoker(state).linkClosureAndJoinPoint(69648), v);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        });

        adContent.setOnClickListener(v -> {
            try {
                JoinPoint joinPoint = Factory.makeJP(contentClickPart, this, this, v);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] state = {this, v, joinPoint};
                aspect.aroundClickAsync(new AdClickInvoker(state).linkClosureAndJoinPoint(69648), v);
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        });

        // AD_SHOW is tracked on each view creation with the same three parameters used for the
        // click and close events.
        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("adsense_id", adResponse.getAdId());
        parameters.put("adsense_type", "弹窗（每个设备一次）");
        parameters.put("adsense_position", "主设备列表页");
        BigDataTracker.getInstance(getContext())
                .trackWithParams("AD_SHOW", parameters);
    }

    private static JoinPoint.StaticPart closeClickPart;

    private static JoinPoint.StaticPart contentClickPart;

    private static JoinPoint.StaticPart layoutPart;

    /**
     * Builds one static part per handler, describing that lambda's signature; these are reused for
     * every join point made in onViewCreated.
     */
    private static void initJoinPoints() {
        final Factory factory = new Factory("AdviewDialog.java", AdviewDialog.class);
        contentClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$onViewCreated$3", "com.obrinex.main.adview.AdviewDialog", "android.view.View", "v", "", "void"), 108);
        closeClickPart = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$onViewCreated$2", "com.obrinex.main.adview.AdviewDialog", "android.view.View", "v", "", "void"), 97);
        layoutPart = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$onViewCreated$1", "com.obrinex.main.adview.AdviewDialog", "android.view.ViewGroup", "adView", "", "void"), 82);
    }

    static {
        initJoinPoints();
    }

    /**
     * Order is: track AD_CLICK, start the jump, dismiss, then notify the listener. With no ad,
     * nothing is tracked or dismissed.
     */
    static final void onAdClick(AdviewDialog adviewDialog, View v, JoinPoint joinPoint) {
        if (null == adviewDialog.adResponse) return;
        //adsense_id, adsense_type, adsense_position
        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("adsense_id", adviewDialog.adResponse.getAdId());
        parameters.put("adsense_type", "弹窗（每个设备一次）");
        parameters.put("adsense_position", "主设备列表页");
        BigDataTracker.getInstance(adviewDialog.getContext())
                .trackWithParams("AD_CLICK", parameters);

        // The jump takes the ad's click URL, its click action as a string and its params.
        JumpAction jumpAction = new JumpAction();
        jumpAction.setClickURL(adviewDialog.adResponse.getClickURL());
        jumpAction.setClickAction(String.valueOf(adviewDialog.adResponse.getClickAction()));
        jumpAction.setParams(adviewDialog.adResponse.getParams());

        JumpUtil.jumpWithCallback(adviewDialog.getActivity(), jumpAction, new AdLowVersionRoute(adviewDialog));
        // Dismisses right after starting the jump, without waiting for the jump callback.
        adviewDialog.dismiss();
        if (null != adviewDialog.listener) {
            adviewDialog.listener.onDismiss();
        }
    }

    /**
     * The height is the width times 1.4, truncated: a width of 1000 gives 1400, and 1079 gives
     * 1510. The cast needs ad_view's parent to be a LinearLayout.
     */
    static final void resizeAdLayout(AdviewDialog adviewDialog, ViewGroup ad_view, JoinPoint joinPoint) {
        int height = (int) (ad_view.getWidth() * 1.4f);
        ((LinearLayout.LayoutParams) ad_view.getLayoutParams()).height = height;
        ad_view.invalidate();
        // Re-applies adContent's params, which requires adContent to be a direct child of ad_view.
        ad_view.updateViewLayout(adviewDialog.adContent, adviewDialog.adContent.getLayoutParams());
        // Loading is posted so it runs after the new height has been laid out.
        ad_view.post(() -> adviewDialog.loadImage());
    }

    /**
     * Tracks AD_CLOSE_BUTTON, then dismisses and calls the listener's onDismiss.
     */
    static final void onCloseClicked(AdviewDialog adviewDialog, View view, JoinPoint joinPoint) {
        //adsense_id, adsense_type, adsense_position
        final Map<String, Object> parameters = new HashMap<>();
        parameters.put("adsense_id", adviewDialog.adResponse.getAdId());
        parameters.put("adsense_type", "弹窗（每个设备一次）");
        parameters.put("adsense_position", "主设备列表页");
        BigDataTracker.getInstance(adviewDialog.getContext())
                .trackWithParams("AD_CLOSE_BUTTON", parameters);
        adviewDialog.dismiss();
        if (null != adviewDialog.listener) {
            adviewDialog.listener.onDismiss();
        }

    }

    public void setListener(AdDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The dialog appears only if the load succeeds and the image downloads; otherwise the listener
     * gets onLoadFailed then onDismiss.
     */
    public void show(final AppCompatActivity adFragment, String adPositionNimber) {
        requester = new AdRepository();
        requester.loadAdPosition(adFragment, adPositionNimber, new AdLoadCallback(this, adFragment));
    }

    /**
     * The cast to T does nothing at run time, so the original Throwable is thrown; the return type
     * lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * onAdAvailable fires once the image download is queued; onLoadFailed is followed by onDismiss
     * at every call site here.
     */
    public interface AdDialogListener {
        void onDismiss();

        void onAdLoaded(AdPositionResponse response);

        void onAdAvailable(AdPositionResponse response);

        void onLoadFailed();
    }

}
