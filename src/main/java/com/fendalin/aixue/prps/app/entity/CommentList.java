/*
 * Holds CommentBean items parsed from a JSON array behind the ListEntity getList contract. The
 * problemCount and pageSize fields are left at zero by parse.
 */
package com.fendalin.aixue.prps.app.entity;

import co.melrevo.android.ui.entity.ListEntity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class CommentList implements ListEntity {
	private static final long serialVersionUID = 1L;
	private int problemCount;
	private int pageSize;
	private List<CommentBean> commList = new ArrayList<CommentBean>();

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
	public List<CommentBean> getList() {
		return commList;
	}

	public static CommentList parse(String data) {
		CommentList commList = new CommentList();
		List<CommentBean> list = JSON.parseArray(data, CommentBean.class);
		// When fastjson yields null instead of a list, addAll is skipped. The returned instance
		// then keeps an empty list rather than throwing.
		if (list != null)
			commList.getList().addAll(list);
		return commList;
	}

}
