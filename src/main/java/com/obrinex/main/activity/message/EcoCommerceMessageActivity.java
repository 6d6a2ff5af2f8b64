/*
 * Shows the session user's commerce messages in a paged list with pull-to-refresh, and handles
 * opening, deleting and clearing them. doBusiness loads page 1. Pulls move pageIndex and call
 * loadMessages again, whose results go into the messages list that the adapter was built with.
 * Delete, mark-read and clear-all each send one request with UserSession's id and token, and they
 * change local state only in onSuccess. Action bar clicks are handed to BigDataAspect as closures
 * built from static join points, and most user actions also send a BigDataTracker event.
 */
package com.obrinex.main.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.R;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.bigdatapoint.BigDataTracker;
import com.obrinex.common_ui.ui.IosDialog;
import com.obrinex.common_ui.ui.LoadingDialog;
import com.obrinex.common_ui.ui.SwipeItemLayout;
import com.obrinex.common_utils.utils.log.CommonLogger;
import com.obrinex.configuration.UserSession;
import com.obrinex.econetwork.NetworkApi;
import com.obrinex.econetwork.bean.CommerceMessage;
import com.obrinex.econetwork.bean.CommerceMessageList;
import com.obrinex.econetwork.retrofit.ResponseDataMapper;
import com.obrinex.econetwork.retrofit.callback.AlertErrorSubscriber;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.inject.FieldBinding;
import com.obrinex.main.adapter.CommerceMessageAdapter;
import com.obrinex.main.base.LoginRedirectActivity;
import com.obrinex.main.view.LowVersionDialog;
import com.obrinex.network.base.schedulers.RxSchedulers;
import com.obrinex.route.router.RouterCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class EcoCommerceMessageActivity extends LoginRedirectActivity {
  /**
   * Static join point parts, built once in initJoinPoints; each click on the right (clear) or left
   * (back) action bar button makes its join point from one of them.
   */
  private static JoinPoint.StaticPart rightClickJoinPoint;
  private static JoinPoint.StaticPart leftClickJoinPoint;
  @BindView(R.id.actionbar)
  EcoActionBar actionBar;
  private CommerceMessageAdapter adapter;
  @BindView(com.obrinex.robot.R.id.fl_left_container)
  FrameLayout flBack;
  /**
   * Created in initView, shown at the start of each load and dismissed on either outcome.
   */
  private LoadingDialog loadingDialog;
  @BindView(com.obrinex.global.app.R.id.no_message)
  LinearLayout mEmptyView;
  /**
   * Holds all loaded pages: page 1 results replace it, later pages append to it and deletes remove
   * from it. The adapter is constructed with this same reference.
   */
  private List<CommerceMessage> messages = new ArrayList();
  @BindView(com.obrinex.global.app.R.id.pull_to_refresh)
  PullToRefreshScrollView mPullRefresh;
  @BindView(com.obrinex.global.app.R.id.recycler_view)
  RecyclerView mRecyclerView;
  /**
   * The 1-based page last requested. A pull-up raises it before loading and a failed load lowers
   * it again, so a retry asks for the same page.
   */
  private int pageIndex = 1;
  /**
   * Items per page, sent with every list request and never changed here.
   */
  private int pageSize = 20;

  @FieldBinding(id = com.obrinex.global.app.R.id.tv_no_message, key = "messageCenter_empty_text")
  TextView tvNoMessage;

  // Static join points for the woven action bar click handlers.
  private static void initJoinPoints() {
    // Runs once from the static initializer, so both static parts exist before any click handler
    // in initView builds a join point.
    Factory factory = new Factory("EcoCommerceMessageActivity.java", EcoCommerceMessageActivity.class);
    leftClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initView$0",
        "com.obrinex.main.activity.message.EcoCommerceMessageActivity", "android.view.View", "v", "", "void"), 105);
    rightClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$initView$2",
        "com.obrinex.main.activity.message.EcoCommerceMessageActivity", "android.view.View", "v", "", "void"), 111);
  }

  private void deleteAllMessages() {
    // Local state changes only after the server confirms. Then the list is emptied, the empty view
    // shown and the clear button hidden.
    NetworkApi.normalApi().clearCommerceMessages(UserSession.userId, UserSession.accessToken).compose(RxSchedulers.ioToMainThread()).map(new ResponseDataMapper()).subscribe(new AlertErrorSubscriber<Void>(getApplicationContext(), false) {
      @Override
      public void onSuccess(Void result) {
        CommonLogger.log(EcoCommerceMessageActivity.this.TAG, " delete all message successful");
        EcoCommerceMessageActivity.this.adapter.clear();
        EcoCommerceMessageActivity.this.mEmptyView.setVisibility(View.VISIBLE);
        EcoCommerceMessageActivity.this.actionBar.getRightContainer().setVisibility(View.GONE);
        HashMap params = new HashMap();
        // Every tracking event in this class carries this same news_model value.
        params.put("news_model", "消息通知");
        BigDataTracker.getInstance(EcoCommerceMessageActivity.this.getContext()).trackWithParams("MESSAGECENTER_NOTIFY_EMPTY_SUCCESS", params);
      }
    });
  }

  /**
   * Needs initView to have run first, because the loading dialog, adapter, pull view and action
   * bar are all created or bound there.
   */
  private void loadMessages() {
    this.loadingDialog.show(this);
    NetworkApi.normalApi().getCommerceMessages(UserSession.userId, UserSession.accessToken, this.pageIndex, this.pageSize).compose(RxSchedulers.ioToMainThread()).map(new ResponseDataMapper()).subscribe(new AlertErrorSubscriber<CommerceMessageList>(this, false, false) {
          @Override
          public void onSuccess(CommerceMessageList commerceMessageList) {
            EcoCommerceMessageActivity.this.loadingDialog.dismiss();
            // Page 1 means a fresh load (the first open or a pull-down), so old items are dropped
            // and the empty view follows only this response.
            if (EcoCommerceMessageActivity.this.pageIndex == 1) {
              EcoCommerceMessageActivity.this.messages.clear();
              if (commerceMessageList.getItems().isEmpty()) {
                EcoCommerceMessageActivity.this.mEmptyView.setVisibility(View.VISIBLE);
              } else {
                EcoCommerceMessageActivity.this.mEmptyView.setVisibility(View.GONE);
              }
            }
            EcoCommerceMessageActivity.this.messages.addAll(commerceMessageList.getItems());
            // With no next page only pull-down stays enabled, so the user cannot pull up past the
            // last page; otherwise both directions work.
            if (!commerceMessageList.hasNextPage()) {
              EcoCommerceMessageActivity.this.mPullRefresh.setMode(Mode.PULL_FROM_START);
            } else {
              EcoCommerceMessageActivity.this.mPullRefresh.setMode(Mode.BOTH);
            }
            EcoCommerceMessageActivity.this.adapter.setHasMore(commerceMessageList.hasNextPage());
            EcoCommerceMessageActivity.this.adapter.notifyDataSetChanged();
            // Ends the pull animation whichever direction started this load.
            EcoCommerceMessageActivity.this.mPullRefresh.onRefreshComplete();
            // The clear button is shown only when this response had items: a reply with 5 items
            // shows it, and one with 0 hides it.
            int visibility = View.GONE;
            if (commerceMessageList.getItems().size() != 0) {
              visibility = View.VISIBLE;
            }
            EcoCommerceMessageActivity.this.actionBar.getRightContainer().setVisibility(visibility);
          }

          @Override
          public void showError(ApiError apiError) {
            super.showError(apiError);
            EcoCommerceMessageActivity.this.loadingDialog.dismiss();
            EcoCommerceMessageActivity.this.mPullRefresh.onRefreshComplete();
            // Undoes the pull-up increment. For example, a pull-up from page 2 asked for page 3;
            // on failure pageIndex returns to 2, so the next pull-up asks for 3 again. Page 1 is
            // never lowered.
            if (EcoCommerceMessageActivity.this.pageIndex > 1) {
              EcoCommerceMessageActivity.this.pageIndex = EcoCommerceMessageActivity.this.pageIndex - 1;
            }
            // After a load error the clear button stays hidden until a later load succeeds with
            // items.
            EcoCommerceMessageActivity.this.actionBar.getRightContainer().setVisibility(View.GONE);
          }
        });
  }

  /**
   * Body of the clear click. It only shows a confirmation: deleteAllMessages runs from the right
   * button, and the left button is given no action.
   */
  static final void onClearClick(EcoCommerceMessageActivity ecoCommerceMessageActivity, View view, JoinPoint joinPoint) {
    IosDialog iosDialog = new IosDialog();
    iosDialog.setMessage(ecoCommerceMessageActivity.getLocalizedText("messageCenter_delete_confirm"));
    iosDialog.setLeftButton(ecoCommerceMessageActivity.getLocalizedText("messageCenter_delete_confirm_cancel"), null);
    iosDialog.setRightButton(ecoCommerceMessageActivity.getLocalizedText("messageCenter_delete_confirm_ok"), () -> ecoCommerceMessageActivity.deleteAllMessages());
    iosDialog.show(ecoCommerceMessageActivity);
    // Tracked as soon as the dialog is shown, whether or not the user then confirms.
    HashMap params = new HashMap();
    params.put("news_model", "消息通知");
    BigDataTracker.getInstance(ecoCommerceMessageActivity.getContext()).trackWithParams("MESSAGECENTER_NOTIFY_EMPTY_BUTTON", params);
  }

  /**
   * Body of the back click: it records the return event first, then finishes the activity.
   */
  static final void onReturnClick(EcoCommerceMessageActivity ecoCommerceMessageActivity, View view, JoinPoint joinPoint) {
    HashMap params = new HashMap();
    params.put("news_model", "消息通知");
    BigDataTracker.getInstance(ecoCommerceMessageActivity.getContext()).trackWithParams("MESSAGECENTER_NOTIFY_RETURN_BUTTON", params);
    ecoCommerceMessageActivity.finish();
  }

  /**
   * Deletes the message at index i on the server. The message object is read before the request
   * and removed as that object afterwards, so items shifting during the request do not change
   * which one goes. An out-of-range i throws from List.get before any request is sent.
   */
  public void deleteMessage(final int i) {
    final CommerceMessage message = this.messages.get(i);
    NetworkApi.normalApi().operateCommerceMessage(UserSession.userId, UserSession.accessToken, "DELETE", message.getMsgId()).compose(RxSchedulers.ioToMainThread()).map(new ResponseDataMapper()).subscribe(new AlertErrorSubscriber<Void>(this, false, false) {
          @Override
          public void onSuccess(Void result) {
            // If the list is already empty when the reply arrives, only the empty state is shown.
            if (EcoCommerceMessageActivity.this.messages == null || EcoCommerceMessageActivity.this.messages.size() == 0) {
              EcoCommerceMessageActivity.this.adapter.clear();
              EcoCommerceMessageActivity.this.mEmptyView.setVisibility(View.VISIBLE);
              EcoCommerceMessageActivity.this.actionBar.getRightContainer().setVisibility(View.GONE);
              return;
            }
            // Removes the deleted message locally, then hands the list back to the adapter.
            EcoCommerceMessageActivity.this.messages.remove(message);
            EcoCommerceMessageActivity.this.adapter.setMessages(EcoCommerceMessageActivity.this.messages);
            boolean empty = EcoCommerceMessageActivity.this.messages.isEmpty();
            EcoCommerceMessageActivity.this.mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            EcoCommerceMessageActivity.this.actionBar.getRightContainer().setVisibility(empty ? View.GONE : View.VISIBLE);
          }

          // The empty override does not pass errors to the superclass showError, and a failed
          // delete leaves the list unchanged.
          @Override
          public void showError(ApiError apiError) {
          }
        });
  }

  @Override
  public void destroy() {
  }

  @Override
  public void doBusiness(Context context) {
    loadMessages();
  }

  @Override
  public View createContentView() {
    return null;
  }

  @Override
  public int getLayoutId() {
    return com.obrinex.global.app.R.layout.activity_commerce_message;
  }

  @Override
  public void initExtras(Bundle bundle) {
  }

  @Override
  public void initListeners() {
    // A pull up advances to the next page; a pull down resets to page 1. Each then reloads.
    this.mPullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // Incremented before loading; showError in loadMessages undoes it if the request fails.
        EcoCommerceMessageActivity.this.pageIndex = EcoCommerceMessageActivity.this.pageIndex + 1;
        EcoCommerceMessageActivity.this.loadMessages();
      }

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
        // Reset to page 1 so onSuccess replaces the list rather than appending to it.
        EcoCommerceMessageActivity.this.pageIndex = 1;
        EcoCommerceMessageActivity.this.loadMessages();
      }
    });
  }

  @Override
  public void initView(View view) {
    // Must come first, because every @BindView field used below is null until it is bound.
    ButterKnife.bind(this);
    this.loadingDialog = new LoadingDialog();
    this.actionBar.setRightTextColor(getResources().getColor(R.color.color_005eb8));

    // Both pull directions start enabled, and the first load result may narrow this to pull-down
    // only.
    this.mPullRefresh.setMode(Mode.BOTH);
    // The clear button stays hidden until a load returns items.
    this.actionBar.getRightContainer().setVisibility(View.GONE);
    this.adapter = new CommerceMessageAdapter(this, this.messages, this);
    this.mRecyclerView.setAdapter(this.adapter);
    this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    // Lets the outer PullToRefreshScrollView handle the scrolling, since the list sits inside it.
    this.mRecyclerView.setNestedScrollingEnabled(false);
    this.mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.SwipeItemTouchListener(this));
    // Back button: builds a join point from leftClickJoinPoint and hands the click to
    // BigDataAspect.aroundClickAsync as a closure whose state holds the activity, the view and the
    // join point, in the order the around closures in this program read them.
    this.actionBar.setLeftIcon(R.drawable.selector_actionbar_back_button, v -> {
      try {
        JoinPoint joinPoint = Factory.makeJP(leftClickJoinPoint, this, this, v);
        BigDataAspect aspect = BigDataAspect.getAspect();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClickAsync(new EcoCommerceMessageBackInvoker(state).linkClosureAndJoinPoint(69648), v);
      } catch (Throwable throwable) {
        // Any throwable, checked or not, leaves the listener through rethrow without being
        // wrapped.
        throw rethrow(throwable);
      }
    });
    // Clear button: the same pattern, with rightClickJoinPoint and the clear closure.
    this.actionBar.setPositionClickListener(EcoActionBar.Position.RIGHT, v -> {
      try {
        JoinPoint joinPoint = Factory.makeJP(rightClickJoinPoint, this, this, v);
        BigDataAspect aspect = BigDataAspect.getAspect();
        Object[] state = {this, v, joinPoint};
        aspect.aroundClickAsync(new EcoCommerceMessageClearInvoker(state).linkClosureAndJoinPoint(69648), v);
      } catch (Throwable throwable) {
        throw rethrow(throwable);
      }
    });
  }

  /**
   * Opens a message. An unread one also gets a mark-read request, but navigation does not wait for
   * it.
   */
  public void onMessageClick(CommerceMessage commerceMessage) {
    // getReadFlag must not return null here, or equals throws.
    if (commerceMessage.getReadFlag().equals("UNREAD")) {
      markAsRead(commerceMessage);
    }
    HashMap params = new HashMap();
    params.put("news_model", "消息通知");
    params.put("news_id", commerceMessage.getMsgId());
    BigDataTracker.getInstance(getContext()).trackWithParams("MESSAGECENTER_NOTIFY_MESSAGECLICK", params);
    // In onLowVersion the superclass handling runs first, then LowVersionDialog shows with the
    // MESSAGE_CENTER type.
    CommerceMessageHandler.jumpToMessage(this, commerceMessage, new RouterCallback() {
      @Override
      public void onLowVersion() {
        super.onLowVersion();
        LowVersionDialog.show(EcoCommerceMessageActivity.this, LowVersionDialog.Type.MESSAGE_CENTER, null);
      }
    });
  }

  @Override
  public void refreshData() {
  }

  @Override
  public void refreshLanguage() {
    // The title and the clear button text are read from localized keys each time this runs.
    this.actionBar.setTitle(getLocalizedText("message_Center_notice"));
    this.actionBar.setRightText(getLocalizedText("messageCenter_clear_button"));
  }

  /**
   * Marks one message read on the server. On success the same object is set to READ and the list
   * is handed to the adapter again. showError is overridden empty, so a failure leaves the flag
   * UNREAD.
   */
  private void markAsRead(final CommerceMessage commerceMessage) {
    NetworkApi.normalApi().operateCommerceMessage(UserSession.userId, UserSession.accessToken, "MARK_READ", commerceMessage.getMsgId()).compose(RxSchedulers.ioToMainThread()).map(new ResponseDataMapper()).subscribe(new AlertErrorSubscriber<Void>(this, false, false) {
      @Override
      public void showError(ApiError apiError) {
      }

      @Override
      public void onSuccess(Void result) {
        commerceMessage.setReadFlag("READ");
        EcoCommerceMessageActivity.this.adapter.setMessages(EcoCommerceMessageActivity.this.messages);
      }
    });
  }

  static {
    // The static parts must exist before any instance wires its click listeners.
    initJoinPoints();
  }

  // Rethrows any throwable unchecked, without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call, so the unchecked cast never fails and the
    // original throwable propagates. The RuntimeException return type lets callers write throw
    // rethrow(t).
    throw (T) thrown;
  }
}
