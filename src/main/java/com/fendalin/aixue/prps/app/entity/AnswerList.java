/*
 * Wraps AnswerBean items parsed from a JSON array behind the ListEntity getList contract. The
 * problemCount and pageSize fields stay at zero unless set.
 */
package com.fendalin.aixue.prps.app.entity;

import co.melrevo.android.ui.entity.ListEntity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class AnswerList implements ListEntity {
	private static final long serialVersionUID = 1L;
	private int problemCount;
	private int pageSize;
	private List<AnswerBean> answerList = new ArrayList<AnswerBean>();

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
	public List<AnswerBean> getList() {
		return answerList;
	}

	/**
	 * Builds a fresh instance with fastjson, maps each element of the JSON array in data to an
	 * AnswerBean, and appends them in array order. The count fields are not set here.
	 */
	public static AnswerList parse(String data) {
		AnswerList answerList = new AnswerList();
		List<AnswerBean> list = JSON.parseArray(data, AnswerBean.class);
		answerList.getList().addAll(list);
		return answerList;
	}

}
