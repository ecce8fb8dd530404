/*
 * Holds ShareBean items parsed from a JSON array behind the ListEntity getList contract. The
 * problemCount and pageSize fields are left at zero by parse.
 */
package com.fendalin.aixue.prps.app.entity;

import co.melrevo.android.ui.entity.ListEntity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ShareList implements ListEntity {
	private static final long serialVersionUID = 1L;
	private int problemCount;
	private int pageSize;
	private List<ShareBean> shaList = new ArrayList<ShareBean>();

	public int getProblemCount() {
		return problemCount;
	}

	public void setProblemCount(int problemCount) {
		this.problemCount = problemCount;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public List<ShareBean> getList() {
		return shaList;
	}

	public static ShareList parse(String data) {
		ShareList shareList = new ShareList();
		List<ShareBean> list = JSON.parseArray(data, ShareBean.class);
		// When fastjson returns null instead of a list, addAll is skipped. The returned instance
		// then keeps an empty list rather than throwing.
		if (list != null)
			shareList.getList().addAll(list);
		return shareList;
	}

}
