/*
 * Search bar that inflates its own layout, expands and collapses its input row by animating the
 * row height, and reports search keywords through the OnSearch callback. The constructor inflates
 * the layout and starts the row at height 0. showSearch, hideSearch and toggleView drive the
 * animation and the isShow flag. onEditorAction passes the trimmed text to the listener when the
 * search key or Enter is pressed.
 */
package com.velreren.yangmei.CustomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.velreren.yangmei.R;
import com.velreren.yangmei.Utils.CommonUtils;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * 搜索栏
 */
public class SearchView extends PercentRelativeLayout implements TextView.OnEditorActionListener {

    private EditText mEditText;
    private PercentRelativeLayout search_prl_item;
    /**
     * Records the expanded state that toggleView uses to choose between hideSearch and showSearch.
     */
    private boolean isShow = false; //是否显示
    private ValueAnimator mAnimator;
    private OnSearch onSearch;


    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated first, because changeLayout reads search_prl_item, which
        // only exists afterwards.
        initView();
        // Starts collapsed at height 0 until showSearch is called.
        changeLayout(0);
    }

    public SearchView(Context context) {
        // Delegates with null attrs to the two-argument constructor, which does all the setup.
        this(context, null);
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_header_search, this);

        mEditText = (EditText) findViewById(R.id.search_et_keyword);
        search_prl_item = (PercentRelativeLayout) findViewById(R.id.search_prl_item);
        mEditText.setOnEditorActionListener(this);
    }

    public void setOnSearch(OnSearch onSearch) {
        this.onSearch = onSearch;
    }

    public interface OnSearch {
        void searchKey(String key);
    }



    public void showSearch() {
        isShow = true;
        // Target height is 13% of screen width using integer math, e.g. 1080 px wide gives
        // 1080*13/100 = 140 px, animated over 300 ms.
        mAnimator = ValueAnimator.ofInt(0,  getResources().getDisplayMetrics().widthPixels*13/100);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animation frame writes the current integer height into the row's layout
                // params.
                changeLayout((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    public void hideSearch() {
        isShow = false;
        // Reverses the same range, animating from 13% of screen width down to 0.
        mAnimator = ValueAnimator.ofInt(getResources().getDisplayMetrics().widthPixels*13/100,0 );
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                changeLayout((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
        // Only when a listener is set and the field holds non-blank text: the listener gets an
        // empty keyword and the field is cleared. With no listener, the text stays in the field.
        if (onSearch != null && !TextUtils.isEmpty(mEditText.getText().toString().trim())) {
            onSearch.searchKey("");
            mEditText.setText("");
        }
    }

    public void toggleView() {
        if (isShow) {
            hideSearch();
        } else {
            showSearch();
        }
    }

    /**
     * Reassigning the layout params is what makes the new height take effect.
     */
    private void changeLayout(int height) {
        LayoutParams params = (LayoutParams) search_prl_item.getLayoutParams();
        params.height = height;
        search_prl_item.setLayoutParams(params);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false for other actions lets the default editor handling run.
        boolean handled = false;
        // Fires on the keyboard's search action or an Enter key-down event. event can be null when an
        // IME action triggers this, hence the null check.
        if (EditorInfo.IME_ACTION_SEARCH == actionId
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                && event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (onSearch != null) {
                onSearch.searchKey(mEditText.getText().toString().trim());
            }
            // Hides the soft keyboard after a search is submitted.
            CommonUtils.keyBoardCancle(getContext());
            handled = true;
        }
        return handled;
    }
}
