/*
 * Integer codes for kinds of exchange code; UserVoucherActivity passes EXPERIENCE as the type when
 * it asks the server for vouchers.
 */
package com.dortetix.xiangread.voucher;

/**
 * 兑换码类型
 */
public class ExchangeCodeType {
    public static final int VOUCHER     = 0x01;
    public static final int EXPERIENCE  = 0x02;
    public static final int OBJECT      = 0x03;
    public static final int MONEY       = 0x04;
    public static final int WX_CASH     = 0x05;
}
