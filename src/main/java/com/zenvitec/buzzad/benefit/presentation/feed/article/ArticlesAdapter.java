/*
 * Inflates the article layout and fills title, description and image, the image through
 * BuzzImageLoader. A click listener opens the article's landing URL. It is not a RecyclerView
 * adapter, so a list adapter calls its create and bind methods. The launcher is read at tap time,
 * falling back to a DefaultLauncher, so setLauncher also affects rows already bound.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.article;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitec.buzzad.benefit.core.article.Article;
import com.zenvitec.buzzad.benefit.presentation.BuzzImageLoader;
import com.zenvitec.buzzad.benefit.presentation.DefaultLauncher;
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.article.NativeArticle;
import com.zenvitec.buzzad.benefit.presentation.feed.R;

/** Makes and fills a feed's article rows; a tap opens the article through the launcher. */
public class ArticlesAdapter<VH extends ArticlesAdapter.ArticleViewHolder> {
    /**
     * Only stored and handed back here.
     */
    private String sessionId;
    private Launcher launcher;

    /** The views of one article row. */
    public static class ArticleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView descriptionView;

        public ArticleViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.articleImageView);
            titleView = itemView.findViewById(R.id.articleTitleTextView);
            descriptionView = itemView.findViewById(R.id.articleDescriptionTextView);
        }
    }

    /**
     * Always builds a plain ArticleViewHolder. A subclass that narrows VH to its own holder type
     * must override this method, or the cast fails where VH is used.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return (VH) new ArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.bz_view_feed_article, parent, false));
    }

    public void onBindViewHolder(@NonNull ArticleViewHolder holder, @NonNull NativeArticle nativeArticle) {
        Article article = nativeArticle.getArticle();
        holder.titleView.setText(article.getTitle());
        holder.descriptionView.setText(article.getDescription());
        new BuzzImageLoader(holder.itemView.getContext()).displayImage(article.getImageUrl(), holder.imageView);
        // The launcher is resolved on each tap. Unlike ad launches, the LaunchInfo carries only
        // the landing URI.
        holder.itemView.setOnClickListener(v -> (launcher != null ? launcher : new DefaultLauncher())
                .launch(v.getContext(), new LaunchInfo(Uri.parse(article.getLandingUrl()))));
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }
}
