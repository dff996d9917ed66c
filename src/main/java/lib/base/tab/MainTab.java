/*
 * Lists the bottom tabs in display order, each with its label, icon drawable and the fragment
 * class the tab host creates; all three use TabFragment.
 */
package lib.base.tab;

import bridaria.caipu123.R;

/**
 * 底部标签：第二个只为中间图片占位
 */
public enum MainTab {
    RECIPE("菜谱", R.drawable.tab_recipe, TabFragment.class),
    /**
     * The tab test expects this tab's indicator to be invisible with empty text, so the slot holds
     * no label.
     */
    LISTEN("听菜谱", R.drawable.tab_listen, TabFragment.class),
    FAVORITE("收藏", R.drawable.tab_favorite, TabFragment.class);

    private final String name;
    private final int icon;
    private final Class<?> fragmentClass;

    MainTab(String name, int icon, Class<?> fragmentClass) {
        this.name = name;
        this.icon = icon;
        this.fragmentClass = fragmentClass;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public Class<?> getFragmentClass() {
        return fragmentClass;
    }
}
