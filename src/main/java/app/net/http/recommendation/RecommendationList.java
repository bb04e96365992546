/*
 * Gson wrapper for the JSON array under the key "recommendation", read through getRecommendations.
 */
package app.net.http.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RecommendationList {

    @Expose
    @SerializedName("recommendation")
    public List<Recommendation> recommendations = null;

    /**
     * Replaces a missing array with an empty list and stores it, so callers can iterate without a
     * null check, and later calls return that same list.
     */
    public List<Recommendation> getRecommendations() {
        if (this.recommendations == null) {
            this.recommendations = new ArrayList<>();
        }
        return recommendations;
    }
}
