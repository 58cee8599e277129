package com.albetia.utils.imp;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 分页加载第一页数据时创建adapter的监听
 */
public interface InstanceAdapterListener {

	/**
	 * 用第一页的数据创建adapter
	 * @param list 第一页的数据
	 * @return 显示这些数据的adapter
	 */
	BaseAdapter instanceAdapter(List<?> list);
}
