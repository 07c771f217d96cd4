/*
 * Backs an expandable list whose group rows are ready-made LinearLayout headers and whose children
 * are plain strings. The header list fixes the order and count of the groups, and the map, keyed
 * by those same header objects, gives each group's child texts. Group views are the stored headers
 * themselves. Child views are TextViews, reused when the list passes one back.
 */
package io.Mirazo.Dalben;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * ActivityPag's payment list: each group's view is the header layout built in code, each child a
 * text of that header's list.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * The order here is the group order, and every header needs a key in _listDataChild or the
     * child lookups below fail.
     */
    private List<LinearLayout> _listDataHeader;
    /**
     * LinearLayout does not override equals or hashCode, so lookups only match the exact header
     * object that was put into the map.
     */
    private HashMap<LinearLayout, List<String>> _listDataChild;

    public ExpandableListAdapter(Context context, List<LinearLayout> listDataHeader,
                                 HashMap<LinearLayout, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public int getGroupCount() {
        return _listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return _listDataChild.get(_listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return _listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and hasStableIds returns false so the list does not rely on them
        // across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        LinearLayout cabecalho = _listDataHeader.get(groupPosition);
        // The same header view is handed out every time, so it leaves any earlier parent first. The
        // list itself detaches its rows on its own and refuses removeView.
        ViewParent anterior = cabecalho.getParent();
        if (anterior instanceof ViewGroup && !(anterior instanceof AdapterView)) {
            ((ViewGroup) anterior).removeView(cabecalho);
        }
        // convertView is ignored, and the list gets the same header instance on every call.
        return cabecalho;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView; anything else is replaced by a new
        // one.
        TextView texto = (convertView instanceof TextView) ? (TextView) convertView : new TextView(_context);
        texto.setText((String) getChild(groupPosition, childPosition));
        return texto;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }
}
