/*
 * Keeps a stack of entries, each pairing a Fragment with an icon ID and a title ID, pushed as
 * screens change. Callers read the top entry, cut the stack back from a matched fragment, or pop
 * entries while also popping the activity's fragment back stack through MainActivity.mainActivity,
 * which must be set before those pop methods run.
 */
package kr.co.belteza.blocksync;

import androidx.fragment.app.Fragment;

import java.util.Stack;

/**
 * Fragment 전환시 Data를 가지고 있을 Container
 * */
public class FragmentMonitor {
    private Stack<FragmentMonitorData> mFragmentInfoStack;

    public FragmentMonitor() {
        mFragmentInfoStack=new Stack<FragmentMonitorData>();
    }

    public FragmentMonitorData stNowfragment;

    public class FragmentMonitorData {

        Fragment nowFragment;
        int IconID=0;
        int TitleID=0;

        public FragmentMonitorData(Fragment fragment, int Iconid,int titleid) {
            nowFragment=fragment;
            this.IconID=Iconid;
            this.TitleID=titleid;
        }

        public Fragment getNowFragment() {
            return nowFragment;
        }

        public void SetNowFragment(Fragment nowfragment) {
            this.nowFragment=nowfragment;
        }

        public int getNowIconID() {
            return IconID;
        }

        public void SetNowIconID(int iconid) {
            this.IconID=iconid;
        }

        public void SetTitleID(int titleid) {
            this.TitleID=titleid;
        }

        public int GetTitleID() {
            return TitleID;
        }

    }


    public static FragmentMonitor newInstance() {
        FragmentMonitor fragment = new FragmentMonitor();

        return fragment;
    }

    public void SetNowFragment(Fragment nowFragment,int iconID,int titleid) {
        mFragmentInfoStack.push(new FragmentMonitorData(nowFragment,iconID,titleid));
    }
    /**
     * Removes the lowest entry whose class string contains the name, plus every entry above it,
     * top first; with no match nothing changes. E.g. size 4, match at index 1: removes 3, 2, 1.
     * The fragment back stack is not touched.
     */
    public void fragmentRemove(String fragmentname) {
        boolean blcontains=false;

        int nIndex=0;
        for (nIndex = 0; nIndex < mFragmentInfoStack.size(); nIndex++) {
            // Substring match on text like "class pkg.Name", so a short name can match several
            // classes; the one nearest the bottom wins.
            if((mFragmentInfoStack.get(nIndex).getNowFragment().getClass().toString()).contains(fragmentname)){
                blcontains=true;
                break;
            }
        }

        if(blcontains) {
            for(int nCount=mFragmentInfoStack.size()-1;nCount>=nIndex;nCount--){
                mFragmentInfoStack.remove(nCount);
            }
        }
    }
    /**
     * Returns null on an empty stack rather than throwing.
     */
    public FragmentMonitorData PeekFragment() {
        if(mFragmentInfoStack.size()>0) {
            return mFragmentInfoStack.peek();
        }
        return null;
    }
    public FragmentMonitorData PopFragment() {
        // Throws EmptyStackException when empty.
        return mFragmentInfoStack.pop();
    }
    public void PopFragment_back() {
        // Stops with one entry left, so the bottom screen stays; each entry popped is matched by
        // one back-stack pop.
        while (1<mFragmentInfoStack.size()){
            mFragmentInfoStack.pop();
            MainActivity.mainActivity.getSupportFragmentManager().popBackStack();
        }
    }
    public void PopFragment_pop() {
        mFragmentInfoStack.pop();
        MainActivity.mainActivity.getSupportFragmentManager().popBackStack();
    }
    public Stack<FragmentMonitorData> getStack() {
        return mFragmentInfoStack;
    }

    /**
     * Position counts from the bottom, in the form fragmentRemove matches against.
     */
    public String getFragmentname(int nPosition) {
        return (mFragmentInfoStack.get(nPosition).getNowFragment().getClass().toString());
    }

}
