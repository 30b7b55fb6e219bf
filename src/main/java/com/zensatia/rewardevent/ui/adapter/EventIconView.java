/*
 * Shows an event icon with a ticket-count badge, a first-use guide with a close button, and a
 * message line. On setup it shows the ticket count stored through PrefsUtil and registers a
 * PrefsUtil listener, so a change to the "EVENT_TICKET" key redraws the badge. The listener stays
 * registered until detachListener is called. Closing the guide saves the current time under
 * "INIT_GUIDE_TIME" in the "EventSDK" preferences and hides the guide.
 */
package com.zensatia.rewardevent.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensatia.rewardevent.DrawableIds;
import com.zensatia.rewardevent.LayoutIds;
import com.zensatia.rewardevent.ViewIds;

import prefs.PrefsUtil;

public class EventIconView extends RelativeLayout {

    private LayoutInflater inflater = null;

    // 개수 및 아이콘 표시
    private TextView countText = null;
    private ViewGroup badgeView = null;
    private ImageView iconImage = null;

    // 초기 가이드
    private ViewGroup guideView = null;

    // 가이드 영역 닫기
    private ImageView closeButton = null;

    // 알림 메시지
    private TextView messageText = null;

    private PrefsUtil.EventListener listener = null;

    public EventIconView(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        setupViews();
    }

    /**
     * Only the guide is hidden here and the close button stays visible, unlike hideOverlays.
     * apply() saves the time without waiting for the write.
     */
    private void onGuideClosed(View v) {
        Context context = getContext();
        long now = System.currentTimeMillis();
        // 가이드를 닫은 시간 저장
        SharedPreferences.Editor editor = context.getSharedPreferences("EventSDK", Context.MODE_PRIVATE).edit();
        editor.putLong("INIT_GUIDE_TIME", now);
        editor.apply();
        guideView.setVisibility(GONE);
    }

    public void hideOverlays() {
        guideView.setVisibility(GONE);
        closeButton.setVisibility(GONE);
    }

    /**
     * The icon depends on the number of digits. For example, 7 uses svg_event_count_1 with text
     * "7", 42 uses svg_event_count_2, and 150 uses svg_event_count_3 with the text capped at
     * "99+". Zero or a negative count shows the plain icon and hides the badge.
     */
    public void showCount(int count) {
        if(count > 0) {
            countText.setText(""+count);
            badgeView.setVisibility(VISIBLE);
            if(count < 10) {
                iconImage.setImageResource(DrawableIds.svg_event_count_1);
            } else if(count < 100) {
                iconImage.setImageResource(DrawableIds.svg_event_count_2);
            } else if(count >= 100) {
                iconImage.setImageResource(DrawableIds.svg_event_count_3);
                countText.setText("99+");
            }
        } else {
            iconImage.setImageResource(DrawableIds.svg_event_icon);
            badgeView.setVisibility(GONE);
        }
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setupViews() {
        View v = inflater.inflate(LayoutIds.event_icon_view, this, true);

        // 아이콘 개수 및 뷰
        countText = v.findViewById(ViewIds.count_text);
        badgeView = v.findViewById(ViewIds.badge_view);
        iconImage = v.findViewById(ViewIds.icon_image);

        // 초기 가이드
        guideView = v.findViewById(ViewIds.guide_view);

        // 가이드 영역 닫기 버튼
        closeButton = v.findViewById(ViewIds.close_button);

        // 이벤트 가이드 안내
        messageText = v.findViewById(ViewIds.message_text);
        TextView guideText = v.findViewById(ViewIds.guide_text);

        closeButton.setOnClickListener((view) -> onGuideClosed(view));

        // 현재 티켓 개수 표시
        showCount(PrefsUtil.getTicketCount(getContext()));

        // 이벤트 수신자 등록. 갯수 업데이트
        listener = new PrefsUtil.EventListener() {
            @Override
            public void onEvent(String key, String value) {
                if ("EVENT_TICKET".equals(key)) {
                    // A value that is not a number makes Integer.valueOf throw
                    // NumberFormatException, and nothing here catches it.
                    showCount(Integer.valueOf(value));
                }
            }
        };
        // Each call to setupViews adds a new listener object, and only the latest one is kept in
        // the field for detachListener to remove.
        PrefsUtil.addListener(listener);
    }

    public void detachListener() {
        PrefsUtil.removeListener(listener);
    }
}
