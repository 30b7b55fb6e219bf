/*
 * Shows a bonus section that lists ads in a RecyclerView with vertical separator lines. The ads
 * come from an AdAdapter filled with RewardManager.keyNames. The public lifecycle calls pass
 * straight to the adapter: start resumes the ads, stop pauses them, refresh destroys them, and
 * reloadItems hands the key names to the adapter again. The constructor calls setup, which
 * inflates the layout and creates the adapter, before any of these can be used.
 */
package com.zensatia.rewardevent.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.rewardevent.DrawableIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.ViewIds;

import app.reward.RewardManager;

import app.reward.ui.AdAdapter;

public class BonusComponent extends RelativeLayout {

    private LayoutInflater inflater = null;
    private Context context = null;


    private RecyclerView recyclerView = null;
    private AdAdapter adapter=null;

    public BonusComponent(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setup();
    }

    /**
     * The title text and close view are looked up but not kept in fields, so only the list is
     * reachable after setup returns.
     */
    public void setup() {
        View v = inflater.inflate(LayoutIds.bonus_component, this, true);

        // 1.1. 섹션 제목
        TextView titleText = v.findViewById(ViewIds.title_text);

        // 1.1.2. 무료 기부 시간 표시
        ViewGroup closeView = v.findViewById(ViewIds.close_view);

        // 1.3 광고들 출력
        recyclerView = v.findViewById(ViewIds.recycler_view);
        // adapter is created only here, so start, stop, refresh and reloadItems rely on setup
        // having run, as the constructor guarantees.
        adapter=new AdAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RewardManager.keyNames);

        DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(),
                RecyclerView.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(DrawableIds.eventsdk_separator_line, null));
        recyclerView.addItemDecoration(itemDecor);
    }

    /**
     * refresh destroys the adapter's ads without setting new items; reloadItems is the call that
     * gives the adapter its item list again.
     */
    public void refresh() {
        adapter.destroyAds();
    }

    public void start() {
        adapter.resumeAds();
    }

    public void stop() {
        adapter.pauseAds();
    }

    public void reloadItems() {
        adapter.setItems(RewardManager.keyNames);
    }
}
