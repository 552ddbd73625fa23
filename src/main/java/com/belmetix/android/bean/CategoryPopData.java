/*
 * A CategoryData plus childs, a list of plain CategoryData entries, so nesting stops one level
 * down.
 */
package com.belmetix.android.bean;

import java.io.Serializable;
import java.util.List;

public class CategoryPopData extends CategoryData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<CategoryData> childs;

	public List<CategoryData> getChilds() {
		return childs;
	}

	public void setChilds(List<CategoryData> childs) {
		this.childs = childs;
	}

}
