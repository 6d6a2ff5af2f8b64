/*
 * View holder for list rows that inflates a row layout once, tags the row with itself for reuse
 * and caches child lookups by id. The setter helpers find a child through that cache and return
 * the holder for chaining. bindItemClick sends a child's click through an AspectJ join point to
 * BigDataAspect.aroundClickAsync, handing it a CommonViewHolderClickInvoker. That invoker's run
 * calls dispatchClick, which reports layoutId to the click listener.
 */
package com.obrinex.base.ui.commonadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrinex.aop.aspect.BigDataAspect;
import com.obrinex.utils.BitmapUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CommonViewHolder {
    /**
     * Child views by id, filled lazily by findView.
     */
    private final SparseArray<View> views;
    private       View              convertView;
    /**
     * Set from the converLayoutId argument, which CommonAdapter supplies as the row position; it
     * is updated when a recycled row is reused.
     */
    private       int               layoutId;
    private       Context           context;
    CommonItemClickListener clickListener;

    public Context getContext() {
        return context;
    }

    public CommonItemClickListener getClickListener() {
        return clickListener;
    }

    public int getLayoutId() {
        return layoutId;
    }

    static {
        // Builds the join point static part once, before any click can be bound.
        initJoinPoints();
    }

    private CommonViewHolder(Context context, ViewGroup parent, int layoutResId,
                             int converLayoutId, CommonItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.context = context;
        layoutId = converLayoutId;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);

        // The tag lets get recover this holder from a recycled convertView.
        convertView.setTag(this);
    }

    /**
     * 拿到一个ViewHolder对象
     */
    public static CommonViewHolder get(Context context, View convertView,
                                       ViewGroup parent, int layoutResId, int converLayoutId, CommonItemClickListener clickListener) {
        // On reuse only layoutId is updated; the context, parent, layoutResId and clickListener
        // arguments are not applied to the existing holder.
        if (convertView != null) {
            CommonViewHolder viewHolder = (CommonViewHolder) convertView.getTag();
            if (viewHolder.layoutId != converLayoutId) {
                viewHolder.layoutId = converLayoutId;
            }
            return viewHolder;
        } else {
            return new CommonViewHolder(context, parent, layoutResId, converLayoutId, clickListener);
        }

    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // The first lookup of an id searches the row's view tree; later lookups come from the
            // SparseArray. The cast is unchecked, so a wrong target type fails at the caller's
            // assignment.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setViewVisibility(int viewId, int visible) {
        findView(viewId).setVisibility(visible);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bm) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bm);
        return this;
    }

    public CommonViewHolder setImageUrl(int viewId, String url, int defId) {
        ImageView view = findView(viewId);
        BitmapUtils.loadImage(view, url, context, defId, defId);
        return this;
    }

    public void setViewEnabled(int viewId, boolean enabled) {
        View view = findView(viewId);
        view.setEnabled(enabled);
    }

    public CommonViewHolder setTextWithFlags(int viewId, String value) {
        TextView view = findView(viewId);
        // setPaintFlags replaces all existing paint flags with these two.
        view.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置文本中横线
        view.setText(value);
        return this;
    }

    public CommonViewHolder setText(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        View itemView = findView(viewId);
        // An id that finds no view is passed over without error.
        if (itemView != null) {
            itemView.setOnClickListener(listener);
        }
    }


    /**
     * Static part describing the click lambda's execution, built in initJoinPoints.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;


    private static void initJoinPoints() {
        Factory factory = new Factory("ViewHolder.java", CommonViewHolder.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1002", "lambda$setOnClickListener$0", "com.obrinex.base.ui.commonadapter.ViewHolder", "android.view.View", "view1", "", "void"), 133);
    }

    public void bindItemClick(int itemViewId) {
        TextView countTv = findView(itemViewId);
        // The click is routed through BigDataAspect before reaching the listener
        countTv.setOnClickListener(v -> {
            try {
                // A new join point is made per click, with the holder as both this and target and
                // the clicked view as argument. The args order must match the casts in
                // CommonViewHolderClickInvoker.run.
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
                BigDataAspect aspect = BigDataAspect.getAspect();
                Object[] args = {this, v, joinPoint};
                aspect.aroundClickAsync(new CommonViewHolderClickInvoker(args).linkClosureAndJoinPoint(69648), v);
            } catch (Throwable throwable) {
                // Lets any Throwable from the aspect leave a lambda that cannot declare checked
                // exceptions.
                throw rethrow(throwable);
            }
        });
    }

    /**
     * Calls the holder's listener with its layoutId, which is the row position when the holder was
     * built by CommonAdapter.
     */
    static final void dispatchClick(CommonViewHolder ajc$this, View view1, JoinPoint joinPoint) {
        ajc$this.getClickListener().onItemClick(ajc$this.getLayoutId());
    }

    // Rethrows any Throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
