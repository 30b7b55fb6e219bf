/*
 * Merges batches of Ad2 objects into one list keyed by position. Each batch is shifted by
 * insertedCount, ads past a cutoff are dropped, and each accepted ad has its position rewritten in
 * place. An accepted ad then replaces a stored ad at the same position or is appended.
 * insertedCount is then set to firstAdPosition plus the number accepted, which shifts the next
 * batch.
 */
package jp.lanmenex.rfp.android.sdk.instream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.rfp.core.model.Ad2;
import app.rfp.core.model.AdTrackingInfo;

/**
 * This class handles placing and managing ads within a list.
 */
public class AdPlacer {

    private int insertedCount = 0;
    private List<AdTrackingInfo> ads;
    private int firstAdPosition = 0;


    public AdPlacer() {
        insertedCount = 0;
        this.ads = new ArrayList<>();

    }

    /**
     * The cutoff grows as ads match, so order matters. For target 0 with positions [0, 1, 3], 0<=0
     * and 1<=1 are counted, then 3>2 is not, giving 2. Every element must be an Ad2 or the cast
     * throws.
     */
    private int countAdsBefore(List<? extends AdTrackingInfo> sourceAds, int targetPosition) {
        int count = 0;
        for (AdTrackingInfo a : sourceAds) {
            Ad2 ad = (Ad2) a;
            if (ad.getPosition() <= targetPosition + count) {
                count++;
            }
        }
        return count;
    }

    public void placeAds(List<? extends AdTrackingInfo> sourceAds) {
        if (sourceAds == null || sourceAds.size() < 1) {
            return;
        }

        // 広告の挿入位置より、指定した位置にある広告の場合のみ.

        int adsbeforefirst = countAdsBefore(sourceAds, firstAdPosition);

        // indexは0スタート.
        int addedCount = 0;
        for (AdTrackingInfo a : sourceAds) {
            Ad2 ad = (Ad2) a;
            int adposition = ad.getPosition() + insertedCount;
            // With insertedCount 0 and positions [0, 1, 3], the cutoff is 2, so 0 and 1 are kept
            // and 3 is skipped, and insertedCount becomes 2. A next batch [0, 1] then keeps only
            // 0, moved to position 2.
            if (firstAdPosition + adsbeforefirst < adposition) {
                // 上限は、index + 広告を挿入した数.

                continue;
            }
            ad.setPosition(adposition);

            int matchedIndex = -1;
            int currIdx = 0;
            // Linear search, where the first stored ad with the same position is replaced.
            for (AdTrackingInfo trackingInfo : this.ads) {
                Ad2 current = (Ad2) trackingInfo;
                if (adposition == current.getPosition()) {
                    matchedIndex = currIdx;
                    break;
                }
                currIdx++;
            }
            if (matchedIndex > -1) {
                this.ads.set(matchedIndex, ad);
            } else {
                this.ads.add(ad);
            }
            addedCount++;
            // 広告の位置を登録した数

        }

        insertedCount = firstAdPosition + addedCount;
    }

}
