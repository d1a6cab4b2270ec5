/*
 * Fragment whose view is a single centered TextView built in code from the tab_friends string,
 * with no layout and no data to load.
 */
package com.melrenia.agptek.friend;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melrenia.agptek.R;
import com.melrenia.agptek.base.BaseFragment;

/**
 * A home page that shows its title.
 */
public class FriendRankFragment extends BaseFragment {

    @Override
    public View createView() {
        TextView title = new TextView(context);
        title.setText(R.string.tab_friends);
        title.setGravity(Gravity.CENTER);
        return title;
    }

    @Override
    public void initData() {
    }
}
