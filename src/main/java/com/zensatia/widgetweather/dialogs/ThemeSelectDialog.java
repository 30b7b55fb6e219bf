/*
 * Lets the user swipe through predefined themes in a ViewPager while a label shows the current
 * theme's title, and exposes the last selected theme through getSelectedTheme. Views are bound in
 * onCreate and the pager is built in onViewsReady, which needs the pager and title view already
 * found. The back key is ignored, so the apply button is the only shown way to close it.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ocnyang.pagetransformerhelp.ScaleInTransformer;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.ThemePagerAdapter;
import com.zensatia.widgetweather.models.PredefineTheme;

import app.util.WidgetUtils;

public class ThemeSelectDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ViewPager viewPager;
    private View applyButton;
    private TextView titleText;
    private ThemePagerAdapter adapter;
    /**
     * Changes only in onPageSelected. It stays DEAULT if the user applies without leaving the
     * first page, even though the label then shows the first theme's title.
     */
    private PredefineTheme selectedTheme = PredefineTheme.DEAULT;
    private ViewGroup rootView;

    public ThemeSelectDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
    }

    private void setupPager() {
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        // A negative margin of 30 dp makes adjacent pages overlap by that amount, so their edges
        // show beside the current page.
        viewPager.setPageMargin(-1*(int)WidgetUtils.dipToPxFloat(getContext(), 30));
        viewPager.setPageTransformer(true, new ScaleInTransformer());
        adapter = new ThemePagerAdapter(context);
        viewPager.setAdapter(adapter);
        // Reads theme 0 directly, so the adapter must hold at least one theme or this line throws.
        titleText.setText(adapter.getThemes().get(0).getThemeTitleStr(context));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleText.setText(adapter.getThemes().get(position).getThemeTitleStr(context));
                // Title and selection are updated together from the same adapter position, so the
                // label always names the theme that getSelectedTheme returns after a swipe.
                selectedTheme = adapter.getThemes().get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViews() {
        setContentView(R.layout.dialog_theme_select);
        rootView = findViewById(R.id.root_vg);
        viewPager = findViewById(R.id.theme_pager);
        applyButton = findViewById(R.id.apply_btn);
        titleText = findViewById(R.id.predefine_theme_title);
        applyButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupBlur();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onViewsReady() {
        setupPager();
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing are printed instead of propagating to the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public PredefineTheme getSelectedTheme() {
        return selectedTheme;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == applyButton.getId()){
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored.
    }
}
