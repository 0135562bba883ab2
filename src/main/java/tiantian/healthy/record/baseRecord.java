/*
 * Hosts two tabs of food records, UsualFragment first and ResentFragment second, in a ViewPager
 * fed by myPagerAdapter from parallel fragment and title lists. The header buttons close the
 * screen, open FSearch to add food, or open FoodList. isnetok checks the network through Untils
 * and shows a toast when none is available.
 */
package tiantian.healthy.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import tiantian.healthy.R;
import tiantian.healthy.util.Untils;

public class baseRecord extends FragmentActivity {	
	ImageButton toggleView , radd , rlist;
    /**
     * fragmentList and titleList are matched by index: position 0 is the usual tab and position 1
     * the recent tab.
     */
    List<Fragment> fragmentList = new ArrayList<Fragment>();  
    List<String> titleList = new ArrayList<String>();  
    boolean[] resume = new boolean[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.baserecord);
		toggleView = (ImageButton)findViewById(R.id.toggleView);
		radd = (ImageButton)findViewById(R.id.radd);
		rlist = (ImageButton)findViewById(R.id.rlist);
		toggleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		radd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent i = new Intent(baseRecord.this , FSearch.class);
            	startActivity(i);  
            }
        });
		
		rlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	showFoodList(baseRecord.this);
            }
        });
		
        ViewPager vp = (ViewPager)findViewById(R.id.viewPager);
        
        // The add order fixes the page order, so the titles below must be added in the same order.
        fragmentList.add(new UsualFragment());
        fragmentList.add(new ResentFragment());
        
        titleList.add(" 常用 ");
        titleList.add(" 最近 ");

        // The adapter stores these list references, not copies, so later changes to the lists
        // change what it reports.
        vp.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragmentList, titleList));   

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageSelected(int page) {
			}
		}
		);

	}
	private void showFoodList(Context context) {  

		Intent intent = new Intent();
		intent.setClass(this, FoodList.class);
		startActivity(intent);
	}
	/**
	 * Pages come from a fixed list: getItem hands back the stored fragment for a position instead
	 * of building a new one.
	 */
	class myPagerAdapter extends FragmentPagerAdapter {   
	    private List<Fragment> fragmentList;   
	    private List<String> titleList;   

	    public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {   
	        super(fm);   
	        this.fragmentList = fragmentList;  
	        this.titleList = titleList;
	    }   

	    @Override  
	    public Fragment getItem(int position) {   
	        if(fragmentList != null && fragmentList.size() != 0){   
	            return fragmentList.get(position);  
	        }else{   
	            return null;  
	        }  
	    }   

	    @Override  
	    public CharSequence getPageTitle(int position) {   
	        // A position with no title gives an empty string instead of failing.
	        return titleList.size() > position ? titleList.get(position) : "";  
	    }   

	    @Override  
	    public int getCount() {   
	        return fragmentList == null ? 0 : fragmentList.size();   
	    }   

	}   
	/**
	 * Returns true when Untils reports a network. Otherwise it shows the toast and returns false,
	 * so callers only need to check the result.
	 */
	public boolean isnetok() {
		boolean isnet = false;
		if (Untils.isnetavilable(this) == true) {
			isnet = true;
		} else {

			Toast.makeText(this, "请先打开网络", Toast.LENGTH_SHORT).show();

		}
		return isnet;

	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
