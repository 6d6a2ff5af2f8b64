/*
 * Builds a reusable alert dialog with a title, body text, an optional link and up to three
 * buttons. The constructor inflates the layout and looks up every view at once, so the setters
 * work before the dialog is shown; onCreate only sizes the window. Each setter hides its view when
 * given empty text, and otherwise fills the view and shows it. A button tap dismisses the dialog
 * first, then runs the stored callback if there is one. Set the title before the body, because the
 * body setters add padding whenever no title has been recorded.
 */
package com.obrinex.robot.atmobot.airdetector.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obrinex.robot.atmobot.airdetector.R;

public class CommonDialog extends Dialog {

  private TextView titleView;
  private TextView contentView;
  private TextView cancelButton;
  private TextView neutralButton;
  private TextView positiveButton;
  private ButtonCallback cancelCallback;
  private ButtonCallback neutralCallback;
  private ButtonCallback positiveCallback;
  /**
   * Holds the last non-empty title, which the content setters read to decide on padding; an empty
   * title hides the view but does not clear this field.
   */
  private String titleText;
  private TextView linkView;
  private View lineView;
  private View cancelLine;
  private View neutralLine;
  /**
   * Kept from the constructor for the resource lookups in onCreate and applyContentPadding.
   */
  private Context context;

  public CommonDialog(@NonNull Context context) {
    // Falls back to the RDialog style as the theme.
    this(context, R.style.RDialog);
  }

  /**
   * Each listener dismisses before it invokes its callback, and a null callback means the tap only
   * dismisses.
   */
  private void bindListeners() {
    cancelButton.setOnClickListener(v -> {
      dismiss();
      if (cancelCallback != null) {
        cancelCallback.onClick();
      }
    });

    neutralButton.setOnClickListener(v -> {
      dismiss();
      if (neutralCallback != null) {
        neutralCallback.onClick();
      }
    });
    positiveButton.setOnClickListener(v -> {
      dismiss();
      if (positiveCallback != null) {
        positiveCallback.onClick();
      }
    });
  }

  /**
   * Runs from the constructor; an id absent from dialog_robot would leave its field null and fail
   * in bindListeners.
   */
  private void bindViews(View view) {
    titleView = view.findViewById(R.id.tv_title);
    contentView = view.findViewById(R.id.tv_content);
    cancelButton = view.findViewById(R.id.tv_cancel);
    neutralButton = view.findViewById(R.id.tv_neutral);
    positiveButton = view.findViewById(R.id.tv_positive);
    linkView = view.findViewById(R.id.link);
    lineView = view.findViewById(R.id.view_line);
    cancelLine = view.findViewById(R.id.view_cancel_line);
    neutralLine = view.findViewById(R.id.view_neutral_line);
    bindListeners();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Window window = getWindow();
    WindowManager.LayoutParams attributes = window.getAttributes();
    // Fixes the window to a pixel width taken from a dimension resource, while the height follows
    // the content.
    attributes.width = context.getResources().getDimensionPixelSize(R.dimen.dimens_200);
    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(attributes);
  }

  public CommonDialog(@NonNull Context context, int themeResId) {
    super(context, themeResId);
    this.context = context;
    // Inflating with a null parent drops the root's XML layout parameters; setContentView then
    // supplies the dialog's own.
    View view = LayoutInflater.from(context).inflate(R.layout.dialog_robot, null);
    bindViews(view);
    setContentView(view);
  }

  /**
   * Text size is in raw pixels (COMPLEX_UNIT_PX), so callers pass a value already converted from
   * sp or dp.
   */
  public void setTitleText(String title, int color, float textSize) {
    if (TextUtils.isEmpty(title)) {
      titleView.setVisibility(View.GONE);
      return;
    }
    titleText = title;
    titleView.setText(title);
    titleView.setTextColor(color);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    titleView.setVisibility(View.VISIBLE);
  }

  public void setTitleText(String title) {
    if (TextUtils.isEmpty(title)) {
      titleView.setVisibility(View.GONE);
      return;
    }
    titleText = title;
    titleView.setText(title);
    titleView.setVisibility(View.VISIBLE);
  }

  /**
   * Changes only the label and visibility; the callback stored by setCancelButton stays as it was.
   */
  public void setCancelText(String cancelText) {
    if (TextUtils.isEmpty(cancelText)) {
      cancelButton.setVisibility(View.GONE);
      cancelLine.setVisibility(View.GONE);
      return;
    }
    cancelButton.setText(cancelText);
    cancelButton.setVisibility(View.VISIBLE);
    cancelLine.setVisibility(View.VISIBLE);
  }

  /**
   * Sets padding, not margins: dimen_15 on the sides and dimen_20 on the top and bottom. It is
   * used only when no title sits above the body.
   */
  private void applyContentPadding() {
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) contentView.getLayoutParams();
    int margin = context.getResources().getDimensionPixelOffset(R.dimen.dimen_20);
    int marginLeft = context.getResources().getDimensionPixelOffset(R.dimen.dimen_15);
    int marginRight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_15);
    int marginBottom = context.getResources().getDimensionPixelOffset(R.dimen.dimen_20);
    int marginTop = margin;
    if (!TextUtils.isEmpty(linkView.getText())) {
      marginBottom = context.getResources().getDimensionPixelOffset(R.dimen.dimen_20);
    }

    contentView.setPadding(marginLeft, marginTop, marginRight, marginBottom);

  }

  /**
   * Centres the text horizontally by delegating to the gravity overload.
   */
  public void setContentText(String desc) {
    if (TextUtils.isEmpty(desc)) {
      contentView.setVisibility(View.GONE);
      return;
    }
    if (TextUtils.isEmpty(titleText)) {
      applyContentPadding();
    }
    setContentText(desc, Gravity.CENTER_HORIZONTAL);
    contentView.setVisibility(View.VISIBLE);
    TextUtils.isEmpty(titleText);
  }

  /**
   * An empty label hides both the button and its divider, but keeps any earlier callback.
   */
  public void setNeutralButton(String neutralText, ButtonCallback callback) {
    if (TextUtils.isEmpty(neutralText)) {
      neutralButton.setVisibility(View.GONE);
      neutralLine.setVisibility(View.GONE);
      return;
    }
    this.neutralCallback = callback;
    neutralButton.setText(neutralText);
    neutralButton.setVisibility(View.VISIBLE);
    neutralLine.setVisibility(View.VISIBLE);
  }

  /**
   * Unlike cancel and neutral, the positive button has no divider to toggle.
   */
  public void setPositiveButton(String positiveText, ButtonCallback callback) {
    if (TextUtils.isEmpty(positiveText)) {
      positiveButton.setVisibility(View.GONE);
      return;
    }
    this.positiveCallback = callback;
    positiveButton.setText(positiveText);
    positiveButton.setVisibility(View.VISIBLE);
  }

  /**
   * Emptiness is judged on the plain string, so styling alone does not keep the view visible.
   */
  public void setContentSpannable(SpannableString s) {
    if (TextUtils.isEmpty(s.toString())) {
      contentView.setVisibility(View.GONE);

      return;
    }
    if (TextUtils.isEmpty(titleText)) {
      applyContentPadding();
    }
    contentView.setText(s);
    contentView.setGravity(Gravity.CENTER_HORIZONTAL);
    contentView.setMovementMethod(LinkMovementMethod.getInstance());//不然无法点击
    contentView.setVisibility(View.VISIBLE);
  }

  public void setNeutralButton(String neutralText, float textSize, int textColor, ButtonCallback callback) {
    if (TextUtils.isEmpty(neutralText)) {
      neutralButton.setVisibility(View.GONE);
      neutralLine.setVisibility(View.GONE);
      return;
    }
    this.neutralCallback = callback;
    neutralButton.setText(neutralText);
    neutralButton.setTextColor(textColor);
    neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    neutralButton.setVisibility(View.VISIBLE);
    neutralLine.setVisibility(View.VISIBLE);
  }

  public void setPositiveButton(String positiveText, float textSize, int textColor, ButtonCallback callback) {
    if (TextUtils.isEmpty(positiveText)) {
      positiveButton.setVisibility(View.GONE);
      return;
    }
    this.positiveCallback = callback;
    positiveButton.setText(positiveText);
    positiveButton.setTextColor(textColor);
    positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    positiveButton.setVisibility(View.VISIBLE);
  }

  public void setContentText(String desc, int gravity) {
    if (TextUtils.isEmpty(desc)) {
      contentView.setVisibility(View.GONE);
      return;
    }
    if (TextUtils.isEmpty(titleText)) {
      applyContentPadding();
    }
    contentView.setText(desc);
    contentView.setGravity(gravity);
    contentView.setVisibility(View.VISIBLE);
  }


  /**
   * Sizes are in pixels here too, and the padding check runs before the text is set, as in the
   * other content overloads.
   */
  public void setContentText(String desc, float textSize, int textColor, int gravity) {
    if (TextUtils.isEmpty(desc)) {
      contentView.setVisibility(View.GONE);
      return;
    }
    if (TextUtils.isEmpty(titleText)) {
      applyContentPadding();
    }
    contentView.setText(desc);
    contentView.setTextColor(textColor);
    contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    contentView.setGravity(gravity);
    contentView.setVisibility(View.VISIBLE);
  }

  /**
   * An empty link becomes INVISIBLE rather than GONE, so its space in the layout is kept; a null
   * listener leaves any earlier one in place.
   */
  public void setLinkText(String linkText, View.OnClickListener l) {
    if (TextUtils.isEmpty(linkText)) {
      linkView.setVisibility(View.INVISIBLE);
      return;
    }
    linkView.setText(linkText);
    if (l != null) {
      linkView.setOnClickListener(l);
    }
    linkView.setVisibility(View.VISIBLE);
  }


  /**
   * Follows the same hiding rule as setCancelText, and also stores the callback that runs after
   * dismissal.
   */
  public void setCancelButton(String cancelText, ButtonCallback callback) {
    if (TextUtils.isEmpty(cancelText)) {
      cancelButton.setVisibility(View.GONE);
      cancelLine.setVisibility(View.GONE);
      return;
    }
    this.cancelCallback = callback;
    cancelButton.setText(cancelText);
    cancelButton.setVisibility(View.VISIBLE);
    cancelLine.setVisibility(View.VISIBLE);

  }

  public void setCancelButton(String cancelText, float textSize, int textColor, ButtonCallback callback) {
    if (TextUtils.isEmpty(cancelText)) {
      cancelButton.setVisibility(View.GONE);
      cancelLine.setVisibility(View.GONE);
      return;
    }
    this.cancelCallback = callback;
    cancelButton.setText(cancelText);
    cancelButton.setTextColor(textColor);
    cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    cancelButton.setVisibility(View.VISIBLE);
    cancelLine.setVisibility(View.VISIBLE);
  }

  /**
   * A tap hook with no arguments, stored per button.
   */
  public interface ButtonCallback {
    void onClick();
  }

  /**
   * Exposes the body view for changes the setters do not cover.
   */
  public TextView getContentView() {
    return contentView;
  }
}
