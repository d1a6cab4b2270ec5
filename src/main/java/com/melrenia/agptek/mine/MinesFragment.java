/*
 * The Me page: it inflates its layout and sends both rows to one click handler, which opens the
 * health page or About.
 */
package com.melrenia.agptek.mine;

import android.content.Intent;
import android.view.View;

import com.melrenia.agptek.R;
import com.melrenia.agptek.base.BaseFragment;
import com.melrenia.agptek.healthy.HealthyActivity;
import com.melrenia.agptek.setting.AboutActivity;

/**
 * The Me page: its title, a row that opens the health page and a row that opens About.
 */
public class MinesFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View createView() {
        return View.inflate(context, R.layout.fragment_mines, null);
    }

    @Override
    public void initData() {
        rootView.findViewById(R.id.mine_healthy).setOnClickListener(this);
        rootView.findViewById(R.id.mine_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the health row opens About. A new row registered on this listener
        // would need its own branch here.
        startActivity(new Intent(context, v.getId() == R.id.mine_healthy ? HealthyActivity.class : AboutActivity.class));
    }
}
