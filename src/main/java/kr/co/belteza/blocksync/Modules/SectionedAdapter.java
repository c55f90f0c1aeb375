package kr.co.belteza.blocksync.Modules;

import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import kr.co.belteza.blocksync.MainActivity;

/**
 * 섹션 구분된 항목들을 관리하기 위한 어댑터 클래스
 * @param <Value> 해당 어댑터에서 사용할 타입 및 데이터
 */
public abstract class SectionedAdapter<Value> extends BaseAdapter {

    /**
     * Insertion order of this map is the display order; each non-empty section occupies one header
     * row followed by its items.
     */
    LinkedHashMap<Section, List<Value>> sections = new LinkedHashMap<>(); // 섹션 관리용 Map

    /**
     * 관리 항목을 Clear 함
     */
    public void Clear(){
        // 각 섹션별 List를 Clear함
        for(Section section : sections.keySet()){
            // Clears each list in place, which also empties any list the caller passed to
            // addSection, since the map holds the caller's reference.
            List<Value> items = sections.get(section);
            items.clear();
        }
        sections.clear();
    }

    /**
     * 관리 항목에 섹션 추가
     * @param section 섹션 정보
     * @param objects 섹션에 대한 항목 정보
     */
    public void addSection(Section section, List<Value> objects) {
        // Stores the caller's list, not a copy; later changes to it show up in the adapter without
        // re-adding the section.
        sections.put(section, objects);
    }

    /**
     * 해당 섹션에 대한 헤더 뷰를 반환
     * @param section 섹션 정보
     * @param parent 해당 뷰의 부모 뷰
     * @return 해당 섹션에 대한 헤더 뷰 정보
     */
    View getHeaderView(Section section, ViewGroup parent){
        // Passes a null convertView so the pinned header always gets its own view, never a
        // recycled list row.
        return getSectionView(section, null, parent);
    }

    /**
     * 특정 항목의 Position에 대한 현재 섹션 정보를 반환
     * @param position 선택 항목 위치 Index
     * @return 현재 위치에 따른 섹션 정보
     */
    public final Section getCurrentSection(int position){
        // 각 섹션별 List를 가져옴
        for(Section section:sections.keySet()){
            List<Value> items = sections.get(section);
            // A section with items takes items+1 rows (header plus items); an empty section takes
            // none. Example: 3 items gives 4 rows.
            int size = items.size()>0?items.size()+1:0;
            // An empty section has no rows, so it never matches here and is skipped.
            if(position < size) {
                return section;
            }
            // Shifts position into the next section's local range. Example: sizes 4 and 3,
            // position 5 becomes 1, the first item of the second section.
            position -= size;
        }
        // Null when position is past all rows or no sections exist.
        return null;
    }

    @Override
    public final Object getItem(int position) {
        // 각 섹션별 List를 가져옴
        for(Section section:sections.keySet()){
            List<Value> items = sections.get(section);
            int size = items.size()>0?items.size()+1:0;
            // As in getCount, an empty section has no rows, so it never matches here and is
            // skipped.
            if(position == 0 && size > 0) {
                // 위치 Index에 해당하는 섹션 정보를 반환함
                return section;
            }else if(position < size) {
                // 위치 Index에 해당하는 항목 정보를 반환함
                return items.get(position - 1);
            }
            position -= size;
        }
        return null;
    }

    /**
     * Must skip empty sections exactly as the position walks do, or positions and count disagree.
     */
    @Override
    public final int getCount() {
        int count = 0;

        for(Section section:sections.keySet()){
            // 섹션 + 각 Section의 항목을 반영해서 전체 크기를 계산함
            if(sections.get(section).size()>0) {
                count += sections.get(section).size() + 1;
            }
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        // 항목 위치 Index를 반환함
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Log.i("SECTION", String.valueOf(sections.keySet().size()));
        // This value is computed but never used below.
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, MainActivity.mainActivity.getResources().getDisplayMetrics());

        // 섹션별 Map에서 정보를 가져옴
        Iterator<Section> iter = sections.keySet().iterator();
        // 섹션 내 상대 위치
        int pos = position;
        // Walks sections with the same row rule as getItem; callers rely on both agreeing on which
        // row is a header.
        while (iter.hasNext()) {
            Section section = iter.next();

            // 해당 Key에서 List를 가져옴
            List<Value> items = sections.get(section);
            // Uses the same items+1 or 0 row count as getCount.
            int size = items.size()>0?items.size()+1:0;

            // 항목에 대한 섹션 뷰를 생성
            if (pos == 0 && size > 0){
                // 화면에 표현될 Layout + 기타 세팅 정보
                View v = getSectionView(section, convertView, parent);
                //TypedValue.COMPLEX_UNIT_DIP: 어떤 디바이스에서도 동일한 크기를 보장 [일반적으로 사용]
                //TypedValue.COMPLEX_UNIT_PX: 설정한 픽셀에 따라 결과가 달라짐
                v.setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, MainActivity.mainActivity.getResources().getDisplayMetrics()));
                v.setClickable(false);
                return v;
            }
            // 항목에 따른 섹션 뷰를 생성
            else if (pos < size){
                // pos - 1 skips the section's header row; the absolute position is passed along
                // for subclasses.
                View v = getItemView(section, items.get(pos - 1), convertView, parent, position);
                v.setClickable(false);
                return v;
            }else{
                pos -= size;
            }

        }
        // Null if the position is beyond all rows.
        return null;
    }
    /**
     * 항목의 정보를 표기하는 뷰를 반환(하위클래스에서 구현함)
     * @param section 해당 항목의 섹션 정보
     * @param item 섹션에 포함된 항목 정보
     * @param convertView 해당 항목을 표현할 View
     * @param parent 최상단 부모 View
     * @param position 전체 목록에서의 위치 Index
     * @return 해당 항목을 표현하기 위한 View
     */
    public abstract View getItemView(Section section, Value item, View convertView, ViewGroup parent, int position);

    /**
     * 섹션의 정보를 표기하는 뷰를 반환(하위클래스에서 구현함)
     * @param section 섹션의 정보
     * @param convertView 해당 섹션을 표현할 View
     * @param parent 최상단 부모 View
     * @return 해당 섹션을 표현하기 위한 View(이미지 + 문자열 등)
     */
    public abstract View getSectionView(Section section, View convertView, ViewGroup parent);
}
