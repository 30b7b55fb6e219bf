/*
 * Shows a list of news category tags and reports which one the user taps. setNewsItems rebuilds
 * the list from three default categories plus those found in the news items, then reports the
 * current selection through the callback. setSelectedCategory only changes which tag is
 * highlighted, so the caller must refresh the list afterwards. The highlight check and the
 * callback both use the raw category string, while the displayed label is trimmed.
 */
package app.weather.forecast;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.model.NewsItem;
import com.zensatia.widgetweather.R;

import app.net.ItemCallback;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private List<NewsItem> items;
    private List<String> categories;
    /**
     * Starts as the news default category, so that tag is highlighted before any tap.
     */
    private String selectedCategory;

    private final ItemCallback<String> clickCallback;
    private Context context;

    public CategoryAdapter(Context context, ItemCallback<String> clickCallback) {
        new Handler();
        this.context = context;
        this.items = new ArrayList<>();
        this.categories = new ArrayList<>();
        this.clickCallback = clickCallback;
        this.selectedCategory = this.context.getResources().getString(R.string.news_cat_news);
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        holder.titleView.setText("#" + categories.get(position).trim());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCallback.callback(categories.get(position));

            }

        });
        // Exact string equality decides the highlight, so " Sports" and "Sports" count as
        // different categories even though both display the same label.
        if (selectedCategory.equals(categories.get(position))) {
            holder.titleView.setTextColor(context.getResources().getColor(com.fennera.sdk.R.color.white));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.weather_category_txt));

        }

    }


    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new CategoryViewHolder(v);
    }


    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.category_title);
        }
    }


    public void setNewsItems(List<NewsItem> newsItems) {
        this.items = newsItems;
        // Clearing first means repeated calls never pile up old categories, and the defaults
        // always come first in a fixed order.
        this.categories.clear();
        /**
         * 기본 카테고리를 순서대로 넣어준다.
         */
        this.categories.add(context.getResources().getString(R.string.news_cat_news));
        this.categories.add(context.getResources().getString(R.string.news_cat_sports));
        this.categories.add(context.getResources().getString(R.string.news_cat_ent));
        for (NewsItem item : this.items) {
            // indexOf compares with equals, so a category equal to a default or to an earlier item
            // is added only once, in first-seen order; for example, items tagged A, B, A add A and
            // then B after the three defaults.
            if (this.categories.indexOf(item.category) < 0) {


                this.categories.add(item.category);
            }

        }
        // Reporting the selection after each rebuild lets the caller load content for the
        // still-selected category. That is the news default until setSelectedCategory changes it.
        clickCallback.callback(selectedCategory);

    }

    public void setSelectedCategory(String category) {
        this.selectedCategory = category;
    }


}
