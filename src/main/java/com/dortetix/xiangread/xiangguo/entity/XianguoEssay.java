/*
 * Essay list item built by CountryJson.getEssay, which takes type from its caller.
 */
package com.dortetix.xiangread.xiangguo.entity;

/**
 * 随笔
 */
public class XianguoEssay {

    public String title;
    public String cover;
    public String recid;
    public int views;
    public int type; //1：我写的，2：捧场过的
}
