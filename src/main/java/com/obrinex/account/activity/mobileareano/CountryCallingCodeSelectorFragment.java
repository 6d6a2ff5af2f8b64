/*
 * Shows calling codes grouped by first letter, with a side index of letters for jumping to a
 * group. Once the view is bound and the activity is created, it builds the adapter and asks
 * MobileAreaPresenter for the areas. The callback gives each area a localized name, sorts the
 * list, inserts a header before each new letter, and fills both the adapter and the letter index
 * in navLl. Touching the index smooth-scrolls that letter's header to the top. Action bar clicks
 * pass through BigDataAspect, and confirmSelection saves the chosen code and returns it as the
 * activity result.
 */
package com.obrinex.account.activity.mobileareano;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obrinex.account.R;
import com.obrinex.account.presenter.MobileAreaPresenter;
import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.base.ui.EcoActionBar;
import com.obrinex.econetwork.bean.MobileAreaNoInfo;
import com.obrinex.econetwork.bean.MobileAreaNoInfos;
import com.obrinex.econetwork.callback.ResultCallback;
import com.obrinex.econetwork.retrofit.error.ApiError;
import com.obrinex.globalapp.multilang.core.LanguageManager;
import com.obrinex.utils.PreferenceUtils;
import com.obrinex.utils.ToolAlert;
import com.github.promeg.pinyinhelper.Pinyin;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 国家区号选择组件
 */
public class CountryCallingCodeSelectorFragment extends Fragment {
  private static final String CALLING_CODES_TAG = "CountryCallingCodes";

  @BindView(R.id.actionbar)
  EcoActionBar actionBar;

  @BindView(R.id.codesRv)
  RecyclerView codesRv;

  @BindView(R.id.navLl)
  LinearLayout navLl;

  /**
   * Created in onActivityCreated, before loadCountryCodes uses it.
   */
  private MobileAreaPresenter presenter;

  /**
   * Holds the rows and the selected code; the load callback writes into it, and scrollToLetter and
   * confirmSelection read from it.
   */
  private CountryCodeAdapter adapter;

  private static final String CURRENT_CODE_KEY = "CURRENT_CODE";

  /**
   * The code given to newInstance, read back in onCreate; it becomes the adapter's initial
   * selection.
   */
  private String currentCode;

  /**
   * Takes the letter from the touched index view's tag, which addLetterHeader set, and
   * smooth-scrolls to the position of the group header carrying that letter. Positions count
   * headers and rows together, so in A, Albania, B, Belgium the letter B scrolls to position 2.
   */
  private void scrollToLetter(View navView) {
    String letter = (String) navView.getTag();
    String message = "notifyTouched +letter=" + letter;
    List<Object> items = adapter.getItems();

    for (int i = 0; i < items.size(); i++) {
      Object item = items.get(i);
      if ((item instanceof CodeGroupItem) && ((CodeGroupItem) item).letter.equals(letter)) {
        codesRv.smoothScrollToPosition(i);
      }
    }
  }

  /**
   * Queries the areas asynchronously; all the work below runs in the callback, which rebuilds the
   * header and row list and hands it to the adapter in one setItems call.
   */
  private void loadCountryCodes() {
    presenter.queryMobileAreas(new ResultCallback<MobileAreaNoInfos>() {
      @Override
      public void onSuccess2(MobileAreaNoInfos result) {
        ArrayMap<String, String> areaCodeNameMap =
            new ArrayMap<>();
        String[] codes =
            LanguageManager.getInstance().getAreaCodes(getContext());
        for (String code : codes) {
          // Each localized entry is split at ':' into an area code and a display name, so
          // 'AB:Name' maps AB to Name; names are then found by each result's area code.
          String[] arr = code.split(":");
          areaCodeNameMap.put(arr[0], arr[1]);
        }

        List<CountryCodeItem> countryCodeItems = new ArrayList<>();
        for (MobileAreaNoInfo noInfo : result.getInfoList()) {
          String name = areaCodeNameMap.get(noInfo.getAreaCode());
          String mobAreaNo = noInfo.getMobileAreaNo();
          // Normalizes the dial number to start with '+': 86 becomes +86, while +1 stays as is.
          if (!mobAreaNo.startsWith("+")) {
            mobAreaNo = "+" + mobAreaNo;
          }
          CountryCodeItem countryCodeItem = new CountryCodeItem(name, mobAreaNo);
          countryCodeItems.add(countryCodeItem);
        }

        // When the left name begins with a Chinese character, both names are ordered by the pinyin
        // of their first character; otherwise the full names are compared as strings.
        Collections.sort(countryCodeItems, (left, right) -> {
          if (Pinyin.isChinese(left.name.charAt(0))) {
            return Pinyin.toPinyin(left.name.charAt(0))
                .compareTo(Pinyin.toPinyin(right.name.charAt(0)));
          }

          return left.name.compareTo(right.name);
        });
        // Letter of the last header added; it starts as null, so the first item always gets a
        // header.
        String currentGroupLetter = null;

        List<Object> items = new ArrayList<>();
        for (CountryCodeItem codeItem : countryCodeItems) {
          String letter;
          // The group letter is the first letter of the pinyin of a Chinese first character, and
          // otherwise the name's first character as written.
          if (Pinyin.isChinese(codeItem.name.charAt(0))) {
            letter = String.valueOf(Pinyin.toPinyin(codeItem.name.charAt(0)).charAt(0));
          } else {
            letter = codeItem.name.substring(0, 1);
          }
            // A header is added only when the letter differs from the previous item's, so grouping
            // relies on the sort keeping equal letters together. For example, Albania, Algeria,
            // Belgium becomes A, Albania, Algeria, B, Belgium, and navLl gains A and B.
            if (!(
                    ObjectsCompat.equals(letter,currentGroupLetter))) {
            CodeGroupItem groupItem = new CodeGroupItem(letter, letter);
            items.add(groupItem);
            addLetterHeader(letter);

            currentGroupLetter = letter;
          }
          items.add(codeItem);
        }
        // Rows appear only once this runs; before it, getItemCount reports 0.
        adapter.setItems(items);
      }

      @Override
      public void refresh(MobileAreaNoInfos result) {

      }

      @Override
      public void onError2(ApiError error) {
        // On failure only a toast is shown, and the list stays as it was.
        ToolAlert.showToast(getContext(), error.getMessage());
      }
    });
  }

  /**
   * The code to preselect travels in the arguments bundle, which the fragment keeps across
   * recreation.
   */
  public static CountryCallingCodeSelectorFragment newInstance(String currentCode) {
    CountryCallingCodeSelectorFragment fragment = new CountryCallingCodeSelectorFragment();
    Bundle bundle = new Bundle();
    bundle.putString(CURRENT_CODE_KEY, currentCode);
    fragment.setArguments(bundle);

    return fragment;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Each action bar button wraps its click in a closure and hands it to
    // BigDataAspect.aroundClickAsync. The closure's state is the fragment, the view and a join
    // point built from the static part that initJoinPoints prepared.
    actionBar.setPositionClickListener(EcoActionBar.Position.LEFT, v -> {
      try {
        JoinPoint joinPoint = Factory.makeJP(leftClickJoinPoint, this, this, v);
        BigDataAspect aspect = BigDataAspect.getAspect();
        Object[] state = { this, v, joinPoint };
        aspect.aroundClickAsync(new CountryCallingCodeSelectorTapInvoker(state).linkClosureAndJoinPoint(69648), v);
      } catch (Throwable throwable) {
        throw sneakyThrow(throwable);
      }
    });
    actionBar.setPositionClickListener(EcoActionBar.Position.RIGHT, v -> {
      try {
        JoinPoint joinPoint = Factory.makeJP(rightClickJoinPoint, this, this, v);
        BigDataAspect aspect = BigDataAspect.getAspect();
        Object[] state = { this, v, joinPoint };
        aspect.aroundClickAsync(new CountryCallingCodeSelectorClickInvoker(state).linkClosureAndJoinPoint(69648), v);
      } catch (Throwable throwable) {
        throw sneakyThrow(throwable);
      }
    });

    // The presenter and adapter must exist before loadCountryCodes runs, because its callback uses
    // both.
    presenter = new MobileAreaPresenter(getContext());

    LinearLayoutManager layoutManager = new LinearLayoutManagerWithSmoothScroller(getContext());
    codesRv.setLayoutManager(layoutManager);
    codesRv.setHasFixedSize(true);

    adapter = new CountryCodeAdapter();
    // The preselected code marks the matching row once the items arrive.
    adapter.setSelectedCode(currentCode);
    codesRv.setAdapter(adapter);
    loadCountryCodes();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Arguments are absent only when the fragment was built without newInstance; currentCode then
    // stays null, and no row starts selected.
    if (getArguments() != null) {
      currentCode = getArguments().getString(CURRENT_CODE_KEY);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_mobile_area_no_selector, container, false);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Fills actionBar, codesRv and navLl, which onActivityCreated uses afterwards.
    ButterKnife.bind(this, view);

    // Title and button texts come from the language translations map, not from string resources.
    actionBar.setTitle(LanguageManager.getInstance().getTranslations().get("iRegister_common_region"));
    actionBar.setLeftText(LanguageManager.getInstance().getTranslations().get("common_cancel"));
    actionBar.setRightText(LanguageManager.getInstance().getTranslations()
        .get("settingsMultiLang_save_button"));

    // The index consumes every touch and scrolls each time the finger enters a different letter
    // view, so dragging along it scrubs through the groups.
    navLl.setOnTouchListener(new View.OnTouchListener() {
      // The letter view last scrolled to, kept between events so the list is not asked to scroll
      // again while the finger stays on one letter.
      View lastTouchedView;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // A new gesture clears it, so tapping the same letter twice scrolls both times.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
          lastTouchedView = null;
        }
        // getY is relative to navLl, the same frame as its children's getTop and getBottom, so the
        // values compare directly.
        float y = event.getY();
        if (lastTouchedView != null && (y >= lastTouchedView.getTop() && y <= lastTouchedView.getBottom())) {
          return true;
        }

        for (int i = 0; i < navLl.getChildCount(); i++) {
          View childView = navLl.getChildAt(i);

          // Skips children whose vertical span excludes y, and the one already scrolled to.
          if (!(y >= childView.getTop() && y <= childView.getBottom()) || lastTouchedView == childView) {
            continue;
          }

          lastTouchedView = childView;
          scrollToLetter(childView);
        }

        // Returning true keeps the rest of the gesture, including moves, coming to this listener.
        return true;
      }
    });
  }

  /**
   * Saves the adapter's selected code in preferences under mobileAreaNo, then returns it to the
   * host activity as the currentCode extra with RESULT_OK and finishes the activity. Each step is
   * skipped if the fragment is detached, and the view and join point go unused.
   */
  static final void confirmSelection(CountryCallingCodeSelectorFragment fragment, View view, JoinPoint joinPoint) {
    String selectedCode = fragment.adapter.getSelectedCode();

    if (fragment.getContext() != null) {
      PreferenceUtils.putString(fragment.getContext(), "mobileAreaNo", selectedCode);
    }

    Intent intent = new Intent();
    intent.putExtra("currentCode", selectedCode);
    if (fragment.getActivity() != null) {
      fragment.getActivity().setResult(Activity.RESULT_OK, intent);
      fragment.getActivity().finish();
    }
  }

  /**
   * Finishes the host activity without setting a result, so the caller receives RESULT_CANCELED.
   */
  static final void cancelSelection(CountryCallingCodeSelectorFragment fragment, View view, JoinPoint joinPoint) {
    if (fragment.getActivity() != null) {
      fragment.getActivity().finish();
    }
  }

  /**
   * Appends one letter view to the side index, in list order. The letter is also stored as the
   * tag, which scrollToLetter reads to find the matching header.
   */
  private void addLetterHeader(String value) {
    TextView letterHeaderTv = new TextView(getContext());
    letterHeaderTv.setText(value);
    letterHeaderTv.setTag(value);
    letterHeaderTv.setTextSize(10);
    letterHeaderTv.setTypeface(Typeface.DEFAULT_BOLD);
    // The vertical padding enlarges each letter's band, which the touch listener tests y against.
    int topBottomPadding = getResources().getDimensionPixelSize(R.dimen.y16);
    letterHeaderTv.setPadding(0, topBottomPadding, 0, topBottomPadding);
    letterHeaderTv.setGravity(Gravity.CENTER_HORIZONTAL);
    letterHeaderTv.setTextColor(ContextCompat.getColor(getContext(),
            R.color.color_005eb8));
    // Full width and wrapped height.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    navLl.addView(letterHeaderTv, params);
  }

  // Rethrows the aspect's checked exceptions from inside a click listener unchanged
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the Throwable itself is thrown; the
    // RuntimeException return type only lets callers write throw sneakyThrow(t).
    throw (T) thrown;
  }

  /**
   * Static parts describing the two action bar lambdas; they are set once at class load and
   * combined with the instance and view in Factory.makeJP on each click.
   */
  private static JoinPoint.StaticPart leftClickJoinPoint;

  private static JoinPoint.StaticPart rightClickJoinPoint;

  private static void initJoinPoints() {
    Factory factory = new Factory("CountryCallingCodeSelectorFragment.java", CountryCallingCodeSelectorFragment.class);
    rightClickJoinPoint = factory
            .makeSJP("method-execution",
                    factory.makeMethodSig("1002", "lambda$onActivityCreated$1",
                            "com.obrinex.account.activity.mobileareano.CountryCallingCodeSelectorFragment",
                            "android.view.View", "v", "", "void"),
                    179);
    leftClickJoinPoint = factory
            .makeSJP("method-execution",
                    factory.makeMethodSig("1002", "lambda$onActivityCreated$0",
                            "com.obrinex.account.activity.mobileareano.CountryCallingCodeSelectorFragment",
                            "android.view.View", "v", "", "void"),
                    176);
  }

  static {
    // Runs at class load, so both static parts exist before any click listener builds a join
    // point.
    initJoinPoints();
  }


  /**
   * A header row: label is what the list shows and letter is what scrollToLetter matches;
   * loadCountryCodes sets both to the same letter.
   */
  static class CodeGroupItem {
    String label;

    String letter;

    public CodeGroupItem(String label,
                         String letter) {
      this.label = label;
      this.letter = letter;
    }
  }

  /**
   * A selectable row; code is the normalized dial number that selection compares and
   * confirmSelection returns.
   */
  static class CountryCodeItem {
    String name;

    String code;

    boolean selected;

    public CountryCodeItem(String name, String code) {
      this.name = name;
      this.code = code;
    }
  }

  /**
   * Finds the name, code and check icon views of one row once, when the holder is created.
   */
  static class CountryCodeViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;

    TextView codeView;

    ImageView selectedIconView;

    public CountryCodeViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.countryNameTv);
      codeView = itemView.findViewById(R.id.codeTv);
      selectedIconView = itemView.findViewById(R.id.selectedIv);
    }
  }

  static class GroupViewHolder extends RecyclerView.ViewHolder {
    TextView nameView;

    public GroupViewHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.nameTv);
    }
  }

  /**
   * Mixes CodeGroupItem and CountryCodeItem objects in one list, using the layout ids as view
   * types so that onCreateViewHolder inflates the id it is given. The selection is a single code
   * string, not a position.
   */
  static class CountryCodeAdapter extends RecyclerView.Adapter {
    private List<Object> items;

    private String selectedCode;

    public List<Object> getItems() {
      return items;
    }

    public String getSelectedCode() {
      return selectedCode;
    }

    @Override
        public int getItemCount() {
          // items is null until the first setItems, which shows as an empty list.
          return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
          Object item = items.get(position);

          if (item instanceof CodeGroupItem) {
            return R.layout.item_code_group;
          } else {
            return R.layout.item_country_calling_code;
          }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
          // Dispatching on the holder class matches getItemViewType, so each cast below meets the
          // item type for that layout.
          if (holder instanceof GroupViewHolder) {
            CodeGroupItem item = (CodeGroupItem) items.get(position);
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            groupViewHolder.nameView.setText(item.label);
          } else if (holder instanceof CountryCodeViewHolder) {
            CountryCodeItem item = (CountryCodeItem) items.get(position);
            CountryCodeViewHolder fundViewHolder = (CountryCodeViewHolder) holder;
            fundViewHolder.nameView.setText(item.name);
            fundViewHolder.codeView.setText(item.code);

            // Rows are compared by code, so every row sharing the selected code, for example two
            // countries on +1, shows the check icon.
            if (ObjectsCompat.equals(selectedCode, item.code)) {
              fundViewHolder.selectedIconView.setVisibility(View.VISIBLE);
            } else {
              fundViewHolder.selectedIconView.setVisibility(View.GONE);
            }
            // The listener reads the holder's adapter position when clicked, not the position it
            // was bound with; notifyDataSetChanged then rebinds every row so the check icon moves.
            fundViewHolder.itemView.setOnClickListener(v -> {
              selectedCode = ((CountryCodeItem) items.get(holder.getAdapterPosition())).code;
              notifyDataSetChanged();
            });
          }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
          if (viewType == R.layout.item_code_group) {
            return new GroupViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_code_group, parent, false));
          } else {
            return new CountryCodeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_country_calling_code, parent, false));
          }
        }

        /**
         * Adopts the caller's list itself rather than a copy made here, so later changes to that
         * list show after a notify.
         */
        public void setItems(List<Object> items) {
          this.items = items;
          notifyDataSetChanged();
        }

        /**
         * Requires a prior setItems, because items starts null; unlike addItems it does not
         * notify, so the caller must.
         */
        public void addItem(Object item) {
          items.add(item);
        }

        public void addItems(Collection<?> items) {
          this.items.addAll(items);
          notifyDataSetChanged();
        }

        public void setSelectedCode(String selectedCode) {
          this.selectedCode = selectedCode;
        }
      }

      /**
       * Smooth scrolls snap the target to the top (SNAP_TO_START), so a group header lands
       * at the top of the list instead of merely becoming visible.
       */
      public static class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {
        private class SmoothScroller extends LinearSmoothScroller {

          public SmoothScroller(Context context) {
            super(context);
          }

          @Override
          public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the outer layout manager so the scroller knows which direction the
            // target lies in.
            return LinearLayoutManagerWithSmoothScroller.this.computeScrollVectorForPosition(targetPosition);
          }

          @Override
          protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
          }
        }

        /**
         * Fixes a vertical, non-reversed layout; the snap preference above affects only vertical
         * scrolling.
         */
        public LinearLayoutManagerWithSmoothScroller(Context context) {
          super(context, VERTICAL, false);
        }

        public LinearLayoutManagerWithSmoothScroller(Context context, int orientation,
                                                     boolean reverseLayout) {
          super(context, orientation, reverseLayout);
        }

        /**
         * RecyclerView.smoothScrollToPosition routes here. Each call starts a fresh top-snapping
         * scroller aimed at the position, which replaces any scroll already running.
         */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
          SmoothScroller smoothScroller =
              new SmoothScroller(recyclerView.getContext());
          smoothScroller.setTargetPosition(position);
          startSmoothScroll(smoothScroller);
        }
      }
    }
