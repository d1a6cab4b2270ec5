package com.melrenia.agptek.mine;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.melrenia.agptek.R;
import com.melrenia.agptek.base.BaseFragment;

/**
 * A home page that shows its title.
 */
public class MinesFragment extends BaseFragment {

    @Override
    public View createView() {
        TextView title = new TextView(context);
        title.setText(R.string.tab_mine);
        title.setGravity(Gravity.CENTER);
        return title;
    }

    @Override
    public void initData() {
    }
}
