/*
 * Guide page fragment that shows a Lottie animation and replays it from the start once, 1.5
 * seconds after its view is created. onCreateView looks up the animation view and posts a delayed
 * message to the handler. onDestroyView removes that message, so the handler does not run against
 * a view that has been torn down. Arguments are stored and read back as in the line fragment.
 */
package com.obrinex.robot.ui.guide.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseFragment;

public class GuideCartoonRectFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1;
    private String param2;
    private OnFragmentInteractionListener listener;
    private LottieAnimationView animationView;
    // Restarts the animation from the beginning once the delay has passed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            GuideCartoonRectFragment.this.animationView.setProgress(0.0f);
            GuideCartoonRectFragment.this.animationView.playAnimation();
        }
    };

    public static GuideCartoonRectFragment newInstance(String param1, String param2) {
        GuideCartoonRectFragment fragment = new GuideCartoonRectFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike the line fragment, onAttach neither checks nor stores the context as a listener, so
     * listener is null after attach and onFragmentInteraction does nothing while it stays null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.param1 = getArguments().getString(ARG_PARAM1);
            this.param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.vwall_guide_cartoon_rect, container, false);
        this.animationView = (LottieAnimationView) inflate.findViewById(R.id.draw_anim);
        // Message code 1 is the only one posted, and the same code is what onDestroyView removes.
        this.handler.sendEmptyMessageDelayed(1, 1500);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        this.handler.removeMessages(1);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public void onFragmentInteraction(Uri uri) {
        if (this.listener != null) {
            this.listener.onFragmentInteraction(uri);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
