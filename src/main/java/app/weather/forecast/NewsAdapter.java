/*
 * Shows news items as rows with native ads mixed in at fixed intervals. The constructor starts
 * loading ads unless the consent settings rule them out. When the ads arrive they are inserted
 * into the current rows, and setItems rebuilds the rows from new items and inserts the stored ads
 * again, so ads and items can arrive in either order. Each row holds either a news item or an ad
 * view, and binding shows one of two layouts in the same item view. Thumbnails load through a
 * shared Picasso instance under one tag, so cancelImages stops all pending loads at once.
 */
package app.weather.forecast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.zensatia.information.info_service.NewsAdManager;
import com.zensatia.information.model.NewsItem;
import com.zensatia.information.view.NewsNativeAd;
import com.zensatia.widgetweather.R;

import app.settings.AdConfig2;
import app.net.ItemCallback;
import app.config.NewsAdConfig;
import app.util.PicassoSingleton;
import app.util.WidgetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row is an ad exactly when ad is set; each constructor fills only one of the two fields.
 */
class NewsRow {
    NewsItem item;
    boolean isAd() {
        return ad != null;
    }
    NewsNativeAd ad;

    NewsRow(NewsItem item) {
        this.item = item;
    }

    NewsRow(NewsNativeAd nativeAd) {
        this.ad = nativeAd;
    }
}

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private List<NewsRow> rows;
    private Context context;
    private String cancelTag = "picasso_cancel_tag";

    private final ItemCallback<String> clickCallback;
    private List<NewsNativeAd> nativeAds;

    private String logTag = "NewsAdapter";


    public NewsAdapter(Context context, ItemCallback<String> clickCallback) {
        this.context = context;
        this.rows = new ArrayList<>();
        this.clickCallback = clickCallback;
        if(shouldSkipAds()) return;
        loadAds();
    }
    private void insertAds() {
        if (this.nativeAds == null) return;

        // one ad after every AD_INTERVAL rows, as far as the list reaches
        int adIndex = 0;
        for (NewsNativeAd news : this.nativeAds) {

            // Positions are computed on the list as it grows, so earlier ads count. If AD_INTERVAL
            // were 5, ads would land at indexes 5, 10 and 15, leaving four items between ads after
            // the first five.
            int position = (adIndex +1)* NewsAdConfig.AD_INTERVAL;
            adIndex ++;
            // An ad whose slot falls at or past the end is dropped, so a short list gets fewer ads
            // and none at its tail.
            if (rows.size() <= position) continue;
            rows.add(position, new NewsRow(news));

        }
        this.notifyDataSetChanged();

    }
    private void loadAds() {

        NewsAdManager.getInstance(this.context.getApplicationContext()).loadAds(NewsAdConfig.AD_UNIT, new ItemCallback<List<NewsNativeAd>>() {
            @Override
            public void callback(List<NewsNativeAd> result) {
                onAdsLoaded(result);
            }
        });

    }
    private boolean shouldSkipAds()
    {
        // Ads are skipped only when the consent prompt is in use and personalised ads are not
        // allowed. The check runs again when ads arrive, so the setting in force at that moment
        // also counts.
        if(AdConfig2.ShowAgree && !AdConfig2.UsePersonalized) return true;
        return false;
    }

    private void onAdsLoaded(List<NewsNativeAd> nativeAds)
    {
        if(shouldSkipAds()) return;
        this.nativeAds = nativeAds;
        insertAds();
    }

    private void loadImage(ImageView thumbnailView, String imageUrl) {
        if (WidgetUtils.isEmpty(imageUrl)) return;
        // Clearing first keeps a recycled holder from showing the previous row's thumbnail while
        // the new one loads.
        thumbnailView.setImageDrawable(null);
        // Load failures, whether thrown or reported through onError, are ignored and leave the
        // thumbnail empty.
        try {
            RequestCreator requestCreator = PicassoSingleton.getInstance(context).load(imageUrl);
            requestCreator.tag(cancelTag);

            requestCreator.into(thumbnailView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                }
            });

        } catch (Exception ex) {
        }

    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public void cancelImages() {
        //cancel all pending image loading
        PicassoSingleton.getInstance(this.context).cancelTag(cancelTag);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder holder, final int position) {
        NewsRow row = rows.get(position);

        if (row.isAd()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.adLayout.removeAllViews();
            // A view can have only one parent, and after recycling an ad view may still sit in
            // another holder's ad layout. It is therefore detached before being added here, and
            // its parent is assumed to be a LinearLayout.
            if (row.ad.getParent() != null)
                ((LinearLayout) row.ad.getParent()).removeView(row.ad);
            holder.adLayout.addView(row.ad);
            // add native ad
        } else {
            NewsItem rowItem = row.item;
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);
            // Skipping the load when the holder already shows this link avoids fetching the same
            // thumbnail again on rebinding; the text fields are always reset.
            if (holder.boundLink == null || !holder.boundLink.equals(rowItem.link)) {
                //load image.
                loadImage(holder.thumbnailView, rowItem.image);
                holder.boundLink = rowItem.link;
            }
            holder.authorView.setText(rowItem.author);
            holder.titleView.setText(rowItem.title);
            holder.categoryView.setText(rowItem.category);
        }
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.news_item, parent, false);
        return new NewsViewHolder(v);
    }

    public void setItems(List<NewsItem> items) {
        // Old ad rows are cleared too; insertAds then places the stored ads again, if any have
        // loaded.
        this.rows.clear();

        for (NewsItem item : items) {
            this.rows.add(new NewsRow(item));
        }

        insertAds();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView thumbnailView;
        private TextView authorView;
        private TextView categoryView;
        /**
         * Null until the first news row is bound; it is also the key that decides whether a rebind
         * reloads the thumbnail.
         */
        public String boundLink;
        private LinearLayout adLayout;
        private LinearLayout contentLayout;

        public NewsViewHolder(View contentView) {
            super(contentView);
            this.titleView = contentView.findViewById(com.fsn.cauly.R.id.title);

            this.thumbnailView = contentView.findViewById(R.id.thumbnail);
            this.authorView = contentView.findViewById(R.id.author);
            this.categoryView = contentView.findViewById(R.id.category);
            this.adLayout = contentView.findViewById(R.id.adv_layout);
            this.contentLayout = contentView.findViewById(com.fennera.sdk.R.id.content_layout);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ad rows report nothing; otherwise this reports the link most recently bound
                    // to the holder.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && rows.get(pos).isAd()) return;
                    NewsAdapter.this.clickCallback.callback(boundLink);
                }

            });
        }
    }


}
