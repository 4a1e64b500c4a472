/*
 * Hosts a five-step sign-up flow in a tabbed pager. The tab titles array sets both the page count
 * and the labels. Each step fragment type's index listener is implemented here, and every setIndex
 * callback moves the pager to the page it is given.
 */
package com.example.core.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.core.R;
import com.example.core.adapter.SignupTabAdapter;
import com.example.core.fragment.SignupStep1Fragment;
import com.example.core.fragment.SignupStep2Fragment;
import com.example.core.fragment.SignupStep3Fragment;
import com.example.core.fragment.SignupStep4Fragment;
import com.example.core.fragment.SignupStep5Fragment;
import com.example.core.view.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;

public class SignupTabActivity extends AppCompatActivity implements
        SignupStep1Fragment.indexListener,SignupStep2Fragment.indexListener2,
        SignupStep3Fragment.indexListener3,SignupStep4Fragment.indexListener4,SignupStep5Fragment.indexListener5{

    /*==========  UI variable  ==========*/
    private FrameLayout mFrameBack;
    private TabLayout mTabLayout;
    private NonSwipeableViewPager mViewPager;

    /*==========  Variables  ==========*/
    private SignupTabAdapter mTabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_tab);
        initializeUIs();
    }

    public void initializeUIs(){
        mFrameBack=findViewById(R.id.framBack);
        mTabLayout=findViewById(R.id.tabLayoutSignup);
        mViewPager=findViewById(R.id.nonSwipableViewPager);
        // The array's length sets the adapter's page count and entry i labels tab i. Adding a
        // step needs an entry here.
        int[] tabTitleArray = new int[]{
                R.string.personal,
                R.string.references,
                R.string.certificates,
                R.string.experience,
                R.string.summary
        };
        // The page count comes from the title array's length, so a new step also needs an entry in
        // that array.
        mTabAdapter=new SignupTabAdapter(getSupportFragmentManager(),tabTitleArray.length);
        mViewPager.setAdapter(mTabAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager builds the tabs from the adapter, so the labels are set after it.
        for (int i = 0; i < tabTitleArray.length; i++) {
            mTabLayout.getTabAt(i).setText(tabTitleArray[i]);
        }
        overridePendingTransition(R.anim.right_anim, R.anim.left_anim);
        // The activity is registered as the listener on one instance of each step fragment type,
        // covering the five index interfaces it implements.
        SignupStep1Fragment step1Fragment=new SignupStep1Fragment();
        step1Fragment.setListener(this);
        SignupStep2Fragment step2Fragment=new SignupStep2Fragment();
        step2Fragment.setListener(this);
        SignupStep3Fragment step3Fragment=new SignupStep3Fragment();
        step3Fragment.setListener(this);
        SignupStep4Fragment step4Fragment=new SignupStep4Fragment();
        step4Fragment.setListener(this);
        SignupStep5Fragment step5Fragment=new SignupStep5Fragment();
        step5Fragment.setListener(this);

        // The back control leaves the whole flow with RESULT_OK, whatever step is showing.
        mFrameBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backFrameOnclick();
            }
        });
    }

    /**
     * @Discription :To handle the back frame for on click.
     */
    private void backFrameOnclick(){
        finishActivity();
    }

    public void finishActivity() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void setIndex(int index) {
        // ViewPager clamps the index to 0..count-1, so with five pages an index of 7 selects the
        // last page. The four methods below behave the same way.
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void setIndex2(int index2) {
        mViewPager.setCurrentItem(index2);
    }
    @Override
    public void setIndex3(int index3) {
        mViewPager.setCurrentItem(index3);
    }

    @Override
    public void setIndex4(int index4) {
        mViewPager.setCurrentItem(index4);
    }

    @Override
    public void setIndex5(int index5) {
        mViewPager.setCurrentItem(index5);
    }
}
