/*
 * Three-tab pricing screen. A RadioGroup and a ViewPager each switch the other, so the checked
 * radio and the visible page stay matched by index 0 to 2. Each page holds its own
 * ProjectPricingTodoFragment, created with 1, 2 or 3. CorePriceBadgeMsg events update the count
 * shown in the matching radio label.
 */
package com.alrebex.roomacceptance.ui.projectpricing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrebex.hdproject.r.R;
import com.alrebex.roomacceptance.model.CorePriceBadgeMsg;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.wiget.CommonHeaderView;

import java.util.ArrayList;

public class ProjectPricingActivity extends BaseActivity {

	private CommonHeaderView header;
	private RadioGroup radioGroup;
	private RadioButton todoRadio;
	private RadioButton processingRadio;
	private RadioButton finishedRadio;
	private ViewPager viewPager;
	/**
	 * The list index is the page position and the radio index; the adapter and selectPage read
	 * this list directly.
	 */
	private ArrayList<Fragment> fragments;

	private PricingPagerAdapter pagerAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wgsh_group);
		initViews();
		initFragments();
		initListeners();
	}

	private void initViews() {
		header = (CommonHeaderView) findView(R.id.common_head);
		header.setTitle("核价申请");
		radioGroup = (RadioGroup) findView(R.id.radio_group);
		todoRadio = (RadioButton) findView(R.id.rd0);
		processingRadio = (RadioButton) findView(R.id.rd1);
		finishedRadio = (RadioButton) findView(R.id.rd2);
		viewPager = (ViewPager) findView(R.id.view_pager);
	}

	private void initFragments() {
		RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
		// The first radio is checked before the group listener is registered, so no callback fires
		// here; the pager is set to page 0 separately.
		rb.setChecked(true);
		fragments = new ArrayList<>();
		// The arguments 1, 2 and 3 are the same numbers that onEventMainThread matches against
		// getTaskType to pick a radio label.
		fragments.add(ProjectPricingTodoFragment.newInstance10(1));
		fragments.add(ProjectPricingTodoFragment.newInstance10(2));
		fragments.add(ProjectPricingTodoFragment.newInstance10(3));
		
		pagerAdapter = new PricingPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// With the limit equal to the page count (3), all fragments stay alive while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(fragments.size());
		pagerAdapter.notifyDataSetChanged();
	}

	private void initListeners() {
		
		header.setHeaderListener(new CommonHeaderView.HeaderListener() {

			@Override
			public void clickRight2() {

			}

			@Override
			public void clickRight() {

			}

			@Override
			public void clickLeft() {
				ProjectPricingActivity.this.finish();
			}
		});

		// Checking a radio moves the pager, and the page listener then checks that same radio.
		// Because it is already checked, the exchange ends there.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				// 待办
				case R.id.rd0:
					viewPager.setCurrentItem(0);
					break;
				// 进行中
				case R.id.rd1:
					viewPager.setCurrentItem(1);
					break;
				// 已结束
				case R.id.rd2:
					viewPager.setCurrentItem(2);
					break;
				}
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				switch (position) {
				// 待办
				case 0:
					RadioButton rd = (RadioButton) findView(R.id.rd0);
					rd.setChecked(true);
					break;
				// 进行中
				case 1:
					RadioButton rd1 = (RadioButton) findView(R.id.rd1);
					rd1.setChecked(true);
					break;
				// 已结束
				case 2:
					RadioButton rd2 = (RadioButton) findView(R.id.rd2);
					rd2.setChecked(true);
					break;
				}

			}
		});
	}

	
	
	/**
	 * Counts above 999 show as "999+". For example, 1200 gives "待办(999+)" for task type 1, and 42
	 * gives "42". Task types other than 1, 2 and 3 change nothing.
	 */
	public void onEventMainThread(CorePriceBadgeMsg msg){
		int total = msg.getTotal();
		String badge = "";
		if(total > 999){
			badge = "999+";
		}else{
			badge = total+"";
		}
		
		switch (msg.getTaskType()) {
		case 1:
			todoRadio.setText("待办("+badge+")");
			break;
		case 2:
			processingRadio.setText("进行中("+badge+")");
			break;
		case 3:
			finishedRadio.setText("已结束("+badge+")");
			break;
		}
				
	}
	
	/**
	 * Returns the instances already stored in fragments instead of creating new ones, so page
	 * positions depend on that list's order.
	 */
	public class PricingPagerAdapter extends FragmentPagerAdapter {

		public PricingPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * A position that is not below the fragment count (3) is ignored; a valid position moves the
	 * pager, which then checks the matching radio.
	 */
	public void selectPage(int position) {
		if (fragments.size() > position) {
			viewPager.setCurrentItem(position);
		}
	}
}
