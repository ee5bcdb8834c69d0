/*
 * Maps a numeric theme id to a main colour and to the look of the main tab bar: its background
 * drawable, its normal and checked text colours, and a normal and a checked drawable resource id
 * for each of the five tabs. The constructor delegates to repair, so the same object can be
 * switched to another theme later by calling repair again, which overwrites every field. Ids 1 and
 * 2 select fixed themes, and any other id falls to the default.
 */
package com.lib.basicframwork;

import android.graphics.Color;

public class Theme {

    /** primary colors,bg etc */
    public int color;
    public int themeid;

    /** main tabs */
    public int main_tabs_bg;
    public int main_tab_textColor_nomal;
    public int main_tab_textColor_check;

    public int store_nomal;
    public int store_check;

    public int country_nomal;
    public int country_check;

    public int shelf_nomal;
    public int shelf_check;

    public int me_nomal;
    public int me_check;

    public int library_nomal;
    public int library_check;

    /**
     * Fields hold no theme until repair runs, so construction always goes through it.
     */
    public Theme(int themeid){
        repair(themeid);
    }


    /** refresh theme */
    public void repair(int themeid){

        this.themeid = themeid;

        // Chained assignment gives both states of each tab the same drawable here, so in themes 1
        // and 2 a checked tab differs from an unchecked one only by text colour.
        if(themeid == 1) {
            color = Color.parseColor("#66bcf2");

            main_tabs_bg = R.drawable.theme_main_bg_2;
            main_tab_textColor_nomal = Color.WHITE;
            main_tab_textColor_check = Color.GRAY;

            store_nomal = store_check = R.drawable.theme_store_2;
            country_nomal = country_check = R.drawable.theme_country_2;
            shelf_nomal = shelf_check = R.drawable.theme_shelf_2;
            me_nomal = me_check = R.drawable.theme_me_2;
            library_nomal = library_check = R.drawable.theme_library_2;

        } else if(themeid == 2) {
            color = Color.parseColor("#fc84a6");

            main_tabs_bg = R.drawable.theme_main_bg_1;
            main_tab_textColor_nomal = Color.WHITE;
            main_tab_textColor_check = Color.GRAY;

            store_nomal = store_check = R.drawable.theme_store_1;
            country_nomal = country_check = R.drawable.theme_country_1;
            shelf_nomal = shelf_check = R.drawable.theme_shelf_1;
            me_nomal = me_check = R.drawable.theme_me_1;
            library_nomal = library_check = R.drawable.theme_library_1;

        } else {
            // Every id other than 1 and 2 reaches this branch, including 0 and negatives; only
            // this branch sets different normal and checked drawables for each tab.
            color = Color.WHITE;

            // -1: no background drawable for the default theme
            main_tabs_bg = -1;
            main_tab_textColor_nomal = Color.parseColor("#666666");
            main_tab_textColor_check = Color.parseColor("#fb7299");

            store_nomal = R.drawable.theme_store_nomal_0;
            store_check= R.drawable.theme_store_check_0;
            country_nomal = R.drawable.theme_country_nomal_0;
            country_check = R.drawable.theme_country_check_0;
            shelf_nomal = R.drawable.theme_shelf_nomal_0;
            shelf_check = R.drawable.theme_shelf_check_0;
            me_nomal = R.drawable.theme_me_nomal_0;
            me_check = R.drawable.theme_me_check_0;
            library_check = R.drawable.theme_library_check_0;
            library_nomal = R.drawable.theme_library_nomal_0;
        }
    }
}
