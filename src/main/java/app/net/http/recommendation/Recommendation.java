/*
 * Gson-mapped record of one recommended item. Each public field is filled from the JSON key named
 * in its SerializedName annotation, and the Expose marks let a Gson instance that requires them
 * include every field. The getters return the raw strings. getFullArtworkUrl is the only method
 * that derives a value: it joins a decoded prefix to the artwork path.
 */
package app.net.http.recommendation;

import app.strings.StringDecoder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Recommendation {
    @Expose
    @SerializedName("artistName")
    public String artistName;

    @Expose
    @SerializedName("collectionId")
    public String collectionId;

    @Expose
    @SerializedName("collectionName")
    public String collectionName;

    @Expose
    @SerializedName("collectionDescription")
    public String collectionDescription;

    @Expose
    @SerializedName("primaryGenreName")
    public String primaryGenreName;

    @Expose
    @SerializedName("trackId")
    public String trackId;

    @Expose
    @SerializedName("trackName")
    public String trackName;

    @Expose
    @SerializedName("trackViewUrl")
    public String trackViewUrl;

    /**
     * Artwork path exactly as received. getFullArtworkUrl adds the prefix to it.
     */
    @Expose
    @SerializedName("artworkUrl")
    public String artworkUrl;

    @Expose
    @SerializedName("previewUrl")
    public String previewUrl;

    /**
     * Kept as the raw JSON string; nothing here parses it into a date.
     */
    @Expose
    @SerializedName("releaseDate")
    public String releaseDate;

    public String getArtistName() {
        return artistName;
    }

    /**
     * Puts the string returned by StringDecoder.decode in front of artworkUrl. It returns null,
     * rather than the bare prefix, when no artwork path was received.
     */
    public String getFullArtworkUrl(){
        if (artworkUrl != null) {
            return StringDecoder.decode("UPS") + artworkUrl ;
        }
        return null;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getCollectionDescription() {
        return collectionDescription;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getPrimaryGenreName() {
        return primaryGenreName;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getTrackViewUrl() {
        return trackViewUrl;
    }

    public String toString() {
        return "";
    }

}
