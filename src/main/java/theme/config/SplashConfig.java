/*
 * Gson model of splash settings: a version number plus country, density, orientation and image
 * string lists, each of which starts empty.
 */
package theme.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SplashConfig {

    @Expose
    @SerializedName("splash_version")
    public Integer splashVersion;

    @Expose
    @SerializedName("country")
    public List<String> countries = new ArrayList<>();

    @Expose
    @SerializedName("density")
    public List<String> densities = new ArrayList<>();

    @Expose
    @SerializedName("orientation")
    public List<String> orientations = new ArrayList<>();

    @Expose
    @SerializedName("image")
    public List<String> images = new ArrayList<>();

    public List<String> getCountries() {
        return countries;
    }

    public List<String> getDensities() {
        return densities;
    }

    public List<String> getImages() {
        return images;
    }

    public List<String> getOrientations() {
        return orientations;
    }

    /**
     * A missing version reads as 0 here, while isComplete still reports the config as incomplete.
     */
    public int getSplashVersion() {
        if (splashVersion != null) {
            return splashVersion;
        }
        return 0;
    }

    /**
     * True only when the version key was read and no list field is null; for example, JSON without
     * splash_version gives false.
     */
    public boolean isComplete() {
        return splashVersion != null && countries != null && densities != null && orientations != null && images != null;
    }

    @Override
    public String toString() {
        return "";
    }
}
