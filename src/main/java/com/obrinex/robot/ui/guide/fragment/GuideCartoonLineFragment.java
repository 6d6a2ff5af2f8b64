/*
 * Guide page fragment that inflates a fixed layout and passes interaction URIs on to its host
 * activity. newInstance stores two strings in the argument bundle, and onCreate reads them back
 * into fields. onAttach captures the activity as the listener that onFragmentInteraction forwards
 * to, and onDetach clears it.
 */
package com.obrinex.robot.ui.guide.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseFragment;

public class GuideCartoonLineFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1;
    private String param2;
    private OnFragmentInteractionListener listener;

    /**
     * Arguments go through setArguments rather than a constructor so the framework can restore
     * them when it recreates the fragment; either value may be null.
     */
    public static GuideCartoonLineFragment newInstance(String param1, String param2) {
        GuideCartoonLineFragment fragment = new GuideCartoonLineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public void onFragmentInteraction(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the nested listener interface; attaching to any other context
        // throws, so this fragment can only be hosted by such an activity.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.vwall_guide_cartoon_line, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
