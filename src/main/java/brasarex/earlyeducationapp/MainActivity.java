/*
 * Hosts the app's four main sections as fragments inside one container and switches between them
 * from a bottom tab bar. initialize adds all four fragments up front and shows only the first.
 * onTabClicked then hides the current fragment, shows the tapped one and moves the highlight
 * background between tabs. On creation the activity also asks BDAutoUpdateSDK for an update check
 * and logs the result.
 */
package brasarex.earlyeducationapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;

import brasarex.earlyeducationapp.Fragment.FragmentClass;
import brasarex.earlyeducationapp.Fragment.FragmentFind;
import brasarex.earlyeducationapp.Fragment.FragmentMain;
import brasarex.earlyeducationapp.Fragment.FragmentMy;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	
	/**
	 * Holds the tab chosen by the latest tap; because it is a field, a view id matching none of
	 * the four tabs reuses the previous value.
	 */
	private int index;				// 底边Title下标
	/**
	 * Index of the fragment currently shown; onTabClicked hides fragments[currentTabIndex] before
	 * showing the new one, so it must match what is visible.
	 */
	private int currentTabIndex = 0;	// tab下标
	/**
	 * Ordered main, class, find, me so that indexes 0 to 3 line up with the tab views re_star,
	 * re_chat, re_address and re_my.
	 */
	private Fragment[] fragments;	// Fragment数组
	// 铺展在Fragment布局文件中的底边导航布局的Fragment空间
	private FragmentMain mainFragment;
	private FragmentMy meFragment;
	private FragmentClass classFragment;
	private FragmentFind findFragment;
	// 底边导航布局下Tab图标
	private RelativeLayout[] imageButtons;
	// 底边导航布局下Title文本
	private TextView[] textViews;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialize adds the four tabs afresh, so an earlier instance's fragments are not restored
		super.onCreate(null);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		initialize();
		
		BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback());
	}
	
	/**
	 * Receives the update-check result and writes both info objects to the log.
	 */
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback{

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info,
                AppUpdateInfoForInstall infoForInstall) {
            LogUtils.i("-----------------------------------------------------------");
            LogUtils.i("info: " + info);
            LogUtils.i("infoForInstall: " + infoForInstall);
            LogUtils.i("-----------------------------------------------------------");
            
            if (info != null) {
                /**
                * info的get方法，可以获取到本次更新的以下信息
                */
               long mAppsize = info.getAppSize();
               String mAppSname = info.getAppSname();
               String mVersionName = info.getAppVersionName();
               String mDownloadUrl = info.getAppUrl();
               String mChangeLog = info.getAppChangeLog();
            }
        }
	}
	
	private void initialize() {
	    mainFragment = new FragmentMain();
	    meFragment = new FragmentMy();
	    classFragment = new FragmentClass();
	    findFragment = new FragmentFind();
	    //将四个Fragment对象装入数组
	    fragments = new Fragment[] { mainFragment, classFragment, findFragment, meFragment };
	    //导航布局下的Tab图标
        imageButtons = new RelativeLayout[4];
        imageButtons[0] = (RelativeLayout) findViewById(R.id.re_star);
        imageButtons[1] = (RelativeLayout) findViewById(R.id.re_chat);
        imageButtons[2] = (RelativeLayout) findViewById(R.id.re_address);
        imageButtons[3] = (RelativeLayout) findViewById(R.id.re_my);
        //底边Title下标默认为0
		imageButtons[0].setSelected(true);
		//底边导航布局下的Tab文本
		textViews = new TextView[4];
		textViews[0] = (TextView) findViewById(R.id.tv_star); 
		textViews[1] = (TextView) findViewById(R.id.tv_chat); 
		textViews[2] = (TextView) findViewById(R.id.tv_address); 
		textViews[3] = (TextView) findViewById(R.id.tv_my);
		//默认选中第一个Tab的背景
		imageButtons[0].setBackgroundResource(R.drawable.main_button);
		// Tab 0 starts highlighted to match the transaction below, which adds all four fragments
		// to fragment_container at once and shows only mainFragment; later switches only hide and
		// show them.
		textViews[0].setBackgroundResource(R.drawable.main_button);
		//添加四个Fragment，只显示首页
	    getSupportFragmentManager().beginTransaction()
	        .add(R.id.fragment_container, mainFragment)
	        .add(R.id.fragment_container, classFragment)
	        .add(R.id.fragment_container, findFragment)
	        .add(R.id.fragment_container, meFragment)
	        .hide(meFragment)
	        .hide(classFragment)
	        .hide(findFragment)
	        .show(mainFragment)
	        .commit();
	}
	
	/**
	 * Maps the tapped view to a tab index and swaps fragments only when it differs from the
	 * current one; e.g. with tab 0 shown, tapping re_my gives index 3, hides mainFragment and
	 * shows meFragment. The isAdded check adds a fragment only if it is not yet in the manager.
	 */
	public void onTabClicked(View view) {
	    //根据点击按钮选择Title的下标
		switch (view.getId()) {
		case R.id.re_star:
			index = 0;
			break;
		case R.id.re_chat:
			 index = 1;
			break;
		case R.id.re_address:
			index = 2;
			break;
		case R.id.re_my:
			index = 3;
			break;
		}
		//若当前选择不等于之前选择
		if (currentTabIndex != index) {
		    //底边导航布局事务
			FragmentTransaction trx = getSupportFragmentManager()
					.beginTransaction();
			//隐藏之前的布局
			trx.hide(fragments[currentTabIndex]);
			//添加当前选择的布局
			if (!fragments[index].isAdded()) {
			    //添加到底边导航中
				trx.add(R.id.fragment_container, fragments[index]);
			}
			//显示当前选择的布局
			trx.show(fragments[index]).commit();
		}
		//改变底边Title的背景
		imageButtons[currentTabIndex].setBackgroundResource(R.drawable.main_button_normal);
		// Resetting the old tab before highlighting the new one means a tap on the
		// already-selected tab leaves it highlighted, since both writes hit the same index.
		textViews[currentTabIndex].setBackgroundResource(R.drawable.main_button_normal);
		//改变选择Title的背景
		imageButtons[index].setBackgroundResource(R.drawable.main_button);
		textViews[index].setBackgroundResource(R.drawable.main_button);
		currentTabIndex = index;
	}

	@Override
	public void onClick(View v) {
		

	}
}
