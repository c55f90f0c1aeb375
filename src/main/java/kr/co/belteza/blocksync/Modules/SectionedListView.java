/*
 * Draws a pinned copy of the current section's header on top of the list rows, and lets the next
 * section's header push it up as that header scrolls in. The view listens to its own scrolling:
 * onScroll asks the SectionedAdapter which section holds the first visible position and updates
 * that header's offset. dispatchDraw then paints the header over the rows that were already drawn.
 * Each section's header view is built once through the adapter and cached. Measuring and drawing
 * it use the padding and width that onLayout records.
 */
package kr.co.belteza.blocksync.Modules;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;

/**
 * 그룹 구분 ListView
 */
@SuppressWarnings("rawtypes")
public class SectionedListView extends ListView implements AbsListView.OnScrollListener {

    private int mHeaderPaddingTop;
    private int mHeaderPaddingLeft;// headerPadding

    /**
     * Cache of header views, one per section, filled the first time a section is drawn. Lookups go
     * by Section's equals and hashCode.
     */
    HashMap<Section,HeaderView> headers;

    AbsListView.OnScrollListener mOnScrollListener;

    /**
     * Section holding the first visible position, as set by onScroll. It is null until the first
     * scroll callback, and no header is drawn while it is null.
     */
    Section curSection;
    private RectF mBounds = new RectF();

    SectionedAdapter adapter;
    int curFirstPosition, mHeaderWidth;

    // 상단 고정 헤더 표시 여부
    boolean headerVisible = false;

    public boolean isHeaderVisible() {
        return headerVisible;
    }
    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    /**
     * Rejects any other adapter before calling super, so the list never holds an adapter that
     * lacks the section lookups used by onScroll and dispatchDraw.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if(adapter instanceof SectionedAdapter){
            this.adapter = (SectionedAdapter) adapter;
        }else{
            throw new IllegalArgumentException("adapter is not SectionedAdapter :: "+adapter);
        }
        super.setAdapter(adapter);
    }

    public SectionedListView(Context context) {
        super(context);
        init();
    }

    public SectionedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SectionedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Registers the view as its own scroll listener, which is what keeps curSection and the header
     * offset current.
     */
    private void init() {
        headers = new HashMap<>();
        setOnScrollListener(this);
    }

    /**
     * Calls super first so the pinned header is painted over the rows. A header is measured by
     * ensureHeaderLayout only when it is first created and cached.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isHeaderVisible() && adapter != null && curSection != null) {
            HeaderView header = headers.get(curSection);
            if(header == null) {
                header = createHeaderView(curSection);
                headers.put(curSection, header);
                ensureHeaderLayout(curSection);
            }
            drawHeader(canvas, header);
        }
    }

    private void drawHeader(Canvas canvas, HeaderView header) {

        View headerView = header.view;

        int saveCount = canvas.save();
        // marginTop is zero or negative, so the header moves up by that amount when the next
        // section's header reaches it.
        canvas.translate(mHeaderPaddingLeft, header.marginTop + mHeaderPaddingTop);
        mBounds.set(0, 0, mHeaderWidth, headerView.getHeight());

        // Fades the header as it is pushed out. For a 100 px header with marginTop -25, alpha is
        // (75 / 100) * 255 = 191.
        int mAlpha = (int)(((float)(headerView.getHeight() + header.marginTop) / (float)headerView.getHeight()) * 255);
        canvas.saveLayerAlpha(mBounds, mAlpha, Canvas.ALL_SAVE_FLAG);
        headerView.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * The padding and inner width stored here set where the pinned header is placed and how wide
     * it is measured and drawn.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mHeaderPaddingLeft = getPaddingLeft();
        mHeaderPaddingTop = getPaddingTop();
        mHeaderWidth = r - l - mHeaderPaddingLeft - getPaddingRight();
    }

    /**
     * Measures and lays out the header only while it has a pending layout request. Width is fixed
     * to the list's inner width. Height is exact when the layout params give a positive height,
     * and unbounded otherwise.
     */
    @SuppressWarnings("deprecation")
    private void ensureHeaderLayout(Section section) {

        HeaderView header = headers.get(section);

        View headerView = header.view;
        if(headerView.isLayoutRequested()){
            int widthSpec = MeasureSpec.makeMeasureSpec(mHeaderWidth,MeasureSpec.EXACTLY);
            int heightSpec;
            ViewGroup.LayoutParams lp = headerView.getLayoutParams();
            if (lp != null && lp.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(lp.height,MeasureSpec.EXACTLY);
            }else {
                heightSpec = MeasureSpec.makeMeasureSpec(0,MeasureSpec.UNSPECIFIED);
            }
            if(headerView.getLayoutParams() == null){
                headerView.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, heightSpec));
            }
            headerView.measure(widthSpec, heightSpec);
            int headerHeight = headerView.getMeasuredHeight();

            if (header.rect == null) {
                header.rect = new Rect();
            }
            header.rect.left = 0;
            header.rect.top = 0;
            header.rect.right = mHeaderWidth;
            header.rect.bottom = headerHeight;

            headerView.layout(0, 0, mHeaderWidth, headerHeight);
            // Finds the adapter position under the top-left of the content, so the new header
            // starts with the correct offset.
            int pos = pointToPosition(getPaddingLeft() + 1, 1);
            updateHeaderMagin(header, pos);
        }
    }

    private HeaderView createHeaderView(Section section) {
        HeaderView header = new HeaderView();
        header.view = adapter.getHeaderView(section, this);
        header.section = section;
        return header;
    }

    /**
     * When the row after pos is a Section header, that header is child index 1 among the visible
     * views. The offset is its top minus the pinned header's bottom, capped at zero. For example,
     * a 44 px header with the next header's top at 30 gives marginTop -14. Any other next row
     * resets the offset to 0.
     */
    private void updateHeaderMagin(HeaderView header, int pos) {
        if(header!=null && pos+1>=0) {
            Object item = adapter.getItem(pos+1);
            if (item instanceof Section) {
                int nextPos = pos + 1;
                View nextSectionView = getChildAt(nextPos - pos);
                if(nextSectionView==null) {
                    return;
                }
                if (nextPos - pos > 0) {
                    header.marginTop = nextSectionView.getTop() - header.rect.bottom;
                    if (header.marginTop > 0) {
                        header.marginTop = 0;
                    }
                }
            } else {
                header.marginTop = 0;
            }
        }
    }

    /**
     * Passes scroll-state changes on to mOnScrollListener when it is set, since this view took the
     * list's single scroll listener slot for itself.
     */
    @Override
    public void onScrollStateChanged(AbsListView v, int scrollState) {
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(this, scrollState);
            v.refreshDrawableState();
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        curFirstPosition = firstVisibleItem;
        if (adapter != null) {
            Section section = adapter.getCurrentSection(firstVisibleItem);
            // A null section is also stored, which hides the pinned header when no section covers
            // the first position.
            if(section == null || !section.equals(curSection)){
                curSection = section;
            }
            // The map returns null for a section whose header has not been built yet, and
            // updateHeaderMagin then does nothing.
            updateHeaderMagin(headers.get(curSection), firstVisibleItem);
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(this, firstVisibleItem, visibleItemCount, totalItemCount);
        }

    }

    /**
     * Holds one section's header view, its measured bounds (right = list inner width, bottom =
     * measured height) and the current upward offset.
     */
    class HeaderView {
        Section section;
        View view;
        Rect rect;
        int marginTop;
    }
}
