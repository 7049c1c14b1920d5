package com.igaworks.adpopcorn.style;

import java.io.Serializable;

/** The offerwall's tabs: how many, which one opens first, and each tab's title and campaign type. */
public class APOfferwallTabInfo implements Serializable {
    private int tabCount;
    private int startTabIndex;
    private String[] tabTitles = new String[5];
    private int[] tabTypes = new int[5];

    public void setTabCount(int tabCount) {
        this.tabCount = tabCount;
    }

    public int getTabCount() {
        return tabCount;
    }

    public void setStartTabIndex(int startTabIndex) {
        this.startTabIndex = startTabIndex;
    }

    public int getStartTabIndex() {
        return startTabIndex;
    }

    public void setTabTitle(String title1, String title2, String title3, String title4, String title5) {
        tabTitles = new String[]{title1, title2, title3, title4, title5};
    }

    public String getTabTitle(int index) {
        return tabTitles[index];
    }

    public void setTabType(int type1, int type2, int type3, int type4, int type5) {
        tabTypes = new int[]{type1, type2, type3, type4, type5};
    }

    public int getTabType(int index) {
        return tabTypes[index];
    }
}
