// Simple adapter-backed list that shows its items in one horizontally scrolling row.
package mobi.rallerel.background.changer.cutpastephoto.autocutout.AppContent.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * Builds a child for every adapter item at once and lays them side by side. Scrolling does not use
 * scrollTo; scrollRow lays the children out again, shifted by scrollOffset. Child index i is
 * adapter position i, which tap handling relies on.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Starts true so the first layout builds the children.
     */
    private boolean dataChanged = true;
    /**
     * Pixels scrolled from the left edge, kept between 0 and contentWidth minus the view's width.
     */
    private int scrollOffset;
    /**
     * Measured child widths plus horizontal padding; set in onLayout and read by scrollRow.
     */
    private int contentWidth;
    private GestureDetector gestureDetector;
    private final Rect hitRect = new Rect();

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // The children are rebuilt on the next onLayout, not immediately.
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises scrollOffset and
                // moves the items left.
                scrollRow((int) distanceX);
                if (getParent() != null) {
                    // Stops the parent from taking the drag over, so horizontal scrolling
                    // continues inside a scrolling parent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hitRect);
                    if (hitRect.contains((int) e.getX(), (int) e.getY())) {
                        // Since child index equals adapter position, i is passed on as the
                        // position to the item-click listener.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        // Every tap is an item click: a quick second tap must not be taken for a double tap.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts scrolled to the beginning.
        scrollOffset = 0;
        dataObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        // This row keeps no selection, so there is no selected view and setSelection does nothing.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, then the gesture detector. Returning true always keeps the
        // rest of the gesture coming here even if no child took the down event.
        super.dispatchTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (dataChanged) {
            ArrayList<View> old = new ArrayList<>();
            for (int i = 0; i < getChildCount(); i++) {
                old.add(getChildAt(i));
            }
            removeAllViewsInLayout();
            int count = adapter == null ? 0 : adapter.getCount();
            for (int i = 0; i < count; i++) {
                // The old child at the same index is passed back as convertView, so adapters that
                // reuse it get back the view built for that slot.
                View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // Without params from the adapter, a child is as wide as its content and as
                    // tall as the row.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // addViewInLayout adds the child without asking for another layout pass while this
                // one runs.
                addViewInLayout(child, -1, lp, true);
            }
            dataChanged = false;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        contentWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Only a positive pixel width is exact; MATCH_PARENT and WRAP_CONTENT children both
            // measure at their content width.
            int widthSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // An explicit height is capped at the row's height; MATCH_PARENT fills it and
            // WRAP_CONTENT may use up to it. A 128px cell in a 100px row measures 128x100.
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, height), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            child.measure(widthSpec, heightSpec);
            contentWidth += child.getMeasuredWidth();
        }
        // Re-clamps the offset to the new content width and places every child.
        scrollRow(0);
    }

    private void scrollRow(int dx) {
        // With contentWidth 1000 and a 400px view, max is 600, so an offset of 550 plus dx 100
        // stops at 600.
        int max = Math.max(0, contentWidth - getWidth());
        scrollOffset = Math.max(0, Math.min(max, scrollOffset + dx));
        int x = getPaddingLeft() - scrollOffset;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Each child is centred vertically within the padded height.
            int y = getPaddingTop() + (height - h) / 2;
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        invalidate();
    }
}
