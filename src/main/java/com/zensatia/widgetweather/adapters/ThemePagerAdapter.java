/*
 * Pages through a screenshot of each PredefineTheme, in the enum's declared order, inflating one
 * view per page and using that view as the page's key object. getItemPosition returns
 * POSITION_NONE, so every page is rebuilt whenever notifyDataSetChanged is called.
 */
package com.zensatia.widgetweather.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.models.PredefineTheme;

import java.util.ArrayList;
import java.util.List;

public class ThemePagerAdapter extends PagerAdapter {

    private List<PredefineTheme> themes = new ArrayList<>();

    private final Context context;

    public ThemePagerAdapter(Context context) {
        // The application context is kept, so the adapter holds no reference to an activity passed
        // in.
        this.context = context.getApplicationContext();
        for(PredefineTheme t : PredefineTheme.values()) {
            themes.add(t);
        }
    }

    public List<PredefineTheme> getThemes() {
        return themes;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.theme_screenshot, container, false);
        ImageView image = view.findViewById(R.id.bg);
        image.setImageDrawable(themes.get(position).getThemeScreenshot(context));
        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity comparison matches a page to
        // its view.
        return view == object;
    }
}
