// Stand-in for the HMS SDK's com.huawei.hms.support.api.entity.pay.PayReq (the SDK cannot be had here).
package com.huawei.hms.support.api.entity.pay;

public class PayReq {

    public String applicationID;
    public String merchantId;
    public String amount;
    public String productName;
    public String productDesc;
    public String requestId;
    public String url;
    public String urlVer;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public int sdkChannel;
}
