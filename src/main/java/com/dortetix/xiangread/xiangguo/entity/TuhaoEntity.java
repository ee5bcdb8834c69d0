package com.dortetix.xiangread.xiangguo.entity;

public class TuhaoEntity {

    /**
     * userid is a String here, unlike the int userid in RankingPeople.
     */
    public int money; //	捧场金额(香草)
    public int level; //	荣誉称号ID
    public int sex; //	性别,1:男,2:女
    public String logo; 	//头像url地址
    public String description; //	称号名称
    public String username; //	用户名
    public String userid; //	用户ID
}
