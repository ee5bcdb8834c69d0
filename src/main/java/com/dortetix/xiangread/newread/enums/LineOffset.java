package com.dortetix.xiangread.newread.enums;

/**
 * Line spacing choice. NewReadSettings takes lineSpace = dp2px(textSize - offset), so a larger
 * offset gives tighter lines. The smallest font size is 12, so every offset stays below it.
 */
public enum LineOffset
{
    LARGE(0, 4),        //大行距
    MIDDLE(1, 7),       //中行距
    SMALL(2, 10);       //小行距

    private int index;
    private int offset;

    LineOffset(int index, int offset)
    {
        this.index = index;
        this.offset = offset;
    }

    public int getIndex()
    {
        return this.index;
    }

    public int getOffset()
    {
        return this.offset;
    }

    /**
     * Maps a stored index back to a spacing. Any value outside 0..2 falls back to LARGE.
     */
    public static LineOffset getEnum(int index)
    {
        switch (index)
        {
            case 0:
                return LARGE;
            case 1:
                return MIDDLE;
            case 2:
                return SMALL;
        }

        return LARGE;
    }
}
