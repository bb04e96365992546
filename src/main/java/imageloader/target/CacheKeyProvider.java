/*
 * Interface for an object that supplies a string key through getKey.
 */
package imageloader.target;

public interface CacheKeyProvider {

    String getKey();

}
