package com.obrinex.base.ui.expandable;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 通用可拓展列表适配器，与 {@link android.widget.ExpandableListView} 配合使用
 *
 * <pre>
 *     demo1：
 *     //父数据实体类
 *     public class Bean {}
 *     //子数据实体类
 *     public class Bean2 {}
 *     //实现通用父list适配器
 *     class GenericGroupAdapter extends ExpandableAdapter<Bean2, Bean> {
 *          GenericGroupAdapter(Context context, int childItemLayoutId, int groupItemLayoutId) {
 *                 super(context, childItemLayoutId, groupItemLayoutId);
 *          }
 *
 *          //设置父item布局展示
 *          @Override
 *          protected void bindGroup(ViewHolder viewHolder, int position, boolean isExpanded, Bean bean) {
 *               //绑定数据
 *               viewHolder.findView(R.id.tv1).setXX();}
 *          //设置子item布局展示
 *          @Override
 *          protected void bindChild(ViewHolder viewHolder, int groupPosition, int childPosition, boolean isLastChild, List<Bean2> childList) {
 *             viewHolder.findView(R.id.tv1).setXX();
 *          }
 *     }
 *     //使用方式
 *     ExpandableAdapter adapter = new GenericGroupAdapter(this, layoutId,itemLayoutId);
 *     expandableListView.setAdapter(adapter)
 *     adapter.addData(childDataList,groupDataList);
 *     </pre>
 */
public abstract class ExpandableAdapter<T, K> extends BaseExpandableListAdapter  {

    //父亲item 布局Id
    private int groupLayoutId;
    //孩子item布局ID
    private int childLayoutId;
    //上下文对象
    private Context context;
    //父亲数据源
    private List<K> groups = new ArrayList<>();
    //孩子数据源
    private List<List<T>> children = new ArrayList<>();

    /**
     *
     * @param context 上下文
     * @param childLayoutId 孩子Item的布局Id
     * @param groupLayoutId 父亲Item的布局Id
     */
    public ExpandableAdapter(Context context, int childLayoutId, int groupLayoutId) {
        // The listener-free constructor only stores layout ids; no data is loaded until addData is
        // called.
        this.context = context;
        this.childLayoutId = childLayoutId;
        this.groupLayoutId = groupLayoutId;
    }

    /**
     *
     * 添加数据源
     * @param children 孩子集合
     * @param groups 分组集合
     */
    public synchronized void addData(List<List<T>> children, List<K> groups) {
        // Both lists are appended in step: children.get(i) must be the child list of
        // groups.get(i). If children has fewer entries than groups, expanding a later group throws
        // IndexOutOfBoundsException in getChildView.
        this.children.addAll(children);
        this.groups.addAll(groups);
        notifyDataSetChanged();
    }

    /**
     * Returns the group's whole child list rather than one element, matching the single child row
     * per group; childPosition is ignored.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Every group has exactly one child row, even when its child list is empty; bindChild receives
     * the whole list and lays it out inside that one row.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is stored as the tag at inflation, so a recycled row reuses it and skips both
        // inflating and the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(childLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // childPosition is always 0 here, since each group has one child row.
        bindChild(holder, groupPosition, childPosition, isLastChild, this.children.get(groupPosition));
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group list alone decides the size; children is not consulted for counting.
        return groups.size();
    }

    /**
     *
     * 通过此方法你可以设置你想要的子item布局展示
     * @param viewHolder view缓冲容器
     * @param groupPosition 分组索引
     * @param isLastChild 是否是最后的子项
     * @param childList 孩子集合
     */
    protected abstract void bindChild(ViewHolder viewHolder, int groupPosition, int childPosition, boolean isLastChild, List<T> childList);

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(groupLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindGroup(holder, groupPosition, isExpanded, groups.get(groupPosition));
        return convertView;
    }

    /**
     *
     * 通过此方法你可以设置你想要的父item布局展示
     * @param viewHolder view缓冲容器
     * @param groupPosition 分组索引
     * @param isExpanded 判断是否展开
     * @param parent 父的实体
     */
    protected abstract void bindGroup(ViewHolder viewHolder, int groupPosition, boolean isExpanded, K parent);

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPostion, int childPostion) {
        return true;
    }


    /**
     * 清空数据源
     */
    public synchronized void clearData() {
        // Both lists are cleared together so group and child indices stay paired.
        groups.clear();
        children.clear();
        notifyDataSetChanged();
    }

    /**
     * 自定义view 缓冲容器
     */
    public static final class ViewHolder {

        /**
         * Caches views by id for one row so repeated binds look each id up once. An id missing
         * from the layout caches null, which counts as a miss, so it is searched again on every
         * call.
         */
        private SparseArray<View> views = new SparseArray<>();
        private View itemView;

        ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: the caller's target type must match the real view, otherwise
            // ClassCastException is thrown at the call site.
            return (T) view;
        }
    }
}
