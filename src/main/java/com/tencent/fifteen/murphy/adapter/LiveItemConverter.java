package com.tencent.fifteen.murphy.adapter;

import java.util.ArrayList;

/**
 * 数据转换器
 */
public interface LiveItemConverter {
    /**
     * 数据转换
     */
    public ArrayList convert(Object data, boolean forceRefresh);
}
