/*
 * Shows a modal loading indicator as a DialogFragment, playing a looping Lottie animation from the
 * loading.json asset. onCreateDialog inflates the layout and starts loading the animation. The
 * composition arrives in a callback, which is the only place animationView is set. dismiss stops a
 * running animation before closing, and onCancel forwards to an optional listener.
 */
package com.obrinex.robot.atmobot.airdetector.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.obrinex.robot.atmobot.airdetector.R;

public class LoadingDialog extends DialogFragment {

    /**
     * Stays null until the asset callback runs, which is why dismiss checks it first.
     */
    protected LottieAnimationView animationView;
    private DialogInterface.OnCancelListener cancelListener;

    public static LoadingDialog newInstance() {
        return new LoadingDialog();
    }

    public void loadAnimation(final View view) {
        LottieComposition.Factory.fromAssetFileName(getActivity(), "loading.json",
                lottieComposition -> {
                    animationView = view.findViewById(R.id.loading_anim);
                    animationView.setComposition(lottieComposition);
                    animationView.playAnimation();
                    animationView.loop(true);
                });
    }

    @Override
    public void dismiss() {
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        super.dismiss();
    }

    public boolean isShowing() {
        // Returns false before the dialog has been created, as well as when it is hidden.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_loading_with_animation, null);
        loadAnimation(view);
        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        // Cancelling by touching outside follows the fragment's cancelable flag.
        dialog.setCanceledOnTouchOutside(isCancelable());
        dialog.setContentView(view);
        return dialog;
    }

    public void showIn(@NonNull FragmentActivity activity) {
        // Adds the fragment under an empty tag.
        show(activity.getSupportFragmentManager(), "");
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }
}
