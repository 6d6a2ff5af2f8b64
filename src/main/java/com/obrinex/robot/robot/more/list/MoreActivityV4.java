/*
 * Shows the robot's "more" menu as a RecyclerView backed by a ProtocolItemList presenter, and
 * rebuilds its rows on every resume that is not skipped. When the session has the "senior_guide"
 * attribute and its calculated advanced mode is off, the map entries are filtered out. The list
 * object itself is refilled in place, so the adapter, divider decoration and presenter keep seeing
 * the same list. A one-time guide can run over the rows, and back presses are ignored until the
 * "more_list" guide flag is set. Reset-map broadcasts either close the screen or make the next
 * resume skip its refresh.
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
import com.obrinex.robot.robot.module.util.TypeUtil;
import com.obrinex.robot.robot.module.scriptguide.ClickableScriptGuide;
import com.obrinex.robot.robot.module.scriptguide.ScriptGuide;
import com.obrinex.robot.robotdata.ecoprotocol.data.AdvancedMode;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.util.Logger;

import java.util.ArrayList;

public class MoreActivityV4 extends BaseRobotActivity implements ScriptGuide.OnFinishListener, CompletionCallback {

    protected static final String TAG = MoreActivityV4.class.getSimpleName();
    protected ArrayList<MoreListItem> items = new ArrayList<>();
    protected MoreListAdapter adapter;
    protected RecyclerView recyclerView;
    protected MoreItemList presenter;
    private ResetMapReceiver resetReceiver;
    private LocalBroadcastManager broadcastManager;

    /**
     * Set when the reset-map dialog is dismissed, and cleared by the next onResume, which then
     * skips reloadList and the adapter refresh.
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
                Logger.info(TAG, "=== RESET_MAP_DISMISS ");
            }
        }
    }

    /**
     * Defaults to true. It returns false only when all of these hold: there is a session, its
     * attributes contain "senior_guide", TypeUtil reports the data-store value
     * "CALCED_advancemode" as an AdvancedMode, and that value's getEnable() is 0. Example:
     * getEnable() 0 gives false, 1 gives true, and a missing value gives true.
     */
    private boolean isAdvancedModeEnabled() {
        boolean isEnable = true;
        if (robotSession != null && robotSession.getAttributes().containsKey("senior_guide") && TypeUtil.isClassNamed(robotSession.getDataStore().get("CALCED_advancemode"), AdvancedMode.class.getName())) {
            AdvancedMode mode = (AdvancedMode) robotSession.getDataStore().get("CALCED_advancemode");
            if (mode != null && mode.getEnable() == 0) {
                isEnable = false;
            }
        }

        return isEnable;
    }


    /**
     * Sends a null event to the handler under each key of the session's more-list, so each row's
     * feature handler learns the page is closing; keys with no handler are skipped.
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
     * Refills items from the session, then has the presenter rebuild its view models. The
     * presenter must already exist, which initViews ensures during onCreate.
     */
    private void reloadList() {
        initList();
        presenter.createViewModels();
    }

    /**
     * Registration happens last in onCreate, so a finish for a missing session leaves
     * broadcastManager null, and onDestroy checks for that.
     */
    private void registerReceivers() {
        resetReceiver = new ResetMapReceiver();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(resetReceiver, new IntentFilter("com.obrinex.global.app.RESET_MAP_OK"));
        broadcastManager.registerReceiver(resetReceiver, new IntentFilter("com.obrinex.global.app.RESET_MAP_DIALOG_DISMISS"));
    }

    /**
     * Marking the guide done when there is no data matters because onBackPressed only closes the
     * screen once the flag is set. With data and no flag, the guide is built 500 ms later, after
     * the first resume has created recyclerView, which getItemView reads.
     */
    public void initRobot() {
        // Without guide data the guide is marked as done
        if (robotSession.getAttributes().get("more_list") == null) {
            GuideController.setFlag(this, robotModel, true, "more_list");
            return;
        }

        if (GuideController.getFlag(this, robotModel, "more_list")) {
            return;
        }
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Object moreList = robotSession.getAttributes().get("more_list");
                if (moreList instanceof ArrayList) {
                    @SuppressWarnings("unchecked") ArrayList<GuideItem> items = (ArrayList<GuideItem>) moreList;
                    ScriptGuide scriptGuide = new ClickableScriptGuide(MoreActivityV4.this, MoreActivityV4.this);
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
     * Only the "senior_guide" path checks advanced mode; any other session gets the full
     * more-list.
     */
    protected void initList() {
        if (robotSession != null && robotSession.getAttributes().containsKey("senior_guide")) {
            @SuppressWarnings("unchecked") ArrayList<MoreListItem> tmpItems = (ArrayList<MoreListItem>) robotSession.getMoreList().clone();
            // items is cleared rather than reassigned, which keeps the same list object that the
            // adapter, decoration and presenter were given.
            items.clear();
            if (isAdvancedModeEnabled()) {
                items.addAll(tmpItems);
            } else {
                // Map entries are hidden while advanced mode is off
                for(int pos=0; pos<tmpItems.size(); pos++) {
                    MoreListItem item = tmpItems.get(pos);
                    // Drops null entries and those keyed "multi_map" or "wifimap_func", keeping
                    // the order of the rest. Example: [a, multi_map, b, wifimap_func] becomes [a,
                    // b].
                    if (item != null && !item.key.equals("multi_map") && !item.key.equals("wifimap_func")) {
                        items.add(item);
                    }
                }
            }
        } else {
            // This branch also refills the same list, so views built on it see the new content.
            items.clear();
            items.addAll(robotSession.getMoreList());
        }
    }


    /**
     * Fills items and creates the presenter, registered as a session listener and removed again in
     * onDestroy. The views themselves are created later, in onResume.
     */
    protected void initViews() {
        initList();
        presenter = new ProtocolItemList(appLogicId, robotModel, items, this);
        robotSession.addListener(presenter);
    }

    protected void initHeader() {
        setTitleTextById(R.id.tbv_head, "common_more");
    }

    /**
     * The flag is set before onBackPressed is called because onBackPressed only proceeds once the
     * flag is set. The broadcast tells other local receivers that the guide is done.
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
     * Back presses are swallowed until the guide has been completed. After that the screen closes
     * and the row handlers are cleared.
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
        // Without a session the activity finishes before any view or receiver exists. initViews
        // must come first because onResume calls reloadList, which needs the presenter.
        if (robotSession == null) {
            finish();
            return;
        }
        setContentView(getLayoutId());
        initViews();
        initHeader();
        initRobot();
        registerReceivers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These checks cover the early-finish path, where no presenter or receiver was created.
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
        // Returning from the reset-map dialog skips one refresh
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }

        // Runs before the adapter is touched, so the first adapter is built from the current list,
        // and later resumes pick up advanced-mode changes through notifyDataSetChanged.
        reloadList();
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
     * Title-bar back handler. It is not gated on the guide flag, so it closes the screen even
     * mid-guide.
     */
    public void title_left(View view) {
        finish();
        clearPageViews();
    }

    /**
     * A position with no view holder yields null from findViewHolderForAdapterPosition; the guide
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
     * Ensures the list starts with a ToggleGuideItem, enables the last toggle, and adds one plain
     * step per other item, using its order as both the step number and the adapter row. Example:
     * [A(order 1)] becomes [Toggle, A], giving initSteps(true), then a step on row 1 titled with
     * the localized text of A's title key. This mutates the list held in the session attributes.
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

        for (GuideItem item : items) {
            if (item instanceof ToggleGuideItem) {
                controller.initSteps(((ToggleGuideItem) item).isEnabled());

            } else {
                controller.addStep(item.order, getItemView(item.order), MultiLangBuilder.getLoader().getText(item.title), item.place, item.highlighted);
            }
        }
    }


}
