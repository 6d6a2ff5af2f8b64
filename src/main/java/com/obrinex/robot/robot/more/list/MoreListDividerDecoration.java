/*
 * Draws a 1px line under each row of a RecyclerView, choosing its span from the same MoreListItem
 * list the adapter shows. getItemOffsets reserves the pixel, onDraw paints into it: full width
 * under the first and last rows, divider rows and rows just before a divider, otherwise inset by
 * 12dp.
 */
package com.obrinex.robot.robot.more.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.robot.R;
import com.obrinex.robot.util.DisplayUtils;

import java.util.ArrayList;

public class MoreListDividerDecoration extends RecyclerView.ItemDecoration {
    private ArrayList<MoreListItem> items;

    private int dividerHeight;
    private Paint dividerPaint;
    private Paint backgroundPaint;

    public MoreListDividerDecoration(ArrayList<MoreListItem> items){
        this.items = items;
        dividerPaint = new Paint();
        backgroundPaint = new Paint();
        dividerHeight = 1; //px
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Each row, divider rows included, gets this gap below it for onDraw to fill.
        outRect.bottom =  dividerHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        dividerPaint.setColor(ContextCompat.getColor(parent.getContext(),R.color.color_eeeeee));
        backgroundPaint.setColor(ContextCompat.getColor(parent.getContext(),R.color.white));
        // The loop covers every attached child, each of which has its offset reserved.
        for(int i = 0;i<childCount;i++){
            View child = parent.getChildAt(i);
            int position =  parent.getChildAdapterPosition(child);
            // A child being removed can report a negative position, so it is skipped rather than
            // used as an index.
            if(position >=0){
                //第一项绘制整行分割线
                if(position == 0){
                    c.drawRect(left,child.getBottom(),right,child.getBottom()+dividerHeight,dividerPaint);
                }
                else{
                    // The size check comes first, so position + 1 is only read when a next row
                    // exists. In getCleanList order, clean_path at 1 is followed by the divider at
                    // 2, so its line spans the full width.
                    if(position == items.size()-1 || items.get(position).key.equals("divider")
                            || items.get(position +1).key.equals("divider")){
                        c.drawRect(left,child.getBottom(),right,child.getBottom()+dividerHeight,dividerPaint);
                    }
                    else{
                        // The rect below paints the 12dp gap in the background colour, so the
                        // reserved pixel shows no gap.
                        c.drawRect(left+ DisplayUtils.dpToPx(parent.getContext(),12.0F),child.getBottom(),right,child.getBottom()+dividerHeight,dividerPaint);
                        c.drawRect(left,child.getBottom(),left+ DisplayUtils.dpToPx(parent.getContext(),12.0F),child.getBottom()+dividerHeight,backgroundPaint);
                    }
                }

            }
        }
    }
}
