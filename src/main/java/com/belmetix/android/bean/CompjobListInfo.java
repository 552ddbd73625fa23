/*
 * Declares a serializable class with no fields or methods, so an instance carries nothing but its
 * type.
 */
package com.belmetix.android.bean;

import java.io.Serializable;

public class CompjobListInfo implements Serializable {
	private static final long serialVersionUID = 1L;


}
