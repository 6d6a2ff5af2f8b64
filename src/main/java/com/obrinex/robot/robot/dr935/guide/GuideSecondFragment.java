/*
 * Runs the guide step where the robot's live video is connected, the user places a rug in view,
 * and a box and label are drawn around what the robot recognizes. guideStep holds the current
 * stage as one of the stateXxx constants. onClick, the VideoPlayHelper callbacks, the
 * activity-driven methods (onStartRequested, showRecognitionResult, onRetryResult) and three
 * delayed timeout tasks read it before moving it on. Each then calls one of the showXxx methods to
 * relabel the screen. videoState separately records what the player last reported. The timeouts
 * are posted on the activity's handler and removed in onDestroy, so none can run after the
 * fragment is gone.
 */
package com.obrinex.robot.robot.dr935.guide;

import android.app.Fragment;
import android.graphics.Outline;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.obrinex.robot.R;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.dr935.video.VideoPlayHelper;
import com.obrinex.robot.robotdata.ecoprotocol.data.RecognizationParams;
import com.obrinex.robot.robotdata.ecoprotocol.data.RecognizeResultItem;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.util.Logger;
import com.obrinex.robot.util.ToastUtil;

public class GuideSecondFragment extends Fragment implements View.OnClickListener, VideoPlayHelper.PlayCallback {

    private String tag = "GuideSecondFragment";

    private TextView startButton;

    private TextView nextButton;

    private TextView hintTry;

    private RelativeLayout skipLayout;

    private TextView hintPlaceRug;

    private TextView hintVideoCenter;

    private View resultRect;

    private TextView hintTryStep;

    private TextView skipButtonText;

    private ImageView videoImg;

    private TextView aiSucceedHint;
    private View videoBorder;

    private AIGuideActivitiy activity;

    /**
     * Created on the first connect click and reused afterwards, so it is null until then; onPause
     * and onDestroy check for that.
     */
    private VideoPlayHelper videoPlayer;

    /**
     * Set by onStartRequested and cleared whenever this step hands over to the next guide step.
     */
    private boolean pendingStart;

    /**
     * Stage values for guideStep; onClick switches on them, so each value in this group must stay
     * distinct.
     */
    private final int stateConnectStart = 1;
    private final int stateConnecting = 2;
    private final int stateVideoReady = 3;
    private final int stateRecognizing = 4;
    private final int stateRecognized = 5;
    private final int stateRetryPrompt = 6;
    private final int stateRetryWaiting = 7;
    private final int stateNotFound = 8;
    private final int stateRugMoved = 9;
    private final int stateTimeout = 10;
    private final int stateFinished = 11;

    /**
     * Values for videoState only: stateStart after the player reports a stop, stateSkipped once it
     * reports it can play. They share numbers with the stage group but are never compared with
     * guideStep.
     */
    private final int stateNone = 0;
    private final int stateStart = 1;
    private final int stateSkipped = 2;

    private int videoState = stateNone;
    private int guideStep = 1;

    private GLSurfaceView videoView;

    private ImageView hintRugShadow;

    private LottieAnimationView loadingAnim;

    private LinearLayout retryLayout;

    /**
     * Pending handler runnables, kept so later clicks and onDestroy can cancel them.
     */
    private ResultTimeoutTask hideHintTask;
    private ConnectTimeoutTask connectTask;
    private TextView retryVideoText;

    private RetryTimeoutTask retryTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dr935_guide_fragment2, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(tag, "onViewCreated");
        // The host must be an AIGuideActivitiy or this cast throws; the handler, robot and
        // protocol calls below all go through it.
        this.activity = (AIGuideActivitiy) getActivity();
        startButton = view.findViewById(R.id.btn_start);
        nextButton = view.findViewById(R.id.btn_next);
        skipLayout = view.findViewById(R.id.btn_skip);
        skipButtonText = view.findViewById(R.id.btn_skip_txt);
        hintTry = view.findViewById(R.id.hint_try);
        hintTryStep = view.findViewById(R.id.hint_try_step);
        videoView = view.findViewById(R.id.videoView);
        videoImg = view.findViewById(R.id.video_img);
        videoBorder = view.findViewById(R.id.video_border);

        loadingAnim = view.findViewById(R.id.loading_anim);
        retryLayout = view.findViewById(R.id.ll_btn_retry_video);
        retryVideoText = view.findViewById(R.id.tv_retry_video);

        hintPlaceRug = view.findViewById(R.id.hint_place_rug);
        hintVideoCenter = view.findViewById(R.id.hint_video_center);
        hintRugShadow = view.findViewById(R.id.hint_rug_shadow);
        resultRect = view.findViewById(R.id.result_rect);
        aiSucceedHint = view.findViewById(R.id.ai_succeed_hint);

        skipButtonText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10070"));

        // Rounds the video surface and its placeholder image to 4dp corners; below Lollipop
        // outlines are unavailable and the views stay square.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RoundOutlineProvider provider = new RoundOutlineProvider(DisplayUtils.dpToPx(getActivity(), 4.0f));
            videoView.setOutlineProvider(provider);
            videoView.setClipToOutline(true);
            videoImg.setOutlineProvider(provider);
            videoImg.setClipToOutline(true);
        }

        adjustVideoSize();

        startButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        skipLayout.setOnClickListener(this);
        retryLayout.setOnClickListener(this);

        resetGuide();
    }

    @Override
    public void onClick(View view) {
        // The one start button does something different at each stage, so its action is picked by
        // guideStep.
        if (view.getId() == R.id.btn_start) {
            switch (guideStep) {
                // Turns on recognition on the robot and allows 20 seconds; if no result box is
                // showing by then, ResultTimeoutTask moves the guide to stateRugMoved.
                case stateVideoReady:
                    guideStep = stateRecognizing;
                    activity.setRecognizeEnabled(true);
                    showRecognizingHint();
                    hideHintTask = new ResultTimeoutTask();
                    activity.getHandler().postDelayed(hideHintTask, 20 * 1000);
                    break;
                // A result was accepted, so the video is paused and the guide hands over to its
                // next step.
                case stateRecognized:
                    videoPlayer.pause();
                    videoState = stateNone;
                    activity.onGuideStepChanged(1, 2);
                    pendingStart = false;
                    break;
                case stateConnectStart:
                    // Connecting goes ahead only when initRobot returns false. The player is built
                    // once, with this fragment as its callback so onPlay can advance the stage.
                    // ConnectTimeoutTask gives up after 30 seconds if the stage is still
                    // stateConnecting.
                    if (!activity.initRobot()) {
                        guideStep = stateConnecting;
                        showPlaceRugHint();
                        if (videoPlayer == null) {
                            videoPlayer = new VideoPlayHelper(activity.getProtocolManager(), activity, videoView);
                            videoPlayer.stop();
                            videoPlayer.setPlayCallback(this);
                        }
                        connectTask = new ConnectTimeoutTask();
                        activity.getHandler().postDelayed(connectTask, 30 * 1000);
                    }
                    break;
                // Starts over from the first stage.
                case stateRugMoved:
                    resetGuide();
                    break;
                // Clicks while recognizing or connecting do nothing; the stage is moved on by
                // results, player callbacks or timeouts.
                case stateRecognizing:
                    break;
                // Enables the robot's object avoidance and waits up to 20 seconds for
                // onRetryResult before RetryTimeoutTask switches to stateTimeout.
                case stateRetryPrompt:
                    guideStep = stateRetryWaiting;
                    activity.setAvoidObjectEnabled(true);
                    retryTask = new RetryTimeoutTask();
                    activity.getHandler().postDelayed(retryTask, 20 * 1000);
                    showDetectingText();
                    break;
                case stateNotFound:
                    activity.onGuideStepChanged(1, 2);
                    pendingStart = false;
                    break;
                case stateTimeout:
                    activity.onGuideStepChanged(1, 2);
                    break;
                case stateConnecting:
                    break;
            }
        } else if (view.getId() == R.id.btn_next) {
            // Only stateRugMoved and stateTimeout act on this button: the first moves on to the
            // next guide step, the second restarts this one; any other stage just logs.
            if (guideStep == stateRugMoved) {
                activity.onGuideStepChanged(1, 2);
            } else if (guideStep == stateTimeout) {
                videoState = stateNone;
                resetGuide();
            } else {
                Logger.log(tag, "error btn state");
            }
        } else if (view.getId() == R.id.btn_skip) {
            // Skipping reports an analytics event, then hands over exactly as finishing would.
            RobotEventReporter.getInstance().sendEventNamed("ROBOT_GUIDE_IGNORE");
            activity.onGuideStepChanged(1, 2);
            pendingStart = false;
        } else if (view.getId() == R.id.ll_btn_retry_video) {
            // Reconnects without rebuilding the player. The old connect timeout is removed first
            // so only one is pending, then a fresh 30-second one is posted.
            videoState = stateNone;
            guideStep = stateConnecting;
            showPlaceRugHint();
            activity.getHandler().removeCallbacks(connectTask);
            connectTask = new ConnectTimeoutTask();
            activity.getHandler().postDelayed(connectTask, 30 * 1000);
            retryLayout.setVisibility(View.GONE);
        } else {
            Logger.log(tag, "error btn id");
        }
    }

    /**
     * Returns to the first stage and restores its texts, placeholder image and hidden next button;
     * used on view creation and whenever the guide restarts.
     */
    private void resetGuide() {
        guideStep = stateConnectStart;
        hintTry.setText(MultiLangBuilder.getInstance().getString("robotlanid_10072") + "\n" + MultiLangBuilder.getInstance().getString("robotlanid_10147"));
        hintTryStep.setTextColor(ContextCompat.getColor(activity, R.color.blue_b4d7ff));
        hintTryStep.setText(MultiLangBuilder.getInstance().getString("robotlanid_10149"));
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10151"));
        videoImg.setImageResource(R.drawable.video_charger_hint);
        videoImg.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        retryVideoText.setText(MultiLangBuilder.getInstance().getString("robotlanid_10077"));
        hintVideoCenter.setVisibility(View.INVISIBLE);
    }

    /**
     * Shown once the video is playing; stops the loading animation that showPlaceRugHint started.
     */
    private void showPlaceRug() {
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10075"));
        hintPlaceRug.setVisibility(View.VISIBLE);

        hideLoading();
    }


    private void showRecognizingHint() {
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10076"));
        hintTry.setText(MultiLangBuilder.getInstance().getString("robotlanid_10072") + "\n" + MultiLangBuilder.getInstance().getString("robotlanid_10147"));
        nextButton.setVisibility(View.GONE);
        hintPlaceRug.setVisibility(View.VISIBLE);
    }

    /**
     * Shown while connecting: hides the placeholder so the video surface shows through and starts
     * the loading animation, which showPlaceRug or showRetry later stops.
     */
    private void showPlaceRugHint() {
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10152"));
        videoImg.setVisibility(View.GONE);
        hintTryStep.setText(MultiLangBuilder.getInstance().getString("robotlanid_10150"));
        hintTryStep.setTextColor(ContextCompat.getColor(activity, R.color.blue_b4d7ff));
        hintPlaceRug.setVisibility(View.VISIBLE);
        hintPlaceRug.setText(MultiLangBuilder.getInstance().getString("robotlanid_10074"));
        hintVideoCenter.setVisibility(View.INVISIBLE);

        startLoadingAnim();
    }


    private void showNoResultHint() {
        hintTryStep.setText("");
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10156"));
        videoImg.setVisibility(View.VISIBLE);
        videoImg.setImageResource(R.drawable.video_blur_bg);
        hintTry.setText(MultiLangBuilder.getInstance().getString("robotlanid_10072") + "\n" + MultiLangBuilder.getInstance().getString("robotlanid_10148"));
        hintVideoCenter.setText(MultiLangBuilder.getInstance().getString("robotlanid_10155"));
        hintVideoCenter.setVisibility(View.VISIBLE);
        resultRect.setVisibility(View.GONE);
        aiSucceedHint.setVisibility(View.GONE);
    }

    private void showDetectingText() {
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10157"));
    }

    private void showRugMovedHint() {
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10159"));
        hintVideoCenter.setText(MultiLangBuilder.getInstance().getString("robotlanid_10158"));
    }

    /**
     * Shown when recognition times out with no box: brings up the next button and hides the rug
     * hints and the video placeholder.
     */
    private void showTimeoutHint() {
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10080"));
        nextButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10154"));
        nextButton.setVisibility(View.VISIBLE);

        hintVideoCenter.setVisibility(View.GONE);
        videoImg.setVisibility(View.GONE);
        hintTryStep.setText(MultiLangBuilder.getInstance().getString("robotlanid_10081"));
        hintTryStep.setTextColor(ContextCompat.getColor(activity, R.color.blue_b4d7ff));
        hintPlaceRug.setVisibility(View.INVISIBLE);
        hintRugShadow.setVisibility(View.INVISIBLE);
    }

    /**
     * Shown at stateTimeout, where the next button restarts the guide.
     */
    private void showRetryVideoHint() {
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10159"));
        nextButton.setText(MultiLangBuilder.getInstance().getString("common_retry"));
        nextButton.setVisibility(View.VISIBLE);
        hintVideoCenter.setText(MultiLangBuilder.getInstance().getString("robotlanid_10160"));
    }

    /**
     * Shown after a failed or timed-out connection; clicking the retry layout reconnects.
     */
    private void showRetry() {
        retryLayout.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10153"));
        hideLoading();
    }


    /**
     * Gives the video, its placeholder and border a 16:9 height across the screen width minus 12dp
     * on each side. Example: a 1080 px screen at 3x density loses 72 px, so w = 1008 and h = 1008
     * * 9 / 16 = 567.
     */
    private void adjustVideoSize() {
        int width = DisplayUtils.getScreenWidth(getActivity());
        int padding = DisplayUtils.dpToPx(getActivity(), 12.0f);
        int w = width - padding - padding;
        int h = w * 9 / 16;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
        layoutParams.height = h;
        videoView.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams  vp = (RelativeLayout.LayoutParams) videoImg.getLayoutParams();
        vp.height = h;
        videoImg.setLayoutParams(vp);
        RelativeLayout.LayoutParams  borderLp = (RelativeLayout.LayoutParams) videoBorder.getLayoutParams();
        borderLp.height = h;
        videoBorder.setLayoutParams(borderLp);
        Logger.log(tag, String.format("surface width:%d height:%d origin:%d", w, h, getResources().getDimensionPixelSize(R.dimen.x654)));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Cancels every pending timeout so none touches views after destruction, then releases the
        // player.
        if (activity != null) {
            activity.getHandler().removeCallbacks(connectTask);
            activity.getHandler().removeCallbacks(retryTask);
            activity.getHandler().removeCallbacks(hideHintTask);
        }
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Shows the view at once and loads the Lottie animation from the loading.json asset in the
     * background, playing it in a loop once the composition arrives.
     */
    public void startLoadingAnim() {
        loadingAnim.setVisibility(View.VISIBLE);
        LottieComposition.Factory.fromAssetFileName(getActivity(), "loading.json", composition -> {
            loadingAnim.setComposition(composition);
            loadingAnim.playAnimation();
            loadingAnim.loop(true);
        });
    }

    public void hideLoading() {
        loadingAnim.cancelAnimation();
        loadingAnim.setVisibility(View.GONE);
    }

    /**
     * Records the start request in pendingStart. If the player has already reported it can play
     * while the stage is stateConnecting, playback starts and the stage advances here just as
     * onPlay would.
     */
    public void onStartRequested() {
        pendingStart = true;
        if (videoState == stateSkipped && guideStep == stateConnecting) {
            videoPlayer.play();
            guideStep = stateVideoReady;
            showPlaceRug();
        }
    }

    /**
     * The player stopped; only videoState changes, the stage is kept.
     */
    @Override
    public void onPlayStopped() {
        videoState = stateStart;
    }

    /**
     * A playback error only counts right after the video became ready, where it ends the stage
     * with the retry prompt.
     */
    @Override
    public void onPlayError() {
        if (guideStep == stateVideoReady) {
            guideStep = stateFinished;
            showRetry();
        }
    }

    /**
     * Any reported video error just asks the player to play again, whatever the stage.
     */
    public void onVideoError(String error) {
        videoPlayer.play();
    }

    /**
     * The player can play: while connecting, playback starts, the retry layout is hidden and the
     * stage moves to stateVideoReady. In later stages it keeps playing unless the guide is at
     * stateFinished.
     */
    @Override
    public void onPlay() {
        Logger.log(tag, "onPrepare");
        videoState = stateSkipped;
        if (guideStep == stateConnecting) {
            videoPlayer.play();
            retryLayout.setVisibility(View.GONE);
            guideStep = stateVideoReady;
            showPlaceRug();
        } else if (guideStep != stateFinished) {
            videoPlayer.play();
        }

    }

    /**
     * Ignored unless recognition is active, so once the first result moves the stage to
     * stateRecognized, later results cannot move the box.
     */
    public void showRecognitionResult(RecognizeResultItem item) {
        if (guideStep != stateRecognizing) {
            return;
        }
        try {
            String typeStr = RecognizationParams.getString(Integer.parseInt(item.getType()));
            int viewWidth = videoView.getWidth();
            int viewHeight = videoView.getHeight();

            float viewLeft = videoView.getX();
            float viewTop = videoView.getY();

            // imgSize has the form "width*height". The item's edges are multiplied by it, so they
            // are treated as fractions of the frame and turned into frame pixels.
            String[] size = item.getImgSize().split("\\*");
            float left = Float.valueOf(item.getLeft()) * Integer.valueOf(size[0]);
            float top = Float.valueOf(item.getTop()) * Integer.valueOf(size[1]);
            float right = Float.valueOf(item.getRight()) * Integer.valueOf(size[0]);
            float bottom = Float.valueOf(item.getBottom()) * Integer.valueOf(size[1]);
            float displayLeft, displayTop, displayRight, displayBottom;
            // Maps frame pixels onto the view as if the frame were scaled to fill it and cropped
            // evenly on the side that overflows. Example: view 1000x500, frame 640*480; the view
            // is wider, so sw = 1000, sh = 750, offsetY = 125, and a top of 0.5 (240 px) lands at
            // 1000 * 240 / 640 - 125 = 250.
            if ((float) viewWidth / viewHeight > (float) Integer.valueOf(size[0]) / Integer.valueOf(size[1])) {
                int sw = viewWidth;
                int sh = viewWidth * Integer.valueOf(size[1]) / Integer.valueOf(size[0]);
                int offsetY = (sh - viewHeight) / 2;
                displayLeft = sw * left / Integer.valueOf(size[0]);
                displayRight = sw * right / Integer.valueOf(size[0]);
                displayTop = sw * top / Integer.valueOf(size[0]) - offsetY;
                displayBottom = sw * bottom / Integer.valueOf(size[0]) - offsetY;
            } else {
                int sw = viewHeight * Integer.valueOf(size[0]) / Integer.valueOf(size[1]);
                int sh = viewHeight;
                int offsetX = (sw - viewWidth) / 2;
                displayLeft = sh * left / Integer.valueOf(size[1]) - offsetX;
                displayRight = sh * right / Integer.valueOf(size[1]) - offsetX;
                displayTop = sh * top / Integer.valueOf(size[1]);
                displayBottom = sh * bottom / Integer.valueOf(size[1]);
            }

            // The box is sized from the mapped edges and placed in parent coordinates by adding
            // the video view's position.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resultRect.getLayoutParams();
            layoutParams.width = (int) (displayRight - displayLeft);
            layoutParams.height = (int) (displayBottom - displayTop);
            resultRect.setLayoutParams(layoutParams);
            resultRect.setX(displayLeft + viewLeft);
            resultRect.setY(viewTop + displayTop);
            resultRect.setVisibility(View.VISIBLE);

            aiSucceedHint.setText(typeStr);
            aiSucceedHint.setVisibility(View.VISIBLE);
            // The label is as wide as its measured text plus 16dp, right-aligned with the box and
            // placed just above it.
            int padding = DisplayUtils.dpToPx(getActivity(), 16.0f);
            TextPaint paint = aiSucceedHint.getPaint();
            int hintWidth = (int) Layout.getDesiredWidth(aiSucceedHint.getText().toString(), 0, aiSucceedHint.getText().length(), paint);
            RelativeLayout.LayoutParams textLp = (RelativeLayout.LayoutParams) aiSucceedHint.getLayoutParams();
            textLp.width = padding + hintWidth;
            aiSucceedHint.setLayoutParams(textLp);
            aiSucceedHint.setX(viewLeft + displayRight - textLp.width);
            aiSucceedHint.setY(resultRect.getY() - aiSucceedHint.getHeight());
            // A result arrived, so the 20-second result timeout is cancelled and the stage becomes
            // stateRecognized, where start hands over to the next step.
            activity.getHandler().removeCallbacks(hideHintTask);
            guideStep = stateRecognized;
            hintTryStep.setText("识别到" + typeStr);
            hintTryStep.setTextColor(ContextCompat.getColor(activity, R.color.white));
            hintRugShadow.setVisibility(View.GONE);
            hintPlaceRug.setVisibility(View.GONE);
            startButton.setText(MultiLangBuilder.getInstance().getString("robotlanid_10159"));
        } catch (Exception e) {
            Logger.log(tag, "识别结果解析失败");
        }
    }

    /**
     * Answer to the retry detection, acted on only while waiting after stateRetryPrompt: true
     * leads to stateNotFound with the moved-rug text, false to stateTimeout with the retry option.
     */
    public void onRetryResult(boolean hasRug) {
        if (guideStep != stateRetryWaiting) {
            return;
        }
        if (hasRug) {
            guideStep = stateNotFound;
            showRugMovedHint();
        } else {
            guideStep = stateTimeout;
            showRetryVideoHint();
        }
    }


    /**
     * Posted 30 seconds after a connect starts. If the video came up in time it does nothing;
     * otherwise it ends the stage with the retry prompt and a network-error toast, which is
     * skipped once the fragment is detached.
     */
    public class ConnectTimeoutTask implements Runnable {

        @Override
        public void run() {
            if (guideStep == stateConnecting) {
                guideStep = stateFinished;
                videoPlayer.pause();
                showRetry();
                if (getActivity() != null) {
                    ToastUtil.show(getActivity(), MultiLangBuilder.getInstance().getString("hint_network_error"));
                }
            }

        }
    }

    /**
     * Posted 20 seconds after retry detection starts; acts only if onRetryResult has not already
     * moved the stage.
     */
    public class RetryTimeoutTask implements Runnable {

        @Override
        public void run() {
            if (guideStep == stateRetryWaiting) {
                guideStep = stateTimeout;
                showRetryVideoHint();
            }
        }
    }

    /**
     * Posted 20 seconds after recognition starts. A visible result box means a result was placed;
     * otherwise the guide moves to stateRugMoved.
     */
    public class ResultTimeoutTask implements Runnable {

        @Override
        public void run() {
            if (!resultRect.isShown()) {
                guideStep = stateRugMoved;
                showTimeoutHint();
            }
        }
    }

    /**
     * Rounded-corner outline sized from the view's on-screen visible rectangle moved to the
     * origin, using the given radius in pixels.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public class RoundOutlineProvider extends ViewOutlineProvider {

        private float mRadius;

        public RoundOutlineProvider(float radius){
            this.mRadius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {

            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            Rect selfRect = new Rect(0 - 0, 0 - 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0);

            outline.setRoundRect(selfRect, mRadius);
        }
    }
}
