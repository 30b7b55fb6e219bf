/*
 * Keeps a running reward total in a BehaviorSubject. The constructor counts once,
 * notifyDataChanged recounts, and getTotalReward hands out the subject without repeats. Nothing
 * recounts on its own, so callers must call notifyDataChanged after rows or participation change.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.domain;

import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.repository.FeedItemRepository;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The reward the user can still earn in a feed: the sum of the listed ads' rewards, less the ads
 * they already took part in. It is counted again whenever the list or an ad changes.
 */
public class TotalRewardUseCase {
    /** Where the feed's rows are kept now (a reset feed keeps them in a new repository). */
    public interface FeedItemRepositoryLoader {
        FeedItemRepository loadRepository();
    }

    private final FeedItemRepositoryLoader repositoryLoader;
    private final BehaviorSubject<Integer> totalReward;

    public TotalRewardUseCase(FeedItemRepositoryLoader repositoryLoader) {
        this.repositoryLoader = repositoryLoader;
        // The loader is called here already, so it must return a repository when the use case is
        // built.
        this.totalReward = BehaviorSubject.createDefault(count());
    }

    public Observable<Integer> getTotalReward() {
        // A new subscriber gets the latest total at once. Two recounts that both give 150 emit 150
        // only once.
        return totalReward.distinctUntilChanged();
    }

    public void notifyDataChanged() {
        totalReward.onNext(count());
    }

    private int count() {
        int total = 0;
        // The loader is read on every count, so a recount sees whichever repository is current.
        for (FeedListItem item : repositoryLoader.loadRepository().getItems()) {
            // Only ads the user hasn't joined count: rewards 10, 20 and 30 with the 20 joined give
            // 40. Articles and UI rows add nothing.
            if (item instanceof FeedListItem.AdHolder && !((FeedListItem.AdHolder) item).getNativeAd().isParticipated()) {
                total += ((FeedListItem.AdHolder) item).getAd().getReward();
            }
        }
        return total;
    }
}
