/*
 * Presents the multi-map tips as a three-page swipeable dialog with a dot indicator. The pager
 * adapter inflates a fresh page per position and fills it through bindPage. Each page change
 * rebuilds the indicator with the selected dot wider. Only the last page shows the button, which
 * dismisses the dialog and notifies the GuideDismissListener. The Dialog is created on the first
 * show and reused afterwards.
 */
package com.obrinex.robot.robot.more.multimap;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obrinex.robot.R;
import com.obrinex.robot.api.RobotSdk;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.DisplayUtils;
import com.obrinex.robot.view.ShadowButton;
import com.obrinex.robot.view.ShadowLayout;
import com.obrinex.robot.view.SmoothViewpagerView;

import java.util.ArrayList;
import java.util.List;

public class MultiMapGuideDialog {
    private GuideDismissListener listener;

    private LinearLayout indicatorLayout;

    private SmoothViewpagerView viewPager;

    private Dialog dialog;

    private int dotSize;

    private int selectedDotSize;
    private int dotMargin;

    private View contentView;

    private List<View> dots;

    private Context context;

    public MultiMapGuideDialog(Context context) {
        this.context = context;
        // Unselected dots are dotSize square; the selected dot is selectedDotSize wide and dotSize
        // high, and all dots get dotMargin on every side.
        dotSize = context.getResources().getDimensionPixelSize(R.dimen.x20);
        selectedDotSize = context.getResources().getDimensionPixelSize(R.dimen.x40);
        dotMargin = context.getResources().getDimensionPixelSize(R.dimen.x8);


        contentView = LayoutInflater.from(context).inflate(R.layout.more_v1_activity_multimap_base, null);
        indicatorLayout = contentView.findViewById(R.id.radio_llay);
        viewPager = contentView.findViewById(R.id.vp);

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Three pages, matching the positions 0 to 2 that bindPage handles.
                return 3;
            }


            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page is inflated new and fully bound; destroyItem removes it from the pager
                // when it leaves the retained range.
                View v = LayoutInflater.from(context).inflate(R.layout.more_v1_activity_multimap_tips2, null);
                bindPage(v, position);
                container.addView(v);
                return v;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // One dot per page is created once and reused; updateIndicator only changes their
        // background and layout params.
        dots = new ArrayList<>();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View v = new View(context);
            dots.add(v);
        }
        // Draws the indicator for the first page, since no page-selected callback arrives for the
        // page shown at start.
        updateIndicator(0);
    }

    public void setListener(GuideDismissListener listener) {
        this.listener = listener;
    }

    /**
     * Fills a page by position: title, image and text differ per page, and the "known" button is
     * visible only on position 2.
     */
    public void bindPage(View v, final int position) {
        ImageView tipImage = (ImageView) v.findViewById(R.id.tips_img);
        TextView contentText = (TextView) v.findViewById(R.id.tips_content);
        TextView titleText = (TextView) v.findViewById(R.id.tips_title);
        titleText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10020"));
        ShadowLayout nextLayout = (ShadowLayout) v.findViewById(R.id.bt_next);
        ShadowButton nextButton = (ShadowButton) v.findViewById(R.id.next_step);
        nextButton.setText(MultiLangBuilder.getLoader().getString("common_known"));
        // dialog is null if show was never called, so the button then only notifies the listener.
        nextButton.setOnClickListener(view -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onDismiss();
            }

        });
        if (position == 0) {
            tipImage.setImageResource(R.drawable.multimap_tip1);
            contentText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10021"));
            nextLayout.setVisibility(View.INVISIBLE);
        } else if (position == 1) {
            tipImage.setImageResource(R.drawable.multimap_tip2);
            contentText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10022"));
            nextLayout.setVisibility(View.INVISIBLE);
        } else if (position == 2) {
            // Accounts whose language is "ZH_CN" get a different last-page image from all others.
            if ("ZH_CN".equals(RobotSdk.getAccount().getLang())) {
                tipImage.setImageResource(R.drawable.multimap_tip3);
            } else {
                tipImage.setImageResource(R.drawable.multimap_tip_intl);
            }
            contentText.setText(MultiLangBuilder.getLoader().getString("robotlanid_10347"));
            nextLayout.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        // Showing while already shown dismisses and re-shows the same Dialog; contentView is
        // attached only on first creation, because a view can have just one parent.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dialog == null) {
            dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(contentView);
            // A touch outside dismisses the dialog without calling the listener, which only the
            // last-page button calls.
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();

            lp.width = (int) (DisplayUtils.getScreenWidth(context) * 0.92); // 宽度为屏幕的0.92
            dialogWindow.setAttributes(lp);
        }

        dialog.show();
    }

    public interface GuideDismissListener {
        void onDismiss();
    }

    /**
     * Removes and re-adds every dot with new params. Example on page 1 of 3: dots 0 and 2 are
     * unchecked and dotSize by dotSize, while dot 1 is checked and selectedDotSize by dotSize.
     */
    private void updateIndicator(int currentPosition) {
        indicatorLayout.removeAllViews();
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setBackgroundResource(currentPosition == i ? R.drawable.notice_radio_checked : R.drawable.notice_radio_unckecked);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i == currentPosition ? selectedDotSize : dotSize, dotSize);
            lp.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
            indicatorLayout.addView(dots.get(i), lp);
        }
    }
}
