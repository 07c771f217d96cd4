/*
 * Pager adapter that serves a list of ready-made views instead of building pages, so pages are
 * added or removed by changing that list. instantiateItem attaches the listed view to the
 * container and returns it as its own key, and destroyItem detaches it again. Removal goes through
 * removeView with the ViewPager, which detaches and reattaches the adapter so the pager rebuilds
 * its pages from the shortened list.
 */
package io.Mirazo.Dalben;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class CampPageAdapter extends PagerAdapter {

    private ArrayList<View> views = new ArrayList<View>();

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for a view no longer in the list tells the pager to drop that
        // page; any view still present reports its current index.
        int index = views.indexOf(object);
        if(index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    public int addView(View v){
        return addView(v, views.size());
    }

    /**
     * Inserting at a position shifts every later view one index up; the position itself is
     * returned.
     */
    public int addView(View v, int position){
        views.add(position, v);
        return position;
    }

    public int removeView(ViewPager pager, View v){
        return removeView(pager, views.indexOf(v));
    }

    public int removeView(ViewPager pager, int position){
        // Clearing and restoring the adapter makes the pager discard all current pages and create
        // them again, so the indexes shifted by the removal cannot leave a stale page on screen.
        pager.setAdapter(null);
        views.remove(position);
        pager.setAdapter(this);
        return position;
    }

    public View getView(int position){
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The view is its own key, since instantiateItem returns it, so an identity check is
        // enough.
        return view == object;
    }

}
