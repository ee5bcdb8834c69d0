/*
 * Five reading themes, each pairing a page colour with a text colour under a stored index; getEnum
 * turns a saved index back into a theme, and the page-turn animation tints the back of a lifted
 * page with the background colour.
 */
package com.dortetix.xiangread.newread.enums;

public enum Background
{
    ZERO(0, 0xFFF6F1E7, 0xFF3A3A3A),     //米白
    ONE(1, 0xFFE9DDC0, 0xFF3E3424),      //羊皮纸
    TWO(2, 0xFFCFE6CF, 0xFF24382A),      //护眼绿
    THREE(3, 0xFFF8E3E6, 0xFF4A3036),    //浅粉
    FOUR(4, 0xFF1C1C1E, 0xFF6B6B6B);     //夜间

    private int index;
    private int backgroundColor;
    private int textColor;

    Background(int index, int backgroundColor, int textColor)
    {
        this.index = index;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public int getIndex()
    {
        return this.index;
    }

    public int getBackgroundColor()
    {
        return this.backgroundColor;
    }

    public int getTextColor()
    {
        return this.textColor;
    }

    /**
     * Maps a stored index back to a background. Any value outside 0..4 falls back to ZERO.
     */
    public static Background getEnum(int index)
    {
        // Matches on the stored index, not the ordinal, so reordering the constants keeps what a
        // saved index means.
        for (Background background : values())
        {
            if (background.index == index)
            {
                return background;
            }
        }

        return ZERO;
    }
}
