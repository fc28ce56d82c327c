/*
 * Mutable holder pairing a name string with a value string; both stay null until their setters are
 * called.
 */
package com.branovo.tatadocomo.Activity.OtherClass;

public class DefaultLOVList {
	private String lovName;
	private String  lovValue;
	public String getLovName() {
		return lovName;
	}
	public String getLovValue() {
		return lovValue;
	}
	public void setLovName(String lovName) {
		this.lovName = lovName;
	}
	public void setLovValue(String lovValue) {
		this.lovValue = lovValue;
	}

}
