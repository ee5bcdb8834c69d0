/*
 * Three field-free constants that tag what is being painted: HEADER, TITLE or CONTENT.
 */
package com.dortetix.xiangread.newread.enums;

public enum PaintType {
    HEADER,TITLE,CONTENT
}
