// Stand-in for the HMS SDK's com.huawei.hms.support.api.pay.PayResultInfo (the SDK cannot be had here).
// Only a return code is ever set (the payment stand-in answers unpaid); the other fields stay null.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {

    private int returnCode;
    private String userName;
    private String orderID;
    private String amount;
    private String errMsg;
    private String time;
    private String requestId;
    private String sign;

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getAmount() {
        return amount;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getTime() {
        return time;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSign() {
        return sign;
    }
}
