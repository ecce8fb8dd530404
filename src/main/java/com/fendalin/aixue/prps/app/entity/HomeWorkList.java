/*
 * Holds HomeWork items parsed from a JSON array behind the ListEntity getList contract. The
 * problemCount and pageSize fields stay at zero unless set.
 */
package com.fendalin.aixue.prps.app.entity;

import co.melrevo.android.ui.entity.ListEntity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkList implements ListEntity {

	private static final long serialVersionUID = 1L;
	private int problemCount;
	private int pageSize;

	private List<HomeWork> quesList = new ArrayList<HomeWork>();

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
	public List<HomeWork> getList() {
		return quesList;
	}

	/**
	 * Builds a fresh instance and appends, in array order, each HomeWork that fastjson maps from
	 * the JSON array in data.
	 */
	public static HomeWorkList parse(String data) {
		HomeWorkList quesList = new HomeWorkList();
		List<HomeWork> list = JSON.parseArray(data, HomeWork.class);
		quesList.getList().addAll(list);
		return quesList;
	}
}
