/*
 * Lets the user choose the fan speed (intelligent, silent, standard or strong) by tapping a label
 * or by dragging a circular seek bar in steps of 100, and sends the choice to an
 * AirVolumePresenter. updateWindModeUi reads the current speed from the PublicModel singleton and
 * sets the icon, texts and seek bar position to match. The presenter is built and attached in
 * onActivityCreated and detached in onDestroyView. While started, the fragment is registered as
 * the BaseView of an AA30MainActivity host.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.airdetector.main.PublicModel;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.presenter.airvolume.AirVolumePresenter;
import com.obrinex.robot.atmobot.arc.view.BaseView;
import com.obrinex.robot.atmobot.arc.view.CircularSeekBar;
import com.obrinex.robot.atmobot.arc.view.StatusView;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;

public class WindModeFragment extends Fragment implements StatusView {
   private View backgroundView;
   private AirVolumePresenter presenter;
   private CircularSeekBar seekBar;
   private ImageView modeIcon;
   private View rootView;
   private TextView contentText;
   /**
    * Seek bar step of the current speed: 0 intelligent, 100 silent, 200 standard, 300 strong. It
    * is set both from PublicModel and after a release, and it stops a release on the current step
    * from resending the command.
    */
   private int windProgress;
   private TextView titleText;

   /**
    * Reapplies the activity's background resource. It is skipped before onCreateView has set
    * backgroundView, or when the host is not a BaseAa30Activity.
    */
   private void updateBackground() {
      if (backgroundView != null && getActivity() instanceof BaseAa30Activity) {
         int res = ((BaseAa30Activity) getActivity()).getBackgroundRes(false);
         backgroundView.setBackgroundResource(res);
      }

   }

   /**
    * Acts only when a drag ends, so at most one speed command is sent per gesture.
    */
   private void setupSeekBar() {
      seekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnSeekBarChangeListener() {
         @Override
         public void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser) {
         }

         @Override
         public void onStopTrackingTouch(CircularSeekBar seekBar) {
            // Snap to the nearest step of 100; the maximum wraps back to 0.
            int progress = seekBar.getProgress();
            // Rounds to the nearest step, with halves going up. A release at 140 gives 1.4, so
            // step 100 and silent speed; a release at 150 gives 1.5, so step 200 and standard
            // speed.
            float temp = (float) progress / 100.0F;
            int result = Math.round(temp) * 100;
            // A rounded value equal to the bar's maximum wraps to 0, the intelligent step, so both
            // ends of the ring select the same speed.
            if (seekBar.getMax() == result) {
               result = 0;
            }

            WindModeFragment.this.seekBar.setProgress(result);
            if (WindModeFragment.this.windProgress != result) {
               WindModeFragment.this.windProgress = result;
               // Only steps 0 to 300 send a command. Any other rounded value still moves the bar
               // and changes windProgress but sends nothing.
               switch (result) {
                  case 0:
                     WindModeFragment.this.presenter.setIntelligentSpeed();
                     return;
                  case 100:
                     WindModeFragment.this.presenter.setSilentSpeed();
                     return;
                  case 200:
                     WindModeFragment.this.presenter.setStandardSpeed();
                     return;
                  case 300:
                     WindModeFragment.this.presenter.setStrongSpeed();
                     return;
                  default:
                     return;
               }
            }
         }

         @Override
         public void onStartTrackingTouch(CircularSeekBar seekBar) {
         }
      });
   }

   public static WindModeFragment newInstance() {
      return new WindModeFragment();
   }

   /**
    * Reads the speed from the shared PublicModel rather than from the presenter. A value outside
    * the four cases leaves the icon, texts and windProgress as they were, and the bar is set back
    * to that old step.
    */
   private void updateWindModeUi() {
      switch (PublicModel.getInstance().getCleanSpeed()) {
         case INTELLIGENT:
            this.windProgress = 0;
            this.modeIcon.setImageResource(R.drawable.aa30_wind_auto);
            // These title keys are the same ones the tap labels use in setupLabels, so the heading
            // and the matching label read alike.
            this.titleText.setText(MultiLangBuilder.getInstance().getString("atomlanid_10017"));
            this.contentText.setText(MultiLangBuilder.getInstance().getString("atomlanid_10021"));
            break;
         case SILENT:
            this.windProgress = 100;
            this.modeIcon.setImageResource(R.drawable.aa30_wind_mute);
            this.titleText.setText(MultiLangBuilder.getInstance().getString("atomlanid_10020"));
            this.contentText.setText(MultiLangBuilder.getInstance().getString("atomlanid_10022"));
            break;
         case STANDARD:
            this.windProgress = 200;
            this.modeIcon.setImageResource(R.drawable.aa30_wind_normal);
            this.titleText.setText(MultiLangBuilder.getInstance().getString("atomlanid_10019"));
            this.contentText.setText(MultiLangBuilder.getInstance().getString("atomlanid_10023"));
            break;
         case STRONG:
            this.windProgress = 300;
            this.modeIcon.setImageResource(R.drawable.aa30_wind_strong);
            this.titleText.setText(MultiLangBuilder.getInstance().getString("atomlanid_10018"));
            this.contentText.setText(MultiLangBuilder.getInstance().getString("atomlanid_10024"));
      }

      this.seekBar.setProgress(this.windProgress);
   }

   @Override
   public void showNoData() {
      this.updateWindModeUi();
   }

   @Override
   public void hideNoData() {
      this.updateBackground();
      if (this.getActivity() instanceof AA30MainActivity) {
         ((AA30MainActivity) this.getActivity()).refreshPmIn();
      }
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      GuideHelper guideHelper = new GuideHelper(this.getActivity());
      // rootView comes from onCreateView, which has already run by now, and it receives the status
      // bar margin.
      guideHelper.applyStatusBarMargin((BaseAa30Activity) this.getActivity(), rootView);
      // The listeners are installed before the presenter exists. They read the presenter field
      // only when they fire.
      this.setupSeekBar();
      this.presenter = new AirVolumePresenter<>(this.getActivity());
      this.presenter.attachView(this);
      this.updateBackground();
   }

   @Override
   @Nullable
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.aa30_activity_wind, (ViewGroup) null);
      this.backgroundView = root.findViewById(R.id.rl_aa30_bg);
      rootView = root.findViewById(R.id.root_view);
      this.titleText = (TextView) root.findViewById(R.id.tv_wind_mode);
      this.contentText = (TextView) root.findViewById(R.id.tv_wind_mode_content);
      this.modeIcon = (ImageView) root.findViewById(R.id.iv_wind_mode);
      this.seekBar = (CircularSeekBar) root.findViewById(R.id.circularSeekBar1);
      this.setupClickListeners(root);
      this.setupLabels(root);
      return root;
   }

   @Override
   public void onDestroyView() {
      // The presenter is set only in onActivityCreated, and it is detached here before the views
      // are torn down.
      this.presenter.onDetach();
      super.onDestroyView();
   }

   @Override
   public void onStart() {
      super.onStart();
      Logger.log("onFragmentBack", "P1.onStart");
      // Registered as the activity's BaseView while started; onStop and onBaseAction clear the
      // registration.
      if (this.getActivity() instanceof AA30MainActivity) {
         ((AA30MainActivity) this.getActivity()).setBaseView((BaseView) this);
      }
   }

   @Override
   public void onStop() {
      if (this.getActivity() instanceof AA30MainActivity) {
         ((AA30MainActivity) this.getActivity()).setBaseView((BaseView) null);
      }
      super.onStop();
   }

   @Override
   public void onBaseAction() {
      Logger.log("onFragmentBack", "P1.onFragmentBack");
      if (this.getActivity() instanceof AA30MainActivity) {
         ((AA30MainActivity) this.getActivity()).setBaseView((BaseView) null);
      }
      this.getActivity().getSupportFragmentManager().popBackStack();
   }

   /**
    * Each label uses the same localized key that updateWindModeUi shows as the title for that
    * speed.
    */
   private void setupLabels(View root) {
      ThinnerDeebotTilteView titleView = (ThinnerDeebotTilteView) root.findViewById(R.id.thinnerDeebotTilteView);
      titleView.setTitle(MultiLangBuilder.getInstance().getString("atomlanid_10016"));
      TextView mute = (TextView) root.findViewById(R.id.mute);
      mute.setText(MultiLangBuilder.getInstance().getString("atomlanid_10020"));
      TextView auto = (TextView) root.findViewById(R.id.auto);
      auto.setText(MultiLangBuilder.getInstance().getString("atomlanid_10017"));
      TextView normal = (TextView) root.findViewById(R.id.normal);
      normal.setText(MultiLangBuilder.getInstance().getString("atomlanid_10019"));
      TextView strong = (TextView) root.findViewById(R.id.strong);
      strong.setText(MultiLangBuilder.getInstance().getString("atomlanid_10018"));
   }

   private void setupClickListeners(View root) {
      // One listener serves the four labels and dispatches on view id. It calls the presenter
      // directly and leaves windProgress and the bar unchanged.
      View.OnClickListener clickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.auto) {
               WindModeFragment.this.presenter.setIntelligentSpeed();
            } else if (id == R.id.mute) {
               WindModeFragment.this.presenter.setSilentSpeed();
            } else if (id == R.id.normal) {
               WindModeFragment.this.presenter.setStandardSpeed();
            } else if (id == R.id.strong) {
               WindModeFragment.this.presenter.setStrongSpeed();
            }

         }
      };
      root.findViewById(R.id.auto).setOnClickListener(clickListener);
      root.findViewById(R.id.mute).setOnClickListener(clickListener);
      root.findViewById(R.id.normal).setOnClickListener(clickListener);
      root.findViewById(R.id.strong).setOnClickListener(clickListener);
   }
}
