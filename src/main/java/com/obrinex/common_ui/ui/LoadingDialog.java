/*
 * Shows a modal dialog playing a looping Lottie animation loaded from the "loading.json" asset.
 * onCreateDialog inflates the view and starts an asynchronous load; the callback looks up the
 * animation view and starts playback. dismiss stops a running animation before closing. Cancel
 * events go to an optional listener.
 */
package com.obrinex.common_ui.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.obrinex.global_common_tools.ui.R;

public class LoadingDialog extends DialogFragment {

    /**
     * Stays null until the asynchronous composition load has finished.
     */
    protected LottieAnimationView animationView;
    private DialogInterface.OnCancelListener cancelListener;

    public static LoadingDialog create() {
        return new LoadingDialog();
    }

    public void loadAnimation(View view) {
        // The callback runs after loading, so playback can start after the dialog is already
        // visible.
        LottieComposition.Factory.fromAssetFileName(getActivity(), "loading.json", composition -> {
            animationView = view.findViewById(R.id.loading_anim);
            animationView.setComposition(composition);
            animationView.playAnimation();
            animationView.loop(true);
        });
    }

    @Override
    public void dismiss() {
        // Only cancels when loading has finished and the animation is running; otherwise it closes
        // directly.
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        super.dismiss();
    }

    public boolean isShowing() {
        // False both before the Dialog exists and after it is hidden.
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only reports to the stored listener; nothing else happens here on cancel.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading_with_animation, null);
        loadAnimation(view);
        // A plain Dialog with the dialog style replaces the default DialogFragment one.
        Dialog loadingDialog = new Dialog(getActivity(), R.style.dialog);
        // Outside touches cancel only when the fragment is cancelable, which is its default.
        loadingDialog.setCanceledOnTouchOutside(isCancelable());
        loadingDialog.setContentView(view);

        return loadingDialog;
    }


    public void show(@NonNull FragmentActivity fragmentActivity) {
        // Uses an empty string as the fragment tag.
        this.show(fragmentActivity.getSupportFragmentManager(), "");
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
    }

}
