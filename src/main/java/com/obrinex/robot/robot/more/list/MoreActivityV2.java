/*
 * Shows the robot's "more" menu as a RecyclerView over a copy of the session's more-list, with a
 * MoreItemList presenter that listens to the session, and can run a one-time tap-through guide
 * over the list rows. onCreate builds the list and presenter, schedules the guide and registers
 * for reset-map broadcasts. onResume creates the adapter on first use and refreshes it afterwards.
 * The guide flag kept through GuideController ties these together: back presses are ignored until
 * it is set, and finishing the guide sets it and then leaves. A confirmed map reset closes the
 * screen, while dismissing the reset dialog makes the next resume skip its refresh.
 */
package com.obrinex.robot.robot.more.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.base.BaseRobotActivity;
import com.obrinex.robot.base.CompletionCallback;
import com.obrinex.robot.base.DataCallback;
import com.obrinex.robot.handler.registry.ReflectiveHandlerRegistry;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robot.module.overlay.controller.GuideController;
import com.obrinex.robot.robot.module.scriptguide.ClickableScriptGuide;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.Logger;

import java.util.ArrayList;

public class MoreActivityV2 extends BaseRobotActivity implements ScriptGuide.OnFinishListener, CompletionCallback {
    protected ArrayList<MoreListItem> items = new ArrayList<>();
    protected MoreListAdapter adapter;
    protected RecyclerView recyclerView;
    protected MoreItemList presenter;
    private MoreActivityV2.ResetMapReceiver resetReceiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Set by the receiver when the reset-map dialog is dismissed, and cleared by the next
     * onResume, which then returns before touching the adapter or presenter.
     */
    private boolean skipNextResume;

    private class ResetMapReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if ("com.obrinex.global.app.RESET_MAP_OK".equals(action)) {
                finish();

            } else if ("com.obrinex.global.app.RESET_MAP_DIALOG_DISMISS".equals(action)) {
                skipNextResume = true;
                Logger.info("MoreV2", "=== RESET_MAP_DISMISS ");
            }
        }
    }

    /**
     * Sends a null event to the handler registered under each key of the session's more-list, not
     * the local copy, so each row's feature handler is told the page is closing; keys with no
     * handler are skipped.
     */
    private void clearPageViews() {
        ReflectiveHandlerRegistry registry = DeviceFactory.getInstance().getRobot(robotModel).getFeature();
        for (MoreListItem item : robotSession.getMoreList()) {
            DataCallback handler = registry.getHandler(item.key);
            if (handler != null) {
                handler.onEvent(null);
            }
        }
    }
    /**
     * Both actions go to one receiver instance, which onDestroy unregisters once. This runs last
     * in onCreate, so the early finish for a missing session leaves broadcastManager null.
     */
    private void registerReceivers() {
        resetReceiver = new MoreActivityV2.ResetMapReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(resetReceiver, new IntentFilter("com.obrinex.global.app.RESET_MAP_OK"));
        broadcastManager.registerReceiver(resetReceiver, new IntentFilter("com.obrinex.global.app.RESET_MAP_DIALOG_DISMISS"));
    }


    /**
     * Does nothing once the "more_list" guide flag is set. Otherwise the guide items in the
     * session attribute "more_list" become steps and the guide starts; a missing attribute, or one
     * that is not an ArrayList, starts nothing.
     */
    public void initRobot() {
        if (GuideController.getFlag(this, robotModel, "more_list")) {
            return;
        }
        // Wait for the list to be laid out before the guide looks up item views
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Object moreList = robotSession.getAttributes().get("more_list");
                if (moreList instanceof ArrayList) {
                    // The cast is unchecked, and fillItems inserts into this same list object held
                    // by the session attributes, so an added leading toggle stays there for later
                    // runs.
                    ArrayList<GuideItem> items = (ArrayList<GuideItem>) moreList;
                    ScriptGuide scriptGuide = new ClickableScriptGuide(MoreActivityV2.this, MoreActivityV2.this);
                    GuideController controller = new GuideController(scriptGuide);
                    fillItems(controller, items);
                    scriptGuide.start();
                }
            }
        }, 500);
    }

    protected int getLayoutId() {
        return R.layout.more_v1_activity_more;
    }

    /**
     * Clones the session's more-list so the adapter, divider decoration and presenter share one
     * local list. The presenter is registered as a session listener here and removed in onDestroy.
     */
    protected void initList() {
        items = (ArrayList<MoreListItem>) robotSession.getMoreList().clone();
        presenter = new MoreItemList(appLogicId, robotModel, items, this);
        robotSession.addListener(presenter);
    }


    protected void initViews() {
        setTitleTextById(R.id.tbv_head, "common_more");
    }

    /**
     * The flag is set before onBackPressed is called because onBackPressed only closes the screen
     * once that flag is set. The broadcast tells other local receivers that the guide has
     * finished.
     */
    @Override
    public void onFinish() {
        GuideController.setFlag(this, robotModel, true, "more_list");
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.obrinex.global.app.DN3_GUIDE_FINISH_FILTER"));
        onBackPressed();
    }

    @Override
    public void onComplete() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * While the guide is unfinished, back presses are swallowed so the user cannot leave
     * mid-guide. Afterwards the screen closes and the row handlers are cleared.
     */
    @Override
    public void onBackPressed() {
        if (GuideController.getFlag(this, robotModel, "more_list")) {
            super.onBackPressed();
            clearPageViews();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a session the activity finishes before any view, presenter or receiver exists.
        // initList runs first because onResume hands its items and presenter to the adapter.
        if (robotSession == null) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        initList();
        initViews();
        initRobot();
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These checks cover the early-finish path in onCreate, where no presenter or receiver was
        // set up.
        if (robotSession != null) {
            robotSession.removeListener(presenter);
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(resetReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info("MoreV2", "=== onResume ");
        // Returning from the reset-map dialog skips one refresh
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        // The adapter is built on the first resume that is not skipped, so recyclerView stays null
        // until then. getItemView and scrollTo depend on it.
        if (adapter == null) {
            recyclerView = (RecyclerView) findViewById(R.id.more_items);
            recyclerView.addItemDecoration(new MoreListDividerDecoration(items));
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new MoreListAdapter(items, presenter);
            recyclerView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs on every resume that is not skipped, after the adapter exists.
        presenter.resetItems();
    }

    /**
     * Title-bar back handler. Unlike onBackPressed, it is not gated on the guide flag, so it
     * closes the screen even while the guide is still running.
     */
    public void title_left(View view) {
        finish();
        clearPageViews();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no view holder; the guide
     * then points at the list itself, since its steps need a view.
     */
    public View getItemView(int index) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        return holder == null ? recyclerView : holder.itemView;
    }

    public void scrollTo(int index) {
        recyclerView.scrollToPosition(index);
    }

    /**
     * Turns guide items into controller steps and makes sure the list starts with a
     * ToggleGuideItem. Example: [A(order 0), B(order 2)] becomes [Toggle, A, B]. That toggle is
     * the last toggle, so it is enabled, giving initSteps(true), then a step on adapter row 0 and
     * a step on row 2, each titled with the localized text for its title key. A null or empty list
     * adds no steps.
     */
    public void fillItems(GuideController controller, ArrayList<GuideItem> items) {
        if (items == null || items.size() == 0) {
            return;
        }

        if (!(items.get(0) instanceof ToggleGuideItem)) {
            items.add(0, new ToggleGuideItem());
        }

        // Only the last toggle in the list is enabled
        for (int i = items.size() - 1; i >= 0; i--) {
            GuideItem item = items.get(i);
            if (item instanceof ToggleGuideItem) {
                ((ToggleGuideItem) item).setEnabled(true);
                break;
            }
        }

        // Each item's order serves as both its step number and the adapter position whose view the
        // step points at.
        for (GuideItem item : items) {
            if (item instanceof ToggleGuideItem) {
                controller.initSteps(((ToggleGuideItem) item).isEnabled());

            } else if (item instanceof ExtendedGuideItem) {
                // An ExtendedGuideItem also passes a radius and start coordinates through
                // addStepFull. Toggle items are tested first, so they never reach this branch.
                ExtendedGuideItem extItem = (ExtendedGuideItem) item;
                controller.addStepFull(extItem.order, getItemView(extItem.order), MultiLangBuilder.getLoader().getText(extItem.title), extItem.place, extItem.radius, extItem.startX, extItem.startY, extItem.highlighted);

            } else {
                controller.addStep(item.order, getItemView(item.order), MultiLangBuilder.getLoader().getText(item.title), item.place, item.highlighted);
            }
        }
    }


}
