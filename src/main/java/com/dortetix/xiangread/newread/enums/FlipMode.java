/*
 * Lists the page-turn animation styles, each tied to a fixed integer index; getIndex and getEnum
 * convert between a style and that index.
 */
package com.dortetix.xiangread.newread.enums;

public enum FlipMode
{
    COVER(0),           //覆盖翻页方式
    TRANSLATION(1),     //平移翻页方式
    LIKE_BOOK(2),       //仿真翻页方式
    NONE(3);            //无翻页效果

    private int index;
    FlipMode(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return this.index;
    }

    /**
     * Maps an index back to its style; any value outside 0 to 3, such as 7 or -1, falls through
     * the switch and yields COVER.
     */
    public static FlipMode getEnum(int index)
    {
        switch (index)
        {
            case 0:
                return COVER;
            case 1:
                return TRANSLATION;
            case 2:
                return LIKE_BOOK;
            case 3:
                return NONE;
        }

        return COVER;
    }
}
