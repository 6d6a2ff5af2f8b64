/*
 * A settings-style row that shows a label and a content value, and can switch to in-place editing,
 * where an EditText replaces the content text and the arrow. Edit mode is tracked only by the
 * EditText's visibility, which isEditing reads and setEditing flips together with the soft
 * keyboard. Confirming through the IME done action, confirmEdit or finishEditing copies the edited
 * text into content and leaves edit mode. A clear icon is driven by text-change and focus events,
 * and an optional divider is painted along the bottom in onDraw.
 */
package com.obrinex.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obrinex.base.R;

public class PersonInfoStrip extends LinearLayout {
    private TextView labelView, contentView;
    private ImageView arrowView;
    private ImageView cleanView;
    private EditText editText;
    /**
     * content is the last confirmed value returned by getContent; the EditText text can differ
     * from it until confirmEdit or finishEditing copies it over.
     */
    private CharSequence label, content;
    private boolean showNextArrow;
    private boolean showDivider = true;
    private Paint dividerPaint;
    /**
     * Serves both as the divider's stroke width and as its distance above the bottom edge.
     */
    private float dividerOffset;
    private int maxLength;
    private int imeOptions, inputType;
    /**
     * Invoked after the internal focus handling, so callers receive focus events without replacing
     * the clear-icon logic.
     */
    private View.OnFocusChangeListener editFocusListener;

    public PersonInfoStrip(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public PersonInfoStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public PersonInfoStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    private void initEditListeners() {
        // A negative maxLength installs an empty filter array, dropping any filters from the
        // layout; with 20, input is capped at 20 characters.
        if (maxLength >= 0) {
            editText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(maxLength)
            });
        } else {
            editText.setFilters(new InputFilter[0]);
        }
        editText.setImeOptions(imeOptions);
        editText.setInputType(inputType);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Requires edit mode, so setEditingText while the row is not editing does not
                // reveal the icon.
                if (s.length() > 0 && isEditing()) {
                    cleanView.setVisibility(VISIBLE);
                } else {
                    cleanView.setVisibility(GONE);
                }
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (editText.length() > 0 && hasFocus) {
                cleanView.setVisibility(VISIBLE);
            } else {
                cleanView.setVisibility(GONE);
            }
            if (editFocusListener != null) {
                editFocusListener.onFocusChange(v, hasFocus);
            }
        });

        cleanView.setOnClickListener(v -> editText.getText().clear());
        // Handles only IME_ACTION_DONE; calling setOnEditorActionListener later replaces this
        // handler, and DONE then no longer confirms.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                confirmEdit();
                return true;
            } else {
                return false;
            }
        });
    }

    public CharSequence getContent() {
        return content;
    }

    public String getContentStr() {
        // content is null when the text attribute was absent and nothing has been set since.
        if (content == null) {
            return null;
        }
        return content.toString();
    }

    public Editable getEditingText() {
        return editText.getText();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            // The line is centered one offset above the bottom, e.g. height 160 and offset 1 give
            // y 159, and it starts at the label's left edge rather than at 0.
            float y = getHeight() - dividerOffset;
            canvas.drawLine(labelView.getLeft(), y, getWidth(), y, dividerPaint);
        }
    }

    public void setContent(CharSequence content) {
        this.content = content;
        contentView.setText(content);
    }

    /**
     * Sets both the confirmed value and the edit text, so entering edit mode starts from the
     * current value.
     */
    public void setContentAndEditingText(CharSequence content) {
        setContent(content);
        setEditingText(content);
    }

    public void setEditTextOnFocusChangeListener(View.OnFocusChangeListener listener) {
        editFocusListener = listener;
    }

    /**
     * 开关编辑状态的时候调用
     *
     * @param editing .
     */
    public void setEditing(boolean editing) {
        if (editing) {
            contentView.setVisibility(GONE);
            arrowView.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            // The cursor moves to the end before focus is requested, and the keyboard is then
            // asked to show for this EditText.
            editText.setSelection(editText.length());
            editText.requestFocus();
            //键盘弹出
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        } else {
            contentView.setVisibility(View.VISIBLE);
            // The arrow is restored from showNextArrow rather than forced visible.
            arrowView.setVisibility(showNextArrow ? View.VISIBLE : View.GONE);
            editText.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    public void setEditingText(CharSequence content) {
        editText.setText(content);
    }

    public void setEmptyListener(EmptyListener l) {
        editText.addTextChangedListener(new TextWatcher() {
            // The empty state is captured when the watcher is added, so only later transitions
            // report: typing into an empty field fires onEmptyChanged(false) once, then nothing
            // until the text is cleared. Each call adds another watcher.
            boolean wasEmpty = editText.length() == 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = (s.length() == 0);
                if (wasEmpty != empty) {
                    wasEmpty = empty;
                    l.onEmptyChanged(empty);
                }
            }
        });
    }

    public void setLabel(String label) {
        this.label = label;
        labelView.setText(label);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        editText.setOnEditorActionListener(l);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        LayoutInflater.from(context).inflate(R.layout.persion_info_strip, this, true);
        labelView = (TextView) findViewById(R.id.label_tv);
        contentView = (TextView) findViewById(R.id.content_tv);
        arrowView = (ImageView) findViewById(R.id.arraw_next_iv);
        editText = (EditText) findViewById(R.id.content_et);
        cleanView = (ImageView) findViewById(R.id.clean_iv);
        // defStyle is passed as the default style attribute, with no default style resource.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.PersonInfoStrip, defStyle, 0);
        label = ta.getString(R.styleable.PersonInfoStrip_label);
        content = ta.getString(R.styleable.PersonInfoStrip_android_text);
        showNextArrow = ta.getBoolean(R.styleable.PersonInfoStrip_showNextArrow, true);
        showDivider = ta.getBoolean(R.styleable.PersonInfoStrip_showDivider, true);
        maxLength = ta.getInt(R.styleable.PersonInfoStrip_android_maxLength, -1);
        // Defaults come from the inflated EditText, so the layout's own IME options and input type
        // remain when these attributes are absent.
        imeOptions = ta.getInt(R.styleable.PersonInfoStrip_android_imeOptions, editText.getImeOptions());
        inputType = ta.getInt(R.styleable.PersonInfoStrip_android_inputType, editText.getInputType());
        ta.recycle();
        this.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.y160));
        // In the layout editor preview, placeholder text is shown and the rest of setup, including
        // listeners, padding and the divider paint, is skipped.
        if (isInEditMode()) {
            labelView.setText("SampleLabel");
            contentView.setText("Content");
            return;
        }
        labelView.setText(label);
        contentView.setText(content);
        arrowView.setVisibility(showNextArrow ? VISIBLE : GONE);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.x57);
        this.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        if (showDivider) {
            // ViewGroups skip onDraw by default; clearing this flag lets the divider be painted.
            setWillNotDraw(false);
            dividerPaint = new Paint();
            dividerOffset = getResources().getDimension(R.dimen.y1);
            dividerPaint.setStrokeWidth(dividerOffset);
            dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_eeeeee));
        }
        // Must follow the attribute reads, since it applies maxLength, imeOptions and inputType.
        initEditListeners();
        setBackgroundResource(R.drawable.selector_clickable_item);
    }

    public boolean isEditing() {
        return editText.getVisibility() == VISIBLE;
    }

    public void setArrowVisible(boolean show) {
        showNextArrow = show;
        arrowView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 结束编辑，编辑内容为空时使用 hint
     *
     * @param hint 编辑内容为空时显示的内容
     */
    public void finishEditing(String hint) {
        Editable et = getEditingText();
        // Empty or null edit text falls back to hint; e.g. blank input with hint "Not set" makes
        // content "Not set", and a null hint makes content null.
        CharSequence name = !TextUtils.isEmpty(et) ? et : hint;
        setContent(name);
        setEditing(false);
    }

    public void confirmEdit() {
        // Unlike finishEditing, empty input gives empty content with no fallback; toString yields
        // a String, so later edits do not alter content.
        CharSequence textStr = getEditingText().toString();
        setContent(textStr);
        setEditing(false);
    }

    /**
     * You may need {@link #getEditingText()} to get edit content after changed.
     */
    public void addEditTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public interface EmptyListener {
        void onEmptyChanged(boolean empty);
    }

    /**
     * Body of the clear-icon click, run by PersonInfoStripClickInvoker when the click is woven.
     */
    static final void clearText(PersonInfoStrip strip, View view, org.aspectj.lang.JoinPoint joinPoint) {
        // Clears the Editable in place, which fires the text watchers and so hides the clear icon.
        strip.editText.getText().clear();
    }
}
