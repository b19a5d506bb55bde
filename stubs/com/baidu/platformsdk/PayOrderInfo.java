// Stand-in for Baidu's platform SDK (a billing service that can't be had here): an order.
package com.baidu.platformsdk;

public class PayOrderInfo {
    private String productName;
    private String cooperatorOrderSerial;
    private long totalPriceCent;
    private String extInfo;
    private String cpUid;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setCooperatorOrderSerial(String cooperatorOrderSerial) {
        this.cooperatorOrderSerial = cooperatorOrderSerial;
    }

    public void setTotalPriceCent(long totalPriceCent) {
        this.totalPriceCent = totalPriceCent;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setCpUid(String cpUid) {
        this.cpUid = cpUid;
    }

}
