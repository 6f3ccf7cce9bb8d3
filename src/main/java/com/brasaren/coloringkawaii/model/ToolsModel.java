/*
 * Built either from an asset path, which leaves both icons zero, or from an icon pair, which
 * leaves strIcon null; isSelect starts false, and HeaderToolsAdapter uses strIcon to tell the two
 * kinds apart.
 */
package com.brasaren.coloringkawaii.model;

/**
 * A tool cell: two icons, shown selected or not, or a picture from the assets (strIcon).
 */
public class ToolsModel {
    public int icon;
    public int un_select_icon;
    public String strIcon;
    public boolean isSelect;

    public ToolsModel(String strIcon) {
        this.strIcon = strIcon;
    }

    public ToolsModel(int icon, int un_select_icon) {
        this.icon = icon;
        this.un_select_icon = un_select_icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setUn_select_icon(int un_select_icon) {
        this.un_select_icon = un_select_icon;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
