package app.net.http.recommendation;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * getRecommendations never returns null.
 */
public class RecommendationList {

    @a_2
    @c_2("recommendation")
    public List<Recommendation> recommendations = null;

    public List<Recommendation> getRecommendations() {
        // Replaces a missing list with an empty mutable one, kept for later calls.
        if (this.recommendations == null) {
            this.recommendations = new ArrayList<>();
        }
        return recommendations;
    }
}
