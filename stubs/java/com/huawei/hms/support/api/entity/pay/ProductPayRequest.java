// Stand-in for the HMS SDK's com.huawei.hms.support.api.entity.pay.ProductPayRequest (the SDK cannot be
// had here).
package com.huawei.hms.support.api.entity.pay;

public class ProductPayRequest {

    public String applicationID;
    public String merchantId;
    public String amount;
    public String productNo;
    public String requestId;
    public String url;
    public String urlVer;
    public String sign;
    public String merchantName;
    public String serviceCatalog;
    public int sdkChannel;
}
