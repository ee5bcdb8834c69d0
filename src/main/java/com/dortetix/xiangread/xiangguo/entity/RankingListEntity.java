/*
 * Groups RankingPeople rows in list under a single ranking type code.
 */
package com.dortetix.xiangread.xiangguo.entity;

import java.util.List;

public class RankingListEntity {
    // 榜单类型
    public int rankingType;
    // 粉丝榜单集合
    public List<RankingPeople> list;
}
