/*
 * Searches a byte array or a string for a pattern using only the bad-character rule: each
 * alignment is compared right to left, and on a mismatch the alignment jumps according to where
 * the mismatched text symbol last occurs in the pattern. match collects every start index,
 * overlapping ones included, while find stops at the first; both take their jump table from
 * preprocessForBadCharacterShift.
 */
package com.lib.basicframwork.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 较快的字符串匹配算法，从大字符串中查找关键字
 */
public class BoyerMoore {

    public static List<Integer> match(byte[] pattern, byte[] text) {

        List<Integer> indexs = new ArrayList<Integer>(10);
        int textLen = text.length;
        int patternLen = pattern.length;
        Map<Byte, Integer> charMap = preprocessForBadCharacterShift(pattern);
        int offset = 0;

        // An empty pattern skips the loop and gives an empty list; otherwise the loop runs while
        // the pattern's last symbol still lands inside the text.
        while (patternLen > 0 && offset + (patternLen - 1) < textLen) {
            int scanIdx = patternLen - 1;
            while (scanIdx >= 0) {
                byte textChar = text[offset + scanIdx];
                byte patternChar = pattern[scanIdx];
                if (offset + scanIdx >= textLen) {
                    break;
                }
                if (textChar != patternChar) {
                    // 关键部分：查看不匹配的文本最右索引值
                    Integer shift = charMap.get(textChar);
                    if (shift == null) {
                        // The symbol is nowhere in the pattern, so no alignment covering this text
                        // position can match; pattern "ab" on "xyab" jumps from offset 0 past 'y'
                        // to 2.
                        offset = offset + scanIdx + 1;
                    } else {
                        // This reduces to scanIdx minus the symbol's rightmost pattern index.
                        // Pattern "ab" on "xab": at offset 0 'a' mismatches at scanIdx 1, 'a' sits
                        // at 0, so offset moves by 1 and the match at 1 is found. A zero or
                        // negative skip, when that occurrence lies right of scanIdx, becomes 1.
                        int numSkip = offset + scanIdx - (offset + shift);
                        offset += numSkip > 0 ? numSkip : 1;
                    }
                    break;
                } else if (scanIdx == 0) {
                    indexs.add(offset);
                    // Stepping one place after a hit lets overlapping matches be found: "aa" in
                    // "aaa" yields 0 and 1.
                    offset++;
                    break;
                } else {
                    scanIdx--;
                }
            }
        }
        return indexs;
    }

    /**
     * 直接查找第一个出现的位置
     */
    public static int find(byte[] pattern, byte[] text) {

        int textLen = text.length;
        int patternLen = pattern.length;
        Map<Byte, Integer> charMap = preprocessForBadCharacterShift(pattern);
        int offset = 0;

        // Stays -1 when the pattern is empty or never occurs.
        int result = -1;
        outter: while (patternLen > 0 && offset + (patternLen - 1) < textLen) {
            int scanIdx = patternLen - 1;
            while (scanIdx >= 0) {
                byte textChar = text[offset + scanIdx];
                byte patternChar = pattern[scanIdx];
                if (offset + scanIdx >= textLen) {
                    break;
                }
                if (textChar != patternChar) {
                    // 关键部分：查看不匹配的文本最右索引值
                    Integer shift = charMap.get(textChar);
                    if (shift == null) {
                        offset = offset + scanIdx + 1;
                    } else {
                        int numSkip = offset + scanIdx - (offset + shift);
                        offset += numSkip > 0 ? numSkip : 1;
                    }
                    break;
                } else if (scanIdx == 0) {
                    result = offset;
                    // The labelled break leaves both loops at the leftmost match.
                    break outter;
                } else {
                    scanIdx--;
                }
            }
        }
        return result;
    }

    public static List<Integer> match(String pattern, String text) {

        List<Integer> indexs = new ArrayList<Integer>(10);
        int textLen = text.length();
        int patternLen = pattern.length();
        Map<Character, Integer> charMap = preprocessForBadCharacterShift(pattern);
        int offset = 0;

        // Same scan as the byte version, comparing char values.
        while (patternLen > 0 && offset + (patternLen - 1) < textLen) {
            int scanIdx = patternLen - 1;
            while (scanIdx >= 0) {
                char textChar = text.charAt(offset + scanIdx);
                char patternChar = pattern.charAt(scanIdx);
                if (offset + scanIdx >= textLen) {
                    break;
                }
                if (textChar != patternChar) {
                    // 关键部分：查看不匹配的文本最右索引值
                    Integer shift = charMap.get(textChar);
                    if (shift == null) {
                        offset = offset + scanIdx + 1;
                    } else {
                        int numSkip = offset + scanIdx - (offset + shift);
                        offset += numSkip > 0 ? numSkip : 1;
                    }
                    break;
                } else if (scanIdx == 0) {
                    indexs.add(offset);
                    offset++;
                    break;
                } else {
                    scanIdx--;
                }
            }
        }
        return indexs;
    }

    private static Map<Byte, Integer> preprocessForBadCharacterShift(byte[] pattern) {

        Map<Byte, Integer> map = new HashMap<Byte, Integer>();
        // Walking from the end and keeping the first key seen stores each symbol's rightmost
        // index; "abcab" gives a→3, b→4, c→2.
        for (int i = pattern.length - 1; i >= 0; i--) {
            byte c = pattern[i];
            if (!map.containsKey(c)) {
                map.put(c, i);
            }
        }
        return map;
    }

    private static Map<Character, Integer> preprocessForBadCharacterShift(String pattern) {

        Map<Character, Integer> map = new HashMap<Character, Integer>();
        // Same rightmost-index table, keyed by char.
        for (int i = pattern.length() - 1; i >= 0; i--) {
            char c = pattern.charAt(i);
            if (!map.containsKey(c)) {
                map.put(c, i);
            }
        }
        return map;
    }
}
