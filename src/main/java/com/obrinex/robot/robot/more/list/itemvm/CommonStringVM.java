/*
 * Holds the shared state and view binding for one row of a robot's settings list: a function path,
 * a title key, a state code, an optional data object, and the robot looked up by model when the
 * row is built. Callers attach a view with setView and feed values with setData and setState. They
 * then call refresh or refreshSwitch to push the title, value text, colours, spinner and click
 * handling onto that view. Subclasses override getValueText, and sometimes getTitle or refresh, to
 * turn the data or the robot's data store into the row's value text.
 */
package com.obrinex.robot.robot.more.list.itemvm;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import com.obrinex.robot.R;
import com.obrinex.robot.analytics.BigDataTracker;
import com.obrinex.robot.analytics.RobotEventReporter;
import com.obrinex.robot.multilang.MultiLangBuilder;
import com.obrinex.robot.robotmanager.DeviceFactory;
import com.obrinex.robot.robotmanager.Robot;
import com.obrinex.robot.util.Logger;
import com.obrinex.route.router.Router;

public class CommonStringVM {
    private static final String TAG = "CommonStringVM";

    /**
     * Raw value set by setData; subclasses check its type before casting, so any object may be
     * stored here.
     */
    protected Object data;
    protected View itemView;
    protected int state = ItemState.NORMAL; // 初始化状态正常
    protected String titleKey;

    protected String appLogicId;
    protected String robotModel;
    protected String functionPath;

    /**
     * Looked up once in the constructor by robotModel; this class does not look it up again.
     */
    protected Robot robot;


    @Keep
    public CommonStringVM(String appLogicId, String robotModel, String titleKey, String functionPath) {

        this.titleKey = titleKey;
        this.appLogicId = appLogicId;
        this.robotModel = robotModel;
        this.functionPath = functionPath;

        robot = DeviceFactory.getInstance().getRobot(robotModel);
    }

    public Object getData() {
        return data;
    }

    public String getTitle() {
        // The title is resolved through the language loader on every call, so a change of language
        // shows on the next refresh.
        return MultiLangBuilder.getLoader().getString(titleKey);
    }

    public View getView() {
        return itemView;
    }

    /**
     * 获取item的显示状态。
     */
    public int getState() {
        return state;
    }

    public void refresh() {
        if (itemView == null)
            return;
        // The view's tag must equal functionPath, ignoring case; if the view now carries another
        // item's path, this item leaves it untouched.
        if (!functionPath.equalsIgnoreCase(itemView.getTag().toString()))
            return;

        TextView titleView = (TextView) itemView.findViewById(R.id.title);
        titleView.setText(getTitle());
        // 状态被读取，但任何状态下都会绑定点击
        getState();
        bindClick();
    }

    public void refreshSwitch() {
        if (itemView == null)
            return;
        if (!functionPath.equalsIgnoreCase(itemView.getTag().toString()))
            return;

        try {
            TextView titleView = (TextView) itemView.findViewById(R.id.title);
            TextView msgView = (TextView) itemView.findViewById(R.id.msg);
            ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress);
            ImageView redDot = (ImageView) itemView.findViewById(R.id.red_dot);
            if (redDot != null) {
                redDot.setVisibility(View.GONE);
            }
            titleView.setText(getTitle());

            // Both loading states, LOADING and DISABLED_LOADING, show the spinner and blank the
            // value text; every other state hides the spinner and shows valueTextOrEmpty.
            progressBar.setVisibility(getState() == ItemState.LOADING || getState() == ItemState.DISABLED_LOADING ? View.VISIBLE : View.GONE);
            msgView.setText(getState() == ItemState.LOADING || getState() == ItemState.DISABLED_LOADING ? "" : valueTextOrEmpty());

            // Disabled states grey both texts and remove the click listener, so the row cannot
            // navigate; other states restore the normal colours and rebind the click.
            if (getState() == ItemState.DISABLED || getState() == ItemState.DISABLED_LOADING) {
                titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_999999));
                msgView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_999999));
                itemView.setOnClickListener(null);
            } else {
                titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_253746));
                msgView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.color_a7a9ac));
                bindClick();
            }
        } catch (Exception e) {
            Logger.log(TAG, "refreshSwitch failed: " + e);
        }
    }

    /**
     * Wraps getValueText so that a subclass which throws while reading its data yields an empty
     * value instead of aborting refreshSwitch.
     */
    private String valueTextOrEmpty() {
        try {
            return getValueText();
        } catch (Exception e) {
            Logger.log(TAG, "getValueText failed: " + e);
            return "";
        }
    }

    /**
     * Requires itemView to be set. On click it passes the view's tag, not functionPath, as the
     * route's function path, together with robotModel and appLogicId, and then reports the
     * selection using functionPath.
     */
    public void bindClick() {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Router.INSTANCE.build(v.getContext(), "robot")
                        .withString("robot_function_path", v.getTag().toString())
                        .withString("robotModel", robotModel)
                        .withString("appLogicId", appLogicId)
                        .navigate();
                BigDataTracker.reportMenuSelect(functionPath);
            }
        });
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setView(View view) {
        itemView = view;
    }

    public void setState(int state) {
        // The tag check applies only when a view with a tag is attached; with no view or no tag
        // the state is always stored. A mismatched tag drops the new state without notice.
        if(itemView!=null&&itemView.getTag()!=null) {
            if (!functionPath.equalsIgnoreCase(itemView.getTag().toString()))
                return;
        }
        this.state = state;
    }

    // 按item功能上报大数据事件
    public void reportFunctionClick(String itemFunction) {
        Logger.log(TAG, "=== sendRobotBigData: itemFunction " + itemFunction + " ===");
        if ("remote_controller".equals(itemFunction)) {//遥控器
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_MOVE_CONTROL");
        } else if ("worklog".equals(itemFunction)) {//清扫日志
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_CLEAN_LOG");
        } else if ("findme".equals(itemFunction)) {//查找
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_FIND_DEVICE");
        } else if ("more/consumables".equals(itemFunction)) {//易耗品
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_SUPPLY_INFO");
        } else if ("robot_info".equals(itemFunction)) {//设备信息
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_DEVICE_INFO");
        } else if ("user_menu".equals(itemFunction)) {//帮助
            RobotEventReporter.sendDefaultEvents().sendEventNamed("ROBOT_HELP");
        }
    }


    /**
     * Default value text is empty; subclasses override it, and refreshSwitch reaches it through
     * valueTextOrEmpty.
     */
    public String getValueText() {
        return "";
    }

}
