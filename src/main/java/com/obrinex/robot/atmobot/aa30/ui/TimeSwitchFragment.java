/*
 * Lets the user pick a timer preset (off, 15, 30 or 45 minutes, 1, 2, 6 or 8 hours) by tapping a
 * label or by dragging a circular seek bar, and sends the choice to a TimeSwitchPresenter. Views
 * are looked up in onCreateView. The presenter is built and attached in onActivityCreated and
 * detached in onDestroyView. State comes back through the TimeSwitchView callbacks setTimeText and
 * setTimeSwitchMode, and setTimeSwitchMode moves the seek bar to the matching step of 100. Between
 * onStart and onStop the fragment is registered as the BaseView of an AA30MainActivity host.
 */
package com.obrinex.robot.atmobot.aa30.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obrinex.robot.R;
import com.obrinex.robot.atmobot.aa30.helper.GuideHelper;
import com.obrinex.robot.atmobot.aa30.helper.TimeSwitchMode;
import com.obrinex.robot.atmobot.aa30.presenter.timeswitch.TimeSwitchPresenter;
import com.obrinex.robot.atmobot.arc.view.BaseView;
import com.obrinex.robot.atmobot.arc.view.CircularSeekBar;
import com.obrinex.robot.atmobot.arc.view.ThinnerDeebotTilteView;
import com.obrinex.robot.atmobot.arc.view.TimeSwitchView;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.Logger;

public class TimeSwitchFragment extends Fragment implements TimeSwitchView {
   private TextView clockText;
   private View backgroundView;
   private TimeSwitchPresenter presenter;
   /**
    * Seek bar step last sent to the presenter or reported back by it, always a multiple of 100. It
    * stops a release on the already-selected step from sending the same command again.
    */
   private int lastProgress;
   private CircularSeekBar seekBar;
   private View rootView;

   /**
    * Reapplies the activity's background resource. It does nothing before onCreateView has set
    * backgroundView, or when the host is not a BaseAa30Activity.
    */
   private void updateBackground() {
      if (backgroundView != null && getActivity() instanceof BaseAa30Activity) {
         int res = ((BaseAa30Activity) getActivity()).getBackgroundRes(false);
         backgroundView.setBackgroundResource(res);
      }

   }

   /**
    * Only the release acts; progress changes while dragging and the touch start are ignored. This
    * sends at most one timer command per gesture.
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
            // Float division followed by Math.round picks the nearest step, with halves rounding
            // up. A release at 249 gives 2.49, which rounds to 2, so progress 200 (thirty
            // minutes). A release at 250 gives 2.5, which rounds to 3, so progress 300.
            float temp = (float) progress / 100.0F;
            int result = Math.round(temp) * 100;
            // With a maximum of 800, for instance, a release at 760 rounds to 800 and becomes 0.
            // The top of the ring then means the same as the timer-off position.
            if (seekBar.getMax() == result) {
               result = 0;
            }

            // The bar is always snapped to the rounded step, even when the step is unchanged and
            // no command follows.
            TimeSwitchFragment.this.seekBar.setProgress(result);
            if (TimeSwitchFragment.this.lastProgress != result) {
               TimeSwitchFragment.this.lastProgress = result;
               // Steps 0 to 700 map to the presets in label order. Any other rounded value only
               // updates lastProgress and sends nothing.
               switch (result) {
                  case 0:
                     TimeSwitchFragment.this.presenter.closeTimer();
                     return;
                  case 100:
                     TimeSwitchFragment.this.presenter.setFifteenMinutes();
                     return;
                  case 200:
                     TimeSwitchFragment.this.presenter.setThirtyMinutes();
                     return;
                  case 300:
                     TimeSwitchFragment.this.presenter.setFortyFiveMinutes();
                     return;
                  case 400:
                     TimeSwitchFragment.this.presenter.setOneHour();
                     return;
                  case 500:
                     TimeSwitchFragment.this.presenter.setTwoHours();
                     return;
                  case 600:
                     TimeSwitchFragment.this.presenter.setSixHours();
                     return;
                  case 700:
                     TimeSwitchFragment.this.presenter.setEightHours();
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

   public static TimeSwitchFragment newInstance() {
      return new TimeSwitchFragment();
   }

   @Override
   public void setTimeText(String autoCleanTime) {
      // Shows the presenter-supplied text unchanged in the clock label that onCreateView looked
      // up.
      this.clockText.setText(autoCleanTime);
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // rootView comes from onCreateView, which has already run by now, and it receives the status
      // bar margin.
      GuideHelper guideHelper = new GuideHelper(this.getActivity());
      guideHelper.applyStatusBarMargin((BaseAa30Activity) this.getActivity(), rootView);
      // The listeners are installed before the presenter exists. They read the presenter field
      // only when they fire, not when they are built.
      this.setupSeekBar();
      this.presenter = new TimeSwitchPresenter<>(this.getActivity());
      // Attaching after the views exist means any callback from the presenter finds clockText and
      // seekBar already set.
      this.presenter.attachView(this);
      this.updateBackground();
   }

   @Override
   @Nullable
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.aa30_activity_time_switch, (ViewGroup) null);
      this.backgroundView = root.findViewById(R.id.rl_aa30_bg);
      rootView = root.findViewById(R.id.root_view);
      this.clockText = (TextView) root.findViewById(R.id.clock);
      this.seekBar = (CircularSeekBar) root.findViewById(R.id.circularSeekBar1);
      // Click listeners and labels need only the inflated tree, so they are wired here before the
      // presenter exists.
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
      // Registers this fragment as the activity's BaseView while it is started; onStop and
      // onBaseAction clear the registration again.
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

   /**
    * Back action: clears the BaseView registration the same way onStop does, then pops the
    * fragment back stack.
    */
   @Override
   public void onBaseAction() {
      Logger.log("onFragmentBack", "P1.onFragmentBack");
      if (this.getActivity() instanceof AA30MainActivity) {
         ((AA30MainActivity) this.getActivity()).setBaseView((BaseView) null);
      }
      this.getActivity().getSupportFragmentManager().popBackStack();
   }

   /**
    * Fills the title and the eight preset labels with localized strings from MultiLangBuilder.
    * Each label is also a click target wired in setupClickListeners.
    */
   private void setupLabels(View root) {
      ThinnerDeebotTilteView titleView = (ThinnerDeebotTilteView) root.findViewById(R.id.thinnerDeebotTilteView);
      titleView.setTitle(MultiLangBuilder.getInstance().getString("atomlanid_10025"));
      TextView close = (TextView) root.findViewById(R.id.close);
      close.setText(MultiLangBuilder.getInstance().getString("atomlanid_10026"));
      TextView fifteen = (TextView) root.findViewById(R.id.fifteen);
      fifteen.setText(MultiLangBuilder.getInstance().getString("atomlanid_10027"));
      TextView thirty = (TextView) root.findViewById(R.id.thirty);
      thirty.setText(MultiLangBuilder.getInstance().getString("atomlanid_10028"));
      TextView fortyFive = (TextView) root.findViewById(R.id.forty_five);
      fortyFive.setText(MultiLangBuilder.getInstance().getString("atomlanid_10029"));
      TextView oneHour = (TextView) root.findViewById(R.id.one_hour);
      oneHour.setText(MultiLangBuilder.getInstance().getString("atomlanid_10030"));
      TextView twoHour = (TextView) root.findViewById(R.id.two_hour);
      twoHour.setText(MultiLangBuilder.getInstance().getString("atomlanid_10031"));
      TextView sixHour = (TextView) root.findViewById(R.id.six_hour);
      sixHour.setText(MultiLangBuilder.getInstance().getString("atomlanid_10032"));
      TextView eightHour = (TextView) root.findViewById(R.id.eight_hour);
      eightHour.setText(MultiLangBuilder.getInstance().getString("atomlanid_10033"));
   }

   private void setupClickListeners(View root) {
      // One listener serves all eight labels and dispatches on view id, calling the same presenter
      // methods as the matching seek bar steps. It moves neither the bar nor lastProgress itself.
      View.OnClickListener onClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.close) {
               TimeSwitchFragment.this.presenter.closeTimer();
            } else if (id == R.id.fifteen) {
               TimeSwitchFragment.this.presenter.setFifteenMinutes();
            } else if (id == R.id.thirty) {
               TimeSwitchFragment.this.presenter.setThirtyMinutes();
            } else if (id == R.id.forty_five) {
               TimeSwitchFragment.this.presenter.setFortyFiveMinutes();
            } else if (id == R.id.one_hour) {
               TimeSwitchFragment.this.presenter.setOneHour();
            } else if (id == R.id.two_hour) {
               TimeSwitchFragment.this.presenter.setTwoHours();
            } else if (id == R.id.six_hour) {
               TimeSwitchFragment.this.presenter.setSixHours();
            } else if (id == R.id.eight_hour) {
               TimeSwitchFragment.this.presenter.setEightHours();
            }

         }
      };
      root.findViewById(R.id.close).setOnClickListener(onClickListener);
      root.findViewById(R.id.fifteen).setOnClickListener(onClickListener);
      root.findViewById(R.id.thirty).setOnClickListener(onClickListener);
      root.findViewById(R.id.forty_five).setOnClickListener(onClickListener);
      root.findViewById(R.id.one_hour).setOnClickListener(onClickListener);
      root.findViewById(R.id.two_hour).setOnClickListener(onClickListener);
      root.findViewById(R.id.six_hour).setOnClickListener(onClickListener);
      root.findViewById(R.id.eight_hour).setOnClickListener(onClickListener);
   }

   @Override
   public void setTimeSwitchMode(TimeSwitchMode mode) {
      switch (mode) {
         case CLOSE:
         case FIFTEEN:
         case THIRTY:
         case FORTYFIVE:
         case ONEHOUR:
         case TWOHOUR:
         case SIXHOUR:
         case EIGHTHOUR:
            // Each timer mode occupies one step of 100 on the seek bar.
            this.lastProgress = mode.ordinal() * 100;
            this.seekBar.setProgress(this.lastProgress);
            return;
         // BG_COLOR changes no timer state. It reapplies the background and, when the host is an
         // AA30MainActivity, calls refreshPmIn, then falls through to return. Any other mode is
         // ignored.
         case BG_COLOR:
            this.updateBackground();
            if (this.getActivity() instanceof AA30MainActivity) {
               ((AA30MainActivity) this.getActivity()).refreshPmIn();
            }
         default:
            return;
      }
   }
}
