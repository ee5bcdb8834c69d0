package com.dortetix.xiangread.newread.enums;

//quan ly pham vi lat trang
public enum PageAction {
    /**
     * Direction of a page turn. NONE applies when the turn goes neither back nor forward.
     */
    NONE, PREVIOUS, NEXT;
}
