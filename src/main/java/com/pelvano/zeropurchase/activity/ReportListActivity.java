/*
 * Shows the report list layout declared by @ContentView and injects its views, adding no behaviour
 * beyond the base activity.
 */
package com.pelvano.zeropurchase.activity;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.pelvano.zeropurchase.R;

/**
 * @ClassName: ReportListActivity
 * @Description: 举报列表
 */
@ContentView(R.layout.ac_report_list)
public class ReportListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
}
