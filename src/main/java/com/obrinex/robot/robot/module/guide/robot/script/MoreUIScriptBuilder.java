/*
 * Collects hint entries, each a view to highlight with text placed above or below it and an
 * optional icon, into one of two list steps, then queues a step on the ScriptGuide controller. The
 * plain list step ends through touchAdapter, either from a "get started" button or from a
 * full-screen masked background. The delayed list step passes sceneListener and a 1000 delay to
 * DelayedGuideStep. buildScenes turns each list into overlay items when the step is shown. Entries
 * must be added before play or start, and initSteps replaces both lists.
 */
package com.obrinex.robot.robot.module.guide.robot.script;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.robot.robot.module.guide.scene.view.ImageOverlayView;
import com.obrinex.robot.robot.module.guide.scene.view.MaskedBackgroundView;
import com.obrinex.robot.robot.module.guide.scene.view.PositionedView;
import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.guide.scene.view.SceneLineView;
import com.obrinex.robot.robot.module.guide.scene.view.TextOverlayView;
import com.obrinex.robot.robot.module.guide.scene.view.ViewSceneItem;
import com.obrinex.robot.robot.module.scriptguide.BaseGuideStep;
import com.obrinex.robot.robot.module.scriptguide.DelayedGuideStep;
import com.obrinex.robot.robot.module.scriptguide.GuideViewList;
import com.obrinex.robot.robot.module.scriptguide.GuideViewManager;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;

import java.util.ArrayList;
import java.util.List;

public class MoreUIScriptBuilder extends GuideScriptHelper {

    public final static int TEXT_WIDTH = 60;
    /**
     * Holds entries added with delayed set; plainSteps holds the rest.
     */
    protected DelayedListStep timedSteps;
    protected ListGuideStep plainSteps;

    /**
     * Length of the line drawn for hints without an icon.
     */
    public static final int LINE_LENGTH = 30;
    /**
     * Anchor offset for lines and icons, and the default icon margin for entries given 0.
     */
    public static final int INFO_MARGIN = 40;
    /**
     * Width argument for hint text, and the default text margin for entries given 0.
     */
    public static final int INFO_WIDTH =  60;

    public enum InfoPlace {
        TOP,
        BOTTOM
    }

    public MoreUIScriptBuilder(ScriptGuide controller) {
        super(controller);
        // Starts with a plain list step that shows the get-started button.
        initSteps(true);
    }

    public void addStep(int pos, View v, String text, InfoPlace place)
    {
        addStepWithFlag(pos, v, text, place, false);
    }

    /**
     * Replaces both lists, so entries added earlier are dropped.
     */
    public void initSteps(boolean hasButton) {
        plainSteps = new ListGuideStep(hasButton);
        timedSteps = new DelayedListStep();
    }

    public void addStepWithFlag(int pos, View v, String text, InfoPlace place, boolean delayed) {
        addStepFull(pos, v, text, place, 0, 0, 0,delayed);
    }

    /**
     * An image of 0 means no icon, and margins of 0 fall back to INFO_MARGIN and INFO_WIDTH.
     */
    public void addStepFull(int pos, View v, String text, InfoPlace place, int image, int margin1, int margin2, boolean delayed) {
        if (delayed) {
            timedSteps.addItem(new HintItem(pos, v, text, place, image, margin1,  margin2));
        } else {
            plainSteps.addItem(new HintItem(pos, v, text, place, image,  margin1,  margin2));
        }
    }

    public void start()
    {
        play(false);
    }

    /**
     * Queues the list object itself, so entries added later still go into that same step.
     */
    public void play(boolean delayed) {
        if (delayed) {
            controller.addStep(timedSteps);
        } else {
            controller.addStep(plainSteps);
        }
    }

    /**
     * Queues a step that whitens the target view, points the finger at its top centre, and
     * advances on touch.
     */
    public void highlight(View target)
    {
        controller.addStep(new ViewHighlightStep(target));
    }

    protected class ListGuideStep extends BaseGuideStep {

        protected boolean hasButton;
        protected List<HintItem> mItems;
        protected GuideViewList views;

        public ListGuideStep(boolean showButton) {
            this.hasButton = showButton;
            mItems = new ArrayList<HintItem>();
            views = new GuideViewList();
        }

        @Override
        public void show(Activity activity, GuideViewManager manager) {

            SceneItem[] scenes = buildScenes(activity, manager, mItems);

            views.add( scenes);

            // With a button, a tap on "guide_get_started" advances the guide; without one, a
            // masked background attached with touchAdapter does.
            if (hasButton) {
                SceneItem btnView = buildButton(activity, manager,  strings.getAtomString("guide_get_started"), 100, touchAdapter);
                views.add(btnView);
            } else {
                MaskedBackgroundView bg = new MaskedBackgroundView(activity, manager, true);
                manager.attachSceneView(bg, touchAdapter);
                views.add(bg);
            }
        }

        @Override
        public SceneItem[] getViews() {
            return views.toArray();
        }

        public void addItem(HintItem item) {
            mItems.add(item);
        }
    }

    protected class ViewHighlightStep extends BaseGuideStep {

        protected View anchorView;

        public ViewHighlightStep(View v)
        {
            anchorView = v;
        }

        @Override
        public void show(Activity activity, GuideViewManager manager) {

            // The highlight is clickable and passes touches to touchAdapter, which calls
            // controller.next().
            SceneItem headView = manager.addSceneViewWithCallback(activity, anchorView, true, MoreUIScriptBuilder.this.touchAdapter);
            headView.getView().setBackgroundColor(Color.WHITE);


            // Points the finger at the horizontal centre of the highlight's top edge.
            SceneItem fingerView = createFinger(activity, manager, headView.getRegion().x + headView.getRegion().width / 2, headView.getRegion().y, true);
            manager.attachSceneView(fingerView, null);

       }

        @Override
        public SceneItem[] getViews() {
            return new SceneItem[0];
        }
    }

    protected class DelayedListStep extends DelayedGuideStep {

        protected List<HintItem> mItems;
        protected GuideViewList views;

        public DelayedListStep() {
            // Waits 1000 before sceneListener advances the guide.
            super(MoreUIScriptBuilder.this.sceneListener, 1000);
            mItems = new ArrayList<HintItem>();
            views = new GuideViewList();
        }

        @Override
        public void show(Activity activity, GuideViewManager manager) {

            // Builds and records the hint items first, then runs DelayedGuideStep's own show.
            SceneItem[] sceneItems = buildScenes(activity, manager, mItems);
            views.add(sceneItems);
            super.show(activity, manager);
        }

        @Override
        public SceneItem[] getViews() {
            return views.toArray();
        }

        public void addItem(HintItem item)
        {
            mItems.add(item);
        }
    }

    /**
     * Walks the entries in list order and returns, for each, a highlight, an optional strip and
     * optional line-or-icon plus text.
     */
    protected SceneItem[] buildScenes(Activity activity, GuideViewManager manager, List<HintItem> list)
    {
        GuideViewList views = new GuideViewList();
        for (int i = 0; i < list.size(); i++) {

            HintItem item = list.get(i);
            int headMargin = 0;
            int textMargin;

            SceneItem headView = manager.addSceneView(activity, item.view);
            views.add(headView);

            // consecutive positions get a full-width strip below the view
            if (i+1 < list.size() && list.get(i+1).position-item.position == 1)
            {
                PositionedView rect = new ViewSceneItem(activity, manager, -1, 1);
                // Moves the strip to x 0 at the highlight's bottom edge and keeps the strip's own
                // width and height.
                rect.setRegion(0, headView.getRegion().y + headView.getRegion().height,rect.getRegion().width,rect.getRegion().height);
                manager.attachSceneView(rect, null);
                views.add(rect);
            }

            // Entries with null or empty text get only the highlight.
            if (!TextUtils.isEmpty(item.text)) {
                //create the info line or image, followed by the info text
                if (!item.hasImage) {
                    SceneLineView sceneLine = new SceneLineView(manager);
                    // A place that is neither TOP nor BOTTOM leaves the line unaligned to the
                    // head.
                    if (InfoPlace.TOP.equals(item.place)) {
                        sceneLine.createVertical(activity, SceneLineView.Direction.VERTICAL_TOP, LINE_LENGTH);
                        sceneLine.addItemAligned(headMargin, false, headView);
                    } else if (InfoPlace.BOTTOM.equals(item.place)) {
                        sceneLine.createVertical(activity, SceneLineView.Direction.VERTICAL_BOTTOM, LINE_LENGTH);
                        sceneLine.addItemAligned(headMargin, true, headView);
                    }
                    sceneLine.addItemAnchored(INFO_MARGIN,false, null);
                    sceneLine.clearItems();
                    manager.attachSceneView(sceneLine, null);
                    views.add(sceneLine);
                    textMargin = 18;
                }else
                {
                    int imageMargin = 10;
                    // With the default margins of 40 and 60, the icon gets 40 and 60 as size
                    // arguments and the text sits 60 + 20 = 80 from the head.
                    textMargin = item.textMargin + 20;

                    ImageOverlayView imageView = new ImageOverlayView(activity, manager, false, item.imageMargin, item.textMargin);
                    ImageView imageItem = imageView.getView();
                    imageItem.setImageResource(item.imageRes);

                    if (InfoPlace.TOP.equals(item.place)) {
                        imageView.addItemAligned(imageMargin, false, headView);
                    } else if (InfoPlace.BOTTOM.equals(item.place)) {
                        imageView.addItemAligned(imageMargin, true, headView);
                    }
                    imageView.addItemAnchored(INFO_MARGIN, false, null);
                    imageView.clearItems();
                    manager.attachSceneView(imageView, null);
                    views.add(imageView);
                }

                TextOverlayView leftTextView = new TextOverlayView(activity, manager, false, INFO_WIDTH);
                TextView leftTextItem = leftTextView.getView();
                leftTextItem.setTextColor(Color.WHITE);
                leftTextItem.setText(item.text);
                if (InfoPlace.TOP.equals(item.place)) {
                    leftTextView.addItemAligned(textMargin, false, headView);
                } else if (InfoPlace.BOTTOM.equals(item.place)) {
                    leftTextView.addItemAligned(textMargin, true, headView);
                }
                // Anchors the text at 55, against no item.
                leftTextView.addItemAnchored(55, false, null);
                leftTextView.setTextSizeSp(15);
                leftTextView.clearItems();
                manager.attachSceneView(leftTextView, null);
                views.add(leftTextView);
            }
        }

        return views.toArray();
    }


    /**
     * One queued hint. The four-argument constructor leaves the margins at 0 and hasImage false.
     */
    protected class HintItem
    {
        int position;
        View view;
        String text;
        InfoPlace place;
        int imageRes;
        int imageMargin;
        int textMargin;
        boolean hasImage;

        public HintItem(int pos, View v, String text, InfoPlace place)
        {
            this.position = pos;
            this.view = v;
            this.text = text;
            this.place = place;
        }

        public HintItem(int pos, View v, String text, InfoPlace place, int image, int margin1, int margin2)
        {
            this.position = pos;
            this.view = v;
            this.text = text;
            this.place = place;
            imageRes = image;
            imageMargin = margin1 != 0 ? margin1 :INFO_MARGIN;
            textMargin = margin2 != 0 ? margin2 :INFO_WIDTH;
            // Any resource id above 0 counts as an icon.
            hasImage = imageRes > 0;
        }
    }

}
