// Stand-in for BottomBar (com.roughike.bottombar, not served by any registry): only the members this
// app calls.
// The tabs come from the XML resource named by app:bb_tabXmlResource
// (<tabs><tab id="@+id/..." icon="@drawable/..." title="..."/></tabs>), or else from BottomBarTab
// children written in the layout. The first tab starts selected. app:bb_activeTabColor and
// app:bb_inActiveTabColor colour the selected and the other tabs.
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {


    private final List<BottomBarTab> tabs = new ArrayList<>();
    private int currentTabPosition;
    private int activeTabColor;
    private int inActiveTabColor = 0xFF9E9E9E;
    private OnTabSelectListener onTabSelectListener;
    private OnTabReselectListener onTabReselectListener;
    private TabSelectionInterceptor tabSelectionInterceptor;

    public BottomBar(Context context) {
        this(context, null);
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorPrimary});
        activeTabColor = a.getColor(0, 0xFF000000);
        a.recycle();
        int tabXmlResource = 0;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("bb_tabXmlResource".equals(name)) {
                    tabXmlResource = attrs.getAttributeResourceValue(i, 0);
                } else if ("bb_activeTabColor".equals(name)) {
                    activeTabColor = readColor(attrs, i, activeTabColor);
                } else if ("bb_inActiveTabColor".equals(name)) {
                    inActiveTabColor = readColor(attrs, i, inActiveTabColor);
                }
            }
        }
        if (tabXmlResource != 0) {
            setItems(tabXmlResource);
        }
    }

    private int readColor(AttributeSet attrs, int index, int defaultColor) {
        int res = attrs.getAttributeResourceValue(index, 0);
        return res != 0 ? getContext().getColor(res) : attrs.getAttributeIntValue(index, defaultColor);
    }

    /**
     * Builds the tabs from a tabs XML resource.
     */
    public void setItems(int xmlRes) {
        removeAllViews();
        tabs.clear();
        Context context = getContext();
        try (XmlResourceParser parser = getResources().getXml(xmlRes)) {
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event != XmlPullParser.START_TAG || !"tab".equals(parser.getName())) {
                    continue;
                }
                BottomBarTab tab = new BottomBarTab(context);
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String name = parser.getAttributeName(i);
                    int res = parser.getAttributeResourceValue(i, 0);
                    if ("id".equals(name)) {
                        tab.setId(res);
                    } else if ("icon".equals(name) && res != 0) {
                        tab.setIcon(context.getDrawable(res));
                    } else if ("title".equals(name)) {
                        tab.setTitle(res != 0 ? context.getString(res) : parser.getAttributeValue(i));
                    }
                }
                addView(tab);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read the tabs of BottomBar from the XML resource", e);
        }
        updateTabs();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (tabs.isEmpty()) {
            updateTabs();
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BottomBarTab) {
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            params.width = 0;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.weight = 1;
            child.setLayoutParams(params);
        }
    }

    private void updateTabs() {
        tabs.clear();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomBarTab) {
                BottomBarTab tab = (BottomBarTab) getChildAt(i);
                tabs.add(tab);
                tab.setOnClickListener(this::onTabClick);
            }
        }
        currentTabPosition = 0;
        refreshColors();
    }

    private void refreshColors() {
        for (int i = 0; i < tabs.size(); i++) {
            BottomBarTab tab = tabs.get(i);
            tab.setSelected(i == currentTabPosition);
            tab.setColor(i == currentTabPosition ? activeTabColor : inActiveTabColor);
        }
    }

    private void onTabClick(View view) {
        int newPosition = tabs.indexOf(view);
        if (newPosition < 0) {
            return;
        }
        if (newPosition != currentTabPosition && tabSelectionInterceptor != null
                && tabSelectionInterceptor.shouldInterceptTabSelection(getCurrentTabId(), view.getId())) {
            return;
        }
        updateSelectedTab(newPosition);
    }

    /**
     * Selects the tab and tells the select listener, or the reselect listener when it already was
     * the selected one.
     */
    private void updateSelectedTab(int newPosition) {
        int newTabId = tabs.get(newPosition).getId();
        if (newPosition != currentTabPosition) {
            currentTabPosition = newPosition;
            refreshColors();
            if (onTabSelectListener != null) {
                onTabSelectListener.onTabSelected(newTabId);
            }
        } else if (onTabReselectListener != null) {
            onTabReselectListener.onTabReSelected(newTabId);
        }
    }

    /**
     * The listener is told at once about the tab selected now.
     */
    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
        if (listener != null && !tabs.isEmpty()) {
            listener.onTabSelected(getCurrentTabId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        onTabReselectListener = listener;
    }

    /**
     * Asked before a tap moves the selection; true keeps the selection where it is.
     */
    public void setTabSelectionInterceptor(TabSelectionInterceptor interceptor) {
        tabSelectionInterceptor = interceptor;
    }

    public void removeOnTabSelectListener() {
        onTabSelectListener = null;
    }

    public void removeOnTabReselectListener() {
        onTabReselectListener = null;
    }

    public void removeOverrideTabSelectionListener() {
        tabSelectionInterceptor = null;
    }

    public void setActiveTabColor(int color) {
        activeTabColor = color;
        refreshColors();
    }

    public void selectTabAtPosition(int position) {
        selectTabAtPosition(position, false);
    }

    /**
     * This stub ignores the animate flag and switches the selection at once, whereas the BottomBar
     * library animates the tab change when it is true.
     */
    public void selectTabAtPosition(int position, boolean animate) {
        if (position < 0 || position >= tabs.size()) {
            throw new IndexOutOfBoundsException("Can't select tab at position " + position
                    + ". This BottomBar has " + tabs.size() + " tabs.");
        }
        updateSelectedTab(position);
    }

    public void selectTabWithId(int tabId) {
        selectTabAtPosition(findPositionForTabWithId(tabId));
    }

    /**
     * @return the position of the tab, or -1 when no tab has this id
     */
    public int findPositionForTabWithId(int tabId) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabId) {
                return i;
            }
        }
        return -1;
    }

    public BottomBarTab getTabWithId(int tabId) {
        int position = findPositionForTabWithId(tabId);
        return position < 0 ? null : tabs.get(position);
    }

    public BottomBarTab getTabAtPosition(int position) {
        return tabs.get(position);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getCurrentTabPosition() {
        return currentTabPosition;
    }

    public int getCurrentTabId() {
        return tabs.isEmpty() ? View.NO_ID : tabs.get(currentTabPosition).getId();
    }
}
