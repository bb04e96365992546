package app.net.http.recommendation;

import app.strings.StringDecoder;

import c.c.c.x.a_2;
import c.c.c.x.c_2;

/**
 * One recommendation item; every field is a string, dates included.
 */
public class Recommendation {
    @a_2
    @c_2("artistName")
    public String artistName;

    @a_2
    @c_2("collectionId")
    public String collectionId;

    @a_2
    @c_2("collectionName")
    public String collectionName;

    @a_2
    @c_2("collectionDescription")
    public String collectionDescription;

    @a_2
    @c_2("primaryGenreName")
    public String primaryGenreName;

    @a_2
    @c_2("trackId")
    public String trackId;

    @a_2
    @c_2("trackName")
    public String trackName;

    @a_2
    @c_2("trackViewUrl")
    public String trackViewUrl;

    @a_2
    @c_2("artworkUrl")
    public String artworkUrl;

    @a_2
    @c_2("previewUrl")
    public String previewUrl;

    @a_2
    @c_2("releaseDate")
    public String releaseDate;

    public String getArtistName() {
        return artistName;
    }

    /**
     * Prepends the prefix from StringDecoder to the stored artwork path; null when no artwork path
     * is set.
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
