// Stand-in for the IM SDK type Pointcut (outside code that can't be had).
package com.alibaba.mobileim.aop;

/** The place in the kit an advice is bound to. */
public class Pointcut {

	private final PointCutEnum type;

	public Pointcut(PointCutEnum type) {
		this.type = type;
	}

	public PointCutEnum getType() {
		return type;
	}
}
