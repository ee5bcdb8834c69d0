/*
 * One ranking row, built by JsonToObjectUtil.getRankingPeople; percent and rankingNum keep
 * defaults when the source has no bai key.
 */
package com.dortetix.xiangread.xiangguo.entity;

public class RankingPeople {
    public int num;//支持数量或者捧场数量
    public String logo;
    public String nickName;
    public String percent;//占比
    public int rankingNum;//名次变化
    public int userid;
    public int gid;
}
