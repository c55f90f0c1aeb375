/*
 * Builds its whole layout in code inside a FrameLayout, placing the parts by margins. The corner
 * view sits at the top left and the left list sits below it. To their right, a
 * HorizontalScrollView holds a vertical LinearLayout with the header list above the grid list.
 * Every size comes from fixed dp constants converted once in initView, so each column is
 * normalCellWidth wide and each row is cellHeight high, which keeps the left column level with the
 * grid rows. setAdapter must be called before anything is shown. It wraps the
 * BaseExcelPanelAdapter in three inner RecyclerView adapters that take their counts from it and
 * forward create and bind calls to it.
 */
package com.belteza.excelpanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 엑셀 형태의 표.
 * 왼쪽 위 뷰, 고정된 위쪽 열 제목 줄, 고정된 왼쪽 행 번호 열, 셀 격자로 이루어진다.
 * 위쪽 제목 줄과 격자는 같은 HorizontalScrollView 안에 있어 가로로 함께 움직이고,
 * 왼쪽 열과 격자는 세로 스크롤을 서로 맞춘다.
 */
public class ExcelPanel extends FrameLayout {

    private static final int LEFT_CELL_WIDTH_DP = 60;
    private static final int NORMAL_CELL_WIDTH_DP = 90;
    private static final int CELL_HEIGHT_DP = 36;

    private int leftCellWidth;
    private int normalCellWidth;
    private int cellHeight;

    private FrameLayout topLeftContainer;
    private RecyclerView leftRecyclerView;
    private RecyclerView topRecyclerView;
    private RecyclerView contentRecyclerView;

    private BaseExcelPanelAdapter<?, ?, ?> excelPanelAdapter;
    private TopAdapter topAdapter;
    private LeftAdapter leftAdapter;
    private ContentAdapter contentAdapter;

    private boolean syncingScroll = false;

    public ExcelPanel(Context context) {
        this(context, null);
    }

    public ExcelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // dp values are scaled by screen density and rounded; at density 2.0 this gives 120, 180
        // and 72 pixels.
        float density = context.getResources().getDisplayMetrics().density;
        leftCellWidth = Math.round(LEFT_CELL_WIDTH_DP * density);
        normalCellWidth = Math.round(NORMAL_CELL_WIDTH_DP * density);
        cellHeight = Math.round(CELL_HEIGHT_DP * density);

        // 왼쪽 위
        topLeftContainer = new FrameLayout(context);
        addView(topLeftContainer, new LayoutParams(leftCellWidth, cellHeight));

        // 왼쪽 행 번호 열
        leftRecyclerView = new RecyclerView(context);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The top margin of one cell height starts the left list just under the corner view, so
        // its first row lines up with the first grid row.
        LayoutParams leftParams = new LayoutParams(leftCellWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        leftParams.topMargin = cellHeight;
        addView(leftRecyclerView, leftParams);

        // 위쪽 제목 줄 + 셀 격자 (가로 스크롤 공유)
        HorizontalScrollView contentScrollView = new HorizontalScrollView(context);
        LayoutParams scrollParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The left margin keeps the scroll view from covering the left column, which therefore
        // stays fixed while the header and grid scroll sideways.
        scrollParams.leftMargin = leftCellWidth;
        addView(contentScrollView, scrollParams);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT lets the layout grow to whatever width updateContentWidth sets, which is
        // what makes sideways scrolling possible.
        contentScrollView.addView(contentLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        topRecyclerView = new RecyclerView(context);
        topRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Width 0 holds until updateContentWidth sets it from the column count; the height is one
        // cell.
        contentLayout.addView(topRecyclerView, new LinearLayout.LayoutParams(0, cellHeight));

        contentRecyclerView = new RecyclerView(context);
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Height 0 with weight 1 gives the grid all the height left under the header row.
        contentLayout.addView(contentRecyclerView, new LinearLayout.LayoutParams(0, 0, 1f));

        // Each list mirrors its vertical scroll onto the other. Both listeners share the outer
        // syncingScroll flag, so the mirrored scroll is not sent back.
        leftRecyclerView.addOnScrollListener(new SyncScrollListener(contentRecyclerView));
        contentRecyclerView.addOnScrollListener(new SyncScrollListener(leftRecyclerView));
    }

    public void setAdapter(BaseExcelPanelAdapter<?, ?, ?> adapter) {
        excelPanelAdapter = adapter;
        adapter.setExcelPanel(this);

        // Clearing first means calling setAdapter again replaces the corner view rather than
        // stacking a second one; a null corner view leaves the corner empty.
        topLeftContainer.removeAllViews();
        View topLeftView = adapter.onCreateTopLeftView();
        if (topLeftView != null) {
            topLeftContainer.addView(topLeftView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // New inner adapters are created on every call, so nothing from a previous adapter's views
        // is reused.
        topAdapter = new TopAdapter();
        leftAdapter = new LeftAdapter();
        contentAdapter = new ContentAdapter();
        topRecyclerView.setAdapter(topAdapter);
        leftRecyclerView.setAdapter(leftAdapter);
        contentRecyclerView.setAdapter(contentAdapter);
        updateContentWidth();
    }

    /**
     * adapter 의 데이터가 바뀌면 세 목록을 다시 그린다.
     */
    void notifyDataSetChanged() {
        // Before the first setAdapter the inner adapters are still null, so there is nothing to
        // refresh.
        if (excelPanelAdapter == null) {
            return;
        }
        // The width is updated first so the lists are laid out for the new column count.
        updateContentWidth();
        topAdapter.notifyDataSetChanged();
        leftAdapter.notifyDataSetChanged();
        contentAdapter.notifyDataSetChanged();
    }

    // 위쪽 제목 줄과 격자의 폭 = 열 수 x 셀 폭
    private void updateContentWidth() {
        // For example, 5 columns at 180 pixels make both header and grid 900 pixels wide; 0
        // columns make them 0 wide.
        int width = excelPanelAdapter.getTopCount() * normalCellWidth;
        ViewGroup.LayoutParams topParams = topRecyclerView.getLayoutParams();
        ViewGroup.LayoutParams contentParams = contentRecyclerView.getLayoutParams();
        // setLayoutParams asks for a new layout, so it is skipped when the width has not changed.
        if (topParams.width != width || contentParams.width != width) {
            topParams.width = width;
            contentParams.width = width;
            topRecyclerView.setLayoutParams(topParams);
            contentRecyclerView.setLayoutParams(contentParams);
        }
    }

    // 한 목록의 세로 스크롤을 다른 목록에 그대로 옮긴다.
    private class SyncScrollListener extends RecyclerView.OnScrollListener {
        private final RecyclerView other;

        SyncScrollListener(RecyclerView other) {
            this.other = other;
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            // When the user starts dragging one list, any fling still running on the other list is
            // stopped so the two do not move against each other.
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                other.stopScroll();
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // other.scrollBy fires the other list's onScrolled at once. The flag makes that call
            // return early, so the scroll is not copied back. Sideways moves (dy 0) are ignored.
            if (syncingScroll || dy == 0) {
                return;
            }
            syncingScroll = true;
            // Only dy is copied, so the two lists stay level only while their rows have the same
            // height.
            other.scrollBy(0, dy);
            syncingScroll = false;
        }
    }

    private class TopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = excelPanelAdapter.onCreateTopViewHolder(parent, viewType);
            // The holder's own layout params are replaced so that each header cell is exactly one
            // grid column wide.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(normalCellWidth, cellHeight));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            excelPanelAdapter.onBindTopViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return excelPanelAdapter.getTopCount();
        }
    }

    private class LeftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = excelPanelAdapter.onCreateLeftViewHolder(parent, viewType);
            // Left cells get the fixed left width and row height, which matches each grid row.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(leftCellWidth, cellHeight));
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            excelPanelAdapter.onBindLeftViewHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return excelPanelAdapter.getLeftCount();
        }
    }

    // 격자의 한 행: 셀 holder 들을 가로로 늘어놓은 LinearLayout
    private static class RowHolder extends RecyclerView.ViewHolder {
        final LinearLayout rowLayout;
        /**
         * Holds one cell holder per column, in column order, and lives as long as the recycled row
         * view.
         */
        final List<RecyclerView.ViewHolder> cellHolders = new ArrayList<>();

        RowHolder(LinearLayout rowLayout) {
            super(rowLayout);
            this.rowLayout = rowLayout;
        }
    }

    private class ContentAdapter extends RecyclerView.Adapter<RowHolder> {
        @NonNull
        @Override
        public RowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout rowLayout = new LinearLayout(parent.getContext());
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Row height is fixed at one cell so that grid rows match the left column.
            rowLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
            return new RowHolder(rowLayout);
        }

        @Override
        public void onBindViewHolder(@NonNull RowHolder holder, int position) {
            int columnCount = excelPanelAdapter.getTopCount();
            // Row holders are recycled, so cells are added up to the current column count, each
            // created with view type 0.
            while (holder.cellHolders.size() < columnCount) {
                RecyclerView.ViewHolder cellHolder = excelPanelAdapter.onCreateCellViewHolder(holder.rowLayout, 0);
                holder.rowLayout.addView(cellHolder.itemView, new LinearLayout.LayoutParams(normalCellWidth, cellHeight));
                holder.cellHolders.add(cellHolder);
            }
            // Extra cells are removed from the end when the column count has dropped since this
            // row was last bound.
            while (holder.cellHolders.size() > columnCount) {
                int last = holder.cellHolders.size() - 1;
                holder.rowLayout.removeView(holder.cellHolders.remove(last).itemView);
            }
            // Each cell is bound with the row position as the vertical index and its column as the
            // horizontal one.
            for (int col = 0; col < columnCount; col++) {
                excelPanelAdapter.onBindCellViewHolder(holder.cellHolders.get(col), position, col);
            }
        }

        @Override
        public int getItemCount() {
            return excelPanelAdapter.getMajorCount();
        }
    }
}
