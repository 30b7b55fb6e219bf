package com.zensatia.rewardevent.control.model;

import util.ViewUtils;

/**
 * Plain holder for one goods item; desc is read through getDesc so views get a placeholder.
 */
public class GOODS_MODEL {
    public String _id;
    public String goodsId; // 상품 ID
    public String goodsType; // 상품 분류
    public String goodsName; // 상품 이름
    public String goodsImg; // 상품 이미지
    public long price; // 상품 가격
    public String desc; // 상품 설명

    public GOODS_MODEL() {

    }

    /**
     * Falls back to "--" when desc is null or empty, so the description is never shown blank.
     */
    public String getDesc() {
        if(ViewUtils.isEmpty(desc)) {
            return "--";
        }
        return desc;
    }
}
