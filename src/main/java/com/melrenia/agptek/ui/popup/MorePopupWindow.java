/*
 * Builds a two-row drop-down menu for choosing the home page. init must run before show or
 * onClick, because both use the popup it creates. Each row stores its mode as the view tag, and
 * the shared click handler reads that tag back. On a click it saves the mode in settings, turns
 * the home pager to the matching page without animation, checks the home tab and closes the menu.
 */
package com.melrenia.agptek.ui.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melrenia.agptek.R;
import com.melrenia.agptek.pager.MyViewPager;
import com.melrenia.agptek.settings.AppSettings;

/**
 * The "more" menu: chooses which page the home tab opens (mode 0: the measure page 5, mode 1:
 * the step page 0), stores it, shows that page and checks the home tab.
 */
public class MorePopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final AppSettings settings;
    private PopupWindow popup;

    public MorePopupWindow(Activity activity, AppSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    public void init() {
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.addView(item(R.string.home_page_measure, 0));
        list.addView(item(R.string.home_page_steps, 1));
        // The final true makes the popup focusable, so it takes key input such as Back while it is
        // open.
        popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private TextView item(int text, int mode) {
        TextView item = new TextView(activity);
        item.setText(text);
        // The tag is boxed to an Integer, and onClick casts it back; a tag of any other type would
        // throw there. The padding below is in raw pixels.
        item.setTag(mode);
        item.setPadding(32, 24, 32, 24);
        item.setOnClickListener(this);
        return item;
    }

    public void show(View parent, int yOffset) {
        popup.showAsDropDown(parent, 0, yOffset);
    }

    @Override
    public void onClick(View v) {
        // Mode 0 selects page 5 and any other mode selects page 0. A second row's mode 1 therefore
        // lands on page 0.
        int mode = (Integer) v.getTag();
        settings.setHomePageMode(mode);
        ((MyViewPager) activity.findViewById(R.id.home_viewpager)).setPage(mode == 0 ? 5 : 0, false);
        ((RadioGroup) activity.findViewById(R.id.main_radio)).check(R.id.report_form);
        popup.dismiss();
    }
}
