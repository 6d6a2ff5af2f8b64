/*
 * Builds and shows a two-page tip dialog in a ViewPager, with a row of dots that marks the current
 * page. The constructor inflates the container and both pages once. Each show() dismisses a
 * visible dialog, then calls createView to refill the page texts from the current flags, and shows
 * the dialog at 92% of screen width. setShowAltTip and setFirstTip take effect only on the next
 * show(), because createView reads them there. Tapping the button on the second page closes the
 * dialog and then calls the listener.
 */
package com.obrinex.robot.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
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
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class MapBuildTipDialog {

    private OnKnowClickListener listener;
    private Context context;
    private Dialog dialog;
    /**
     * Read only in createView; the alternate tip appears only when both this and firstTip are
     * true.
     */
    private boolean showAltTip;//是否显示隔绝建图时，清扫中建图文案
    private View mainView;
    private View firstPageView, secondPageView;
    private List<View> dots;
    private LinearLayout indicatorLayout;
    private SmoothViewpagerView viewPager;
    /**
     * Pixel sizes read from dimension resources; the dot for the current page is activeDotWidth
     * wide, and the other dots are dotSize square.
     */
    private int dotSize, activeDotWidth, dotMargin;
    private boolean firstTip;// 是否第一次tip，区分本图和第一次建图
    /**
     * Kept so createView can put back the layout's own image after an earlier show swapped in the
     * alternate one.
     */
    private Drawable defaultGuideDrawable;

    public MapBuildTipDialog(Context context) {
        this.context = context;
        dotSize = context.getResources().getDimensionPixelSize(R.dimen.x20);
        activeDotWidth = context.getResources().getDimensionPixelSize(R.dimen.x40);
        dotMargin = context.getResources().getDimensionPixelSize(R.dimen.x8);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent; the pager supplies the layout params when it adds a page.
        mainView = LayoutInflater.from(context).inflate(R.layout.map_build_tip_dialog_v2_main, null);
        firstPageView = LayoutInflater.from(context).inflate(R.layout.map_build_tip_dialog_v2_first, null);
        secondPageView = LayoutInflater.from(context).inflate(R.layout.map_build_tip_dialog2, null);
        defaultGuideDrawable = ((ImageView) secondPageView.findViewById(R.id.guide_img)).getDrawable();
        indicatorLayout = mainView.findViewById(R.id.radio_llay);
        viewPager = mainView.findViewById(R.id.vp);
        // Defaults to true, so calling setShowAltTip(true) alone is enough to get the alternate
        // tip.
        firstTip = true;
    }

    public void setShowAltTip(boolean showAltTip) {
        this.showAltTip = showAltTip;
    }


    public void setFirstTip(boolean firstTip) {
        this.firstTip = firstTip;
    }

    // Other names the controllers use for show().
    public void showDialog() { show(); }

    public void showTip() { show(); }

    public void show() {
        // Closes a dialog that is already showing before the content is rebuilt and shown again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        View v = createView();
        // Android requires the window feature to be requested before content is set; requesting it
        // afterwards throws, so it is requested once in the constructor.
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Example: on a 1080 px wide screen, 1080 * 0.92 = 993.6, which the cast truncates to 993
        // px; the height stays as the style sets it.
        lp.width = (int) (DisplayUtils.getScreenWidth(context) * 0.92);
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public void setListener(OnKnowClickListener listener) {
        this.listener = listener;
    }

    /**
     * Refills both pages from the language strings, resets the parts the alternate case changes,
     * and reattaches the adapter and page listener. It returns the same mainView instance on every
     * call.
     */
    public View createView() {
        TextView sortTitle = (TextView) firstPageView.findViewById(R.id.mapping_sort_title);
        TextView firstSort = (TextView) firstPageView.findViewById(R.id.mapping_first_sort);
        TextView secondSort = (TextView) firstPageView.findViewById(R.id.mapping_second_sort);
        sortTitle.setText(MultiLangBuilder.getInstance().getString("robotlanid_10205"));
        firstSort.setText(MultiLangBuilder.getInstance().getString("robotlanid_10204"));
        secondSort.setText(MultiLangBuilder.getInstance().getString("robotlanid_10206"));
        TextView third = firstPageView.findViewById(R.id.mapping_third_sort);
        if (third != null) {
            third.setText(MultiLangBuilder.getInstance().getString("avoid_robot_on_carpet"));
        }


        // Shown again on every build so a tip row hidden by an earlier alternate show does not
        // stay hidden.
        firstPageView.findViewById(R.id.num1).setVisibility(View.VISIBLE);
        firstPageView.findViewById(R.id.tip_lay2).setVisibility(View.VISIBLE);


        //第二页
        TextView mappingFirstHint = (TextView) secondPageView.findViewById(R.id.mapping_first_hint);
        TextView mappingFirstHintDetail = (TextView) secondPageView.findViewById(R.id.mapping_first_hint_detail);
        TextView mappingSecondHintDetail = (TextView) secondPageView.findViewById(R.id.mapping_second_hint_detail);
        ImageView guideImg = secondPageView.findViewById(R.id.guide_img);
        // Restores the default image; the alternate branch below may replace it again.
        guideImg.setImageDrawable(defaultGuideDrawable);
        TextView know = (TextView) secondPageView.findViewById(R.id.iknow);
        mappingFirstHint.setText(MultiLangBuilder.getInstance().getString("mapping_first_hint"));
        // Two strings joined as HTML: the first is dark and the second grey. Html.fromHtml parses
        // them below.
        String detail1 = "<font color=\"#253746\">" + MultiLangBuilder.getInstance().getString("robotlanid_10175") + "</font>"
                + "<font color=\"#a7a9ac\">" + MultiLangBuilder.getInstance().getString("robotlanid_10176") + "</font>";

        String detail2 = MultiLangBuilder.getInstance().getString("robotlanid_10177");
        // Both flags must be set; with showAltTip alone and firstTip false, the default texts and
        // image stay.
        if (showAltTip && firstTip) {
            //隔绝建图，而且是第一次建图，显示特殊的提示
            firstPageView.findViewById(R.id.tip_lay2).setVisibility(View.INVISIBLE);
            guideImg.setImageResource(R.drawable.build_tip_img3);
            detail1 = "<font color=\"#253746\">" + MultiLangBuilder.getInstance().getString("robotlanid_10279") + "</font>"
                    + "<font color=\"#a7a9ac\">" + MultiLangBuilder.getInstance().getString("robotlanid_10280") + "</font>";

            detail2 = MultiLangBuilder.getInstance().getString("robotlanid_10281");
        }
        mappingFirstHintDetail.setText(Html.fromHtml(detail1));
        // Unlike detail1, this is set as plain text with no HTML parsing.
        mappingSecondHintDetail.setText(detail2);
        know.setText(MultiLangBuilder.getInstance().getString("common_known"));

        know.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already closed.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onKnowClick();
                }
            }
        });


        // Page order is fixed: index 0 is the first page and index 1 the second. One dot is made
        // per page.
        final List<View> pages = new ArrayList<>();
        pages.add(firstPageView);
        pages.add(secondPageView);
        dots = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            dots.add(new View(context));
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View arg0, @NonNull Object arg1) {
                // instantiateItem returns the page view itself as the key, so an identity check is
                // enough.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position,
                                    @NonNull Object object) {
                // Removes by position from the fixed list, so the object argument is not needed.
                container.removeView(pages.get(position));
            }

            @Override
            @NonNull
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Draws the dots for page 0 before any page-selected event arrives.
        updateIndicator(0);
        return mainView;
    }


    /**
     * Rebuilds the dot row from scratch on every page change. Example with two pages at position
     * 1: dot 0 is dotSize x dotSize and unchecked, and dot 1 is activeDotWidth x dotSize and
     * checked. Each dot has dotMargin on all four sides.
     */
    private void updateIndicator(int position) {
        indicatorLayout.removeAllViews();

        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setBackgroundResource(position == i ? R.drawable.notice_radio_checked : R.drawable.notice_radio_unckecked);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(i == position ? activeDotWidth : dotSize, dotSize);
            lp.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
            indicatorLayout.addView(dots.get(i), lp);
        }
    }


    /**
     * Called after the dialog is dismissed when the button on the second page is tapped.
     */
    public interface OnKnowClickListener {
        public void onKnowClick();
    }

}
