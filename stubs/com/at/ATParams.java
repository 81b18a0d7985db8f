// Stand-in for the analytics tag sender's ATParams: no analytics service here, so a tag is logged.
package com.at;

import android.util.Log;

public class ATParams {

	private String page;
	private String level2;

	public void setPage(String page) {
		this.page = page;
	}

	public void setLevel2(String level2) {
		this.level2 = level2;
	}

	public void xt_sendTag() {
		Log.i("ATParams", "tag page=" + page + " level2=" + level2);
	}
}
